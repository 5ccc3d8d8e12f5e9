package aidl;

interface ICashBase {
}
