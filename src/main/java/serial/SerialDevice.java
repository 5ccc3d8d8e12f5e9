/*
 * Abstract device with public closing and state fields; its constructor sets mType 10.
 */
package serial;

public abstract class SerialDevice extends sdk.Device {
	public boolean closing;
	public int state;

	public SerialDevice() {
		mType = 10;
	}
}
