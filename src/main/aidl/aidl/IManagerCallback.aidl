package aidl;

interface IManagerCallback {
    void onNotify();
}
