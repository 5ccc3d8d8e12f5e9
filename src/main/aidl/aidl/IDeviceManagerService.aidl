package aidl;

import aidl.IManagerCallback;

interface IDeviceManagerService {
    String getServiceVersion();
    void register(IManagerCallback callback, String packageName);
    IBinder getCposImpl(int deviceType);
}
