package aidl;

interface IContactlessCard {
    int close();
}
