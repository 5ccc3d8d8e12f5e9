package aidl;

interface NetService {
    int close();
}
