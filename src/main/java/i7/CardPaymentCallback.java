package i7;

/**
 * Receives the result of a card payment without amount: c succeeded, a initialization failed,
 * b failed, d cancelled.
 */
public interface CardPaymentCallback {
    void c(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void a(int errorCode, String errorDescription);

    void b(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void d(String reserveNumber, String maskedPan);
}
