package aidl;

import aidl.IExternalCardNotifier;
import aidl.IStatusListener;

interface IExternalCardReader {
    int open(IExternalCardNotifier notifier);
    int close();
    int read(int control, out byte[] data);
    void listen(int control, IStatusListener listener);
}
