package smartcard;

/**
 * Smart card slots (type 3). closed is set true when a slot client is released.
 */
public abstract class SmartCardAdapter extends device.DeviceBase {
	public boolean closed;
	public int state;

	/**
	 * event 1: card inserted, 2: card removed.
	 */
	public interface Callback {
		void onCardEvent(int clientId, int event);
	}

	public SmartCardAdapter() {
		deviceType = 3;
		mType = 3;
	}
}
