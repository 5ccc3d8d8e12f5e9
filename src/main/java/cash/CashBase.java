package cash;

public abstract class CashBase extends sdk.Device {
	public CashBase() {
		mType = 19;
	}
}
