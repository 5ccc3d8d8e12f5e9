/*
 * There are four outcome methods. onSucceed gets the terminal, merchant, trace, reference, date
 * and masked PAN fields. onInitializationFailed gets only an error code and text. onFailed gets
 * the code and text plus the success fields. onCancelled gets just the reserve number and masked
 * PAN.
 */
package pnacallbacks;

/**
 * Receives the result of a card balance inquiry.
 */
public interface BalanceCallback {
    void onSucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onInitializationFailed(int errorCode, String errorDescription);

    void onFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String txnDate, String txnTime, String maskedPan);

    void onCancelled(String reserveNumber, String maskedPan);
}
