package aidl;

interface SerialService {
    int close();
}
