package aidl;

interface IExternalCardNotifier {
    int onCardNotify();
}
