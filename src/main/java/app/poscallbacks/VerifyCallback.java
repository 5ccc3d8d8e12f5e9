package app.poscallbacks;

/**
 * Receives the result of approving (verifying) a payment in a payment provider app.
 */
public interface VerifyCallback {
    void onApproveInitializationFailed(int errorCode, String errorDescription, String reserveNumber, String maskedPan, String panHash);

    void onApproveSucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void onApproveFailed(int errorCode, String errorDescription, String reserveNumber, String traceNumber, String rrn);

    void onApproveCancelled(String reserveNumber);
}
