package aidl;

interface IBeep {
}
