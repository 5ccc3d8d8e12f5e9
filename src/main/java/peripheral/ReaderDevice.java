/*
 * Abstract device base whose subclasses report their state as an int.
 */
package peripheral;

public abstract class ReaderDevice extends device.DeviceBase {
	public abstract int getState();
}
