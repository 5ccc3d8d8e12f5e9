package callbacks;

/**
 * Receives the result of a payment that reports no amount or pan hash.
 */
public interface SimplePaymentCallback {
    void onPaymentSucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onPaymentInitializationFailed(int errorCode, String errorDescription);

    void onPaymentFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onPaymentCancelled(String reserveNumber, String maskedPan);
}
