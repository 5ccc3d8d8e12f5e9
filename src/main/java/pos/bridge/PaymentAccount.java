/*
 * Serializable shaba and amount pair, so a list of them can be passed as an intent extra.
 */
package pos.bridge;

public class PaymentAccount implements java.io.Serializable {
    public long amount;
    public String shaba;

    public PaymentAccount() {}

    public long getAmount() {
        return amount;
    }

    public String getShaba() {
        return shaba;
    }
}
