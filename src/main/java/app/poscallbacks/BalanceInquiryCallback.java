package app.poscallbacks;

/**
 * Receives the result of a card balance inquiry in a payment provider app.
 */
public interface BalanceInquiryCallback {
    void onInquirySucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onInquiryInitializationFailed(int errorCode, String errorDescription);

    void onInquiryFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onInquiryCancelled(String reserveNumber, String maskedPan);
}
