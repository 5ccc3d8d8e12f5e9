/*
 * onSucceed receives the merchant names, two terminal and merchant ID pairs, the serial, phone,
 * statuses and app version. Both failure methods get only an error code and text.
 */
package pnacallbacks;

/**
 * Receives the result of a merchant info inquiry.
 */
public interface MerchantInfoCallback {
    void onSucceed(String merchantNameFa, String merchantNameEn, String terminalNo, String merchantId, String terminalNo2, String merchantId2, String posSerial, String teleNo, String accountStatus, String paymentStatusId, String appVersion);

    void onInitializationFailed(int errorCode, String errorDescription);

    void onFailed(int errorCode, String errorDescription);
}
