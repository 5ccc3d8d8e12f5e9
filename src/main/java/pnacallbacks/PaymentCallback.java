/*
 * Compared with BalanceCallback, every method here also carries panHash, and onSucceed and
 * onFailed add the amount. onInitializationFailed adds the reserve number and masked PAN. onFailed
 * gets an error code and text plus every field that onSucceed gets.
 */
package pnacallbacks;

/**
 * Receives the result of a card payment started in a payment provider app.
 */
public interface PaymentCallback {
    void onSucceed(String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void onInitializationFailed(int errorCode, String errorDescription, String reserveNumber, String maskedPan, String panHash);

    void onFailed(int errorCode, String errorDescription, String terminalNo, String merchantId, String posSerial, String reserveNumber, String traceNumber, String rrn, String ref, String amount, String txnDate, String txnTime, String maskedPan, String panHash);

    void onCancelled(String reserveNumber, String maskedPan, String panHash);
}
