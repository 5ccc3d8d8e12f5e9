package aidl;

interface SmartCardService {
    int setSlotState(int slot);
    int release();
}
