package aidl;

interface SecondaryDisplayService {
    int close();
}
