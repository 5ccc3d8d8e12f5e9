package i7;

/**
 * Receives the result of a purchase carrying a bill id: b succeeded, c initialization failed,
 * d failed, a cancelled.
 */
public interface PurchasePaymentCallback {
    void b(String terminalNo, String merchantId, String posSerial, String billId, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void c(int errorCode, String errorDescription, String billId, String reserveNumber, String maskedPan, String panHash);

    void d(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String billId, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void a(String billId, String reserveNumber, String maskedPan, String panHash);
}
