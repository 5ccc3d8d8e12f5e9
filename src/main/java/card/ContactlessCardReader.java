package card;

public abstract class ContactlessCardReader extends sdk.Device {
	public ContactlessCardReader() {
		mType = 0;
	}
}
