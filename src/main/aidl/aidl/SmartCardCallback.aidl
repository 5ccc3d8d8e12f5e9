package aidl;

interface SmartCardCallback {
    int onSlotEvent(int slot, int event);
}
