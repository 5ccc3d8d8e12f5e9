package aidl;

interface IFingerprint {
    int close();
}
