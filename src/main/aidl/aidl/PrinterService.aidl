package aidl;

interface PrinterService {
    void onNotify(int retCode);
}
