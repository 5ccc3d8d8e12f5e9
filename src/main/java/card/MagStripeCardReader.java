package card;

/**
 * Magnetic stripe reader (type 1) or external card reader (type 14).
 */
public abstract class MagStripeCardReader extends sdk.Device {
	public boolean closed;
	public boolean canceled;
	public int state;

	public MagStripeCardReader() {
		mType = 1;
	}

	public abstract int open();

	public abstract void listen(int control, SwipeListener listener);

	public abstract byte[] read(int control);
}
