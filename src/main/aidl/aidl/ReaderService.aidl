package aidl;

interface ReaderService {
    int getState();
}
