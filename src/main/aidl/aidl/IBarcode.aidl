package aidl;

interface IBarcode {
    int closeDevice();
}
