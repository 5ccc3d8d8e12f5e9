package device;

/**
 * Base of the devices that keep their type number in deviceType.
 */
public abstract class DeviceBase extends sdk.Device {
	public int deviceType;
}
