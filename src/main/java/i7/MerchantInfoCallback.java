package i7;

/**
 * Receives the result of an inquiry: c succeeded, a initialization failed, b failed.
 */
public interface MerchantInfoCallback {
    void c(String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber, String rrn, String requestId, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void a(int errorCode, String errorDescription);

    void b(int errorCode, String errorDescription, String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber);
}
