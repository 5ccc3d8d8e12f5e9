package app.printer;

/**
 * Receives the result of DeviceUtils.startSdkTransaction, whichever payment provider app ran it.
 */
public interface PaymentResultCallback {
    void onTransactionResult(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage);

    void onTransactionSuccess(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage);

    void onTransactionError(String errorCode, String errorMessage, String errorDescription);

    void onTransactionFailure(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription);
}
