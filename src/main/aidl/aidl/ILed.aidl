package aidl;

interface ILed {
}
