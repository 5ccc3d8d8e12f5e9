package i7;

/**
 * Receives the result of an invoice card payment: b succeeded, d initialization failed,
 * a failed, c cancelled.
 */
public interface InvoicePaymentCallback {
    void b(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void d(int errorCode, String errorDescription, String reserveNumber, String maskedPan, String panHash);

    void a(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void c(String reserveNumber, String maskedPan, String panHash);
}
