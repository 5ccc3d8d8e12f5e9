package i7;

/**
 * Receives the result of a merchant info inquiry: c succeeded, a initialization failed, b failed.
 */
public interface InquiryCallback {
    void c(String merchantNameFa, String merchantNameEn, String terminalNo, String merchantId, String terminalNo2, String merchantId2, String posSerial, String teleNo, String accountStatus, String paymentStatusId, String appVersion);

    void a(int errorCode, String errorDescription);

    void b(int errorCode, String errorDescription);
}
