package aidl;

interface ICash {
    int close();
}
