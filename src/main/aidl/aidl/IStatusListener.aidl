package aidl;

interface IStatusListener {
    void onStatus(int status);
}
