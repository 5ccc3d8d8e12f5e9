package pos.bridge;

/**
 * The request kinds TransactionRequest.send handles; a request carries getCode() in its
 * transactionType field.
 */
public enum TransactionType {
    ICCRead(0),
    PURCHASE(1),
    PURCHASE_WITH_ID(2),
    ISACO_PURCHASE(3),
    ISACO_PURCHASE_WITH_ID(4),
    ISACO_PURCHASE_REFUND(5),
    ISACO_BALANCE(6),
    BALANCE(7),
    BILL_PAYMENT(8),
    EASY_PURCHASE(9),
    MEDICAL_EASY_PURCHASE(10),
    TASHIM(11);

    private final int code;

    TransactionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
