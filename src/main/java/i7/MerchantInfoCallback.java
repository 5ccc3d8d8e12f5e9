package i7;

/**
 * Receives the result of an inquiry.
 */
public interface MerchantInfoCallback {
    void onInquirySucceed(String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber, String rrn, String requestId, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void onInquiryInitializationFailed(int errorCode, String errorDescription);

    void onInquiryFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber);
}
