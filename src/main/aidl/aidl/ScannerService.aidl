package aidl;

interface ScannerService {
}
