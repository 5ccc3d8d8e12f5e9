package sdk;

/**
 * Base of the device manager: connect reports the connection state through ConnectionCallback
 * (0 connected, 1 disconnected, 2 incompatible service).
 */
public abstract class DeviceManagerBase {
	public static final String SDK_VERSION = "1.0.0";

	public boolean connected;

	public interface ConnectionCallback {
		void onStateChanged(int state);
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public abstract int connect(ConnectionCallback callback);

	public abstract Device[] getDeviceByType(int deviceType);
}
