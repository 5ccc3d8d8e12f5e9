package aidl;

interface IFileSystem {
}
