package i7;

/**
 * Receives the result of a card payment without amount.
 */
public interface CardPaymentCallback {
    void onPaymentSucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onPaymentInitializationFailed(int errorCode, String errorDescription);

    void onPaymentFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onPaymentCancelled(String reserveNumber, String maskedPan);
}
