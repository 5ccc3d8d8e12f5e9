package card;

public abstract class IdCardReader extends sdk.Device {
	public IdCardReader() {
		mType = 8;
	}
}
