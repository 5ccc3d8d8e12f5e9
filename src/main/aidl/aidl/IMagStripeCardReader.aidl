package aidl;

import aidl.IMagStripeNotifier;
import aidl.IStatusListener;

interface IMagStripeCardReader {
    int open(IMagStripeNotifier notifier);
    int close();
    int read(int control, out byte[] data);
    void listen(int control, IStatusListener listener);
}
