package aidl;

interface IMagStripeNotifier {
    int magStripeCardNotify();
}
