package device.callback;

/**
 * Receives the result of an inquiry in a payment provider app.
 */
public interface InquiryListener {
    void onInquirySucceed(String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void onInquiryInitializationFailed(int errorCode, String errorDescription);

    void onInquiryFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String merchantNameFa, String posSerial, String reserveNumber, String traceNumber);
}
