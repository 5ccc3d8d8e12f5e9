/*
 * Holds one installment's date and amount, unset as empty string and -1, and encodes a list of
 * them into one delimited string.
 */
package pos.bridge;

import java.util.ArrayList;

public class InstallmentItem {
    public String date;
    public long amount;

    public InstallmentItem() {
        amount=-1;
        date="";
    }


    /**
     * Example: id P with items (a,5) and (b,7) gives "2|P|a,5|b,7|"; a null or empty list gives an
     * empty string.
     */
    public static String encodeInstallments(String paymentId, ArrayList<InstallmentItem> installments) {
        if (installments != null){
            int count = installments.size();
            if(count > 0) {
                String f62 = count + "";
                f62 += "|" + paymentId + "|";
                for (int i = 0; i < count; i++) {
                    f62 += installments.get(i).getDate() + "," + installments.get(i).getAmount() + "|";
                }
                return f62;
            }
        }
        return "";
    }

    public String getDate() {
        return date;
    }

    public long getAmount() {
        return amount;
    }

}
