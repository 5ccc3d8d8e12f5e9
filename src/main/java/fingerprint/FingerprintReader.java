package fingerprint;

public abstract class FingerprintReader extends sdk.Device {
	public FingerprintReader() {
		mType = 17;
	}
}
