package cash;

public abstract class CashDrawer extends sdk.Device {
	public CashDrawer() {
		mType = 16;
	}
}
