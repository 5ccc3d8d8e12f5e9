package beep;

public abstract class Beeper extends sdk.Device {
	public Beeper() {
		mType = 22;
	}
}
