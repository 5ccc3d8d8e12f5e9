package aidl;

import aidl.PrinterService;
import android.os.Bundle;

interface Deferred {
    int open();
    int close();
    int getStatus();
    int printImage(in byte[] path);
    int setConfig(in Bundle option);
    int registerCallback(PrinterService callback);
}
