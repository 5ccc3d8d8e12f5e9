package aidl;

interface IIdCard {
    int close();
}
