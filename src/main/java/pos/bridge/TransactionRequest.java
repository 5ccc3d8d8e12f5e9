/*
 * Holds the parameters of one request to an installed POS app in public fields, where -1, "-1" or
 * similar sentinels mean unset, and send turns them into a launch. Callers set transactionType
 * plus the fields that type needs, then call send, which finds the app, picks a request code,
 * validates and adds the type's extras, adds the shared extras and starts the app for a result.
 * Every failed check shows a short toast and returns false without starting anything.
 */
package pos.bridge;

import android.app.Activity;
import android.widget.Toast;

import app.util.ToastMessage;

import java.util.ArrayList;

public class TransactionRequest extends PosAppLauncher {

    /**
     * Chosen by send from the type; BALANCE leaves it untouched, so that type gets through only if
     * the caller or an earlier send already set it.
     */
    public int requestCode;
    public String paymentId;
    /**
     * Decimal text, "-1" when unset; for MEDICAL_EASY_PURCHASE and TASHIM send overwrites an unset
     * value with the computed total.
     */
    public String amount;
    /**
     * Needed only by ICCRead, where "-1" counts as missing.
     */
    public String command;
    public boolean showReceipt;
    public boolean print;
    public String transactionCode;


    /**
     * Used with installmentDate only by EASY_PURCHASE, which refuses -1 here and "-1" there.
     */
    public int installmentCount;
    public String installmentDate;
    /**
     * Itemized schedule for MEDICAL_EASY_PURCHASE; its amounts must add up to amount when amount
     * is set.
     */
    public ArrayList<InstallmentItem> installments;
    /**
     * Split targets for TASHIM; each shaba must be exactly 26 characters.
     */
    public ArrayList<PaymentAccount> paymentAccounts;

    /**
     * Both required by BILL_PAYMENT; "-1" in either one refuses the request.
     */
    public String billId;
    public String billPaymentId;

    /**
     * Must be exactly 12 characters for ISACO_PURCHASE_REFUND.
     */
    public String rrn;

    /**
     * Compared against the getCode values of TransactionType; -1 is refused as soon as the app is
     * found.
     */
    public int transactionType;

    public TransactionRequest(Activity activity) {
        super(activity);
        transactionType=-1;
        requestCode=-1;
        amount="-1";
        command="-1";
        print=false;
        showReceipt=true;
        transactionCode="-1";
        installmentCount=-1;
        // The default is non-empty placeholder text: MEDICAL_EASY_PURCHASE treats it as a missing
        // id, while the amount-or-id checks, which look for an empty id, do not.
        paymentId="بدون شناسه";
        installmentDate="-1";
        billId="-1";
        billPaymentId="-1";
        rrn="";
    }

    /**
     * Returns false when no POS app is installed or a check fails, true once the intent is
     * started. It writes requestCode and, for two types, amount back into the fields, so a reused
     * request carries them into the next send.
     */
    public boolean send() {
        if (super.findPosApp()) {
            if(transactionType==-1){
                ToastMessage.show(activity,"Transaction type is missing",Toast.LENGTH_SHORT);
                return false;
            }
            // ICCRead uses 10131, the same code as TASHIM, so results of the two share a request
            // code.
            if (transactionType == TransactionType.ICCRead.getCode()) {
                requestCode = 10131;
                posIntent.putExtra("iccFromOtherApp", true);
                // Extras put before a failed check stay on this intent, but the next send gets a
                // fresh one from findPosApp.
                if(command.equals("-1")){
                    ToastMessage.show(activity,"Send Request Command  is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("requestCommand", command);
            } else if (transactionType == TransactionType.PURCHASE.getCode()) {
                requestCode = 1010;
                posIntent.putExtra("startFromOtherApp", true);
                if(amount.equals("-1")){
                    ToastMessage.show(activity,"Transaction Amount is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("paymentAmount",amount);
                posIntent.putExtra("paymentId",paymentId);
            } else if (transactionType == TransactionType.PURCHASE_WITH_ID.getCode()) {
                requestCode = 1010;
                posIntent.putExtra("startFromOtherApp", true);
                // Refused only when the amount is unset and the id is empty at once; either one
                // alone lets it through.
                if(amount.equals("-1") && paymentId.equals("")){
                    ToastMessage.show(activity,"Transaction Amount or ID is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("paymentAmount",amount);
                posIntent.putExtra("paymentId",paymentId);
            } else if (transactionType == TransactionType.ISACO_PURCHASE.getCode()) {
                // Both ISACO purchase types share code 10110 and the same checks; transactionType
                // tells them apart.
                requestCode = 10110;
                posIntent.putExtra("isacoFromOtherApp", true);
                if(amount.equals("-1") && paymentId.equals("")){
                    ToastMessage.show(activity,"Transaction Amount or ID is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("paymentAmount",amount);
                posIntent.putExtra("paymentId",paymentId);
            } else if (transactionType == TransactionType.ISACO_PURCHASE_WITH_ID.getCode()) {
                requestCode = 10110;
                posIntent.putExtra("isacoFromOtherApp", true);
                if(amount.equals("-1") && paymentId.equals("")){
                    ToastMessage.show(activity,"Transaction Amount or ID is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("paymentAmount",amount);
                posIntent.putExtra("paymentId",paymentId);
            } else if (transactionType == TransactionType.ISACO_PURCHASE_REFUND.getCode()) {
                requestCode = 10120;
                posIntent.putExtra("isacoRefundFromOtherApp", true);
                // The rrn check runs first, so a refund with an 11-character rrn and no amount
                // reports only the rrn.
                if(rrn==null || rrn.equals("") || rrn.length()!=12){
                    ToastMessage.show(activity,"RRN is Wrong",Toast.LENGTH_SHORT);
                    return false;
                }
                if(amount.equals("-1")){
                    ToastMessage.show(activity,"Transaction Amount is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("rrn",rrn);
                posIntent.putExtra("paymentAmount",amount);
            } else if (transactionType == TransactionType.ISACO_BALANCE.getCode()) {
                // No fields are validated for ISACO_BALANCE; only the flag and shared extras go
                // out.
                requestCode = 10130;
                posIntent.putExtra("isacoBalanceFromOtherApp", true);
            } else if (transactionType == TransactionType.BALANCE.getCode()) {
                // no extras; the request code is left unchanged
            } else if (transactionType == TransactionType.BILL_PAYMENT.getCode()) {
                requestCode = 1090;
                posIntent.putExtra("billFromOtherApp", true);
                // Both ids must differ from "-1"; no amount is sent for bills.
                if(billId.equals("-1") || billPaymentId.equals("-1")){
                    ToastMessage.show(activity,"Transaction Amount or ID is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("billId",billId);
                posIntent.putExtra("billPaymentId",billPaymentId);
            } else if (transactionType == TransactionType.EASY_PURCHASE.getCode()) {
                requestCode = 1070;
                posIntent.putExtra("asankharidFromOtherApp", true);
                if(amount.equals("-1")){
                    ToastMessage.show(activity,"Transaction Amount is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                // Checks run amount, count, date in order, and only the first unset one is
                // reported.
                if(installmentCount==-1){
                    ToastMessage.show(activity,"Installment Count is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                if(installmentDate.equals("-1")){
                    ToastMessage.show(activity,"Installment Date is missing",Toast.LENGTH_SHORT);
                    return false;
                }
                posIntent.putExtra("paymentAmount", amount);
                posIntent.putExtra("installmentCount", installmentCount);
                posIntent.putExtra("installmentDate", installmentDate);

            } else if (transactionType == TransactionType.MEDICAL_EASY_PURCHASE.getCode()) {
                requestCode = 1080;
                posIntent.putExtra("medicalasankharidFromOtherApp", true);
                // A null or empty list is refused in the else branch below.
                if(installments!=null && installments.size()>=1){
                    if(paymentId.equals("بدون شناسه")){
                        ToastMessage.show(activity,"Payment ID is missing",Toast.LENGTH_SHORT);
                        return false;
                    }
                    String f62 = InstallmentItem.encodeInstallments(paymentId,installments);
                    if(f62.equals("")){
                        ToastMessage.show(activity,"Installment Amounts or Dates are wrong",Toast.LENGTH_SHORT);
                        return false;
                    }
                    // Example: installments of 300 and 200 give total 500; an unset amount becomes
                    // "500", "500" passes, and "450" or non-numeric text is refused.
                    long total = 0;
                    for (InstallmentItem installment:
                         installments) {
                        total+=installment.getAmount();
                    }
                    if(amount.equals("-1")){
                        amount = ""+total;
                    }else{
                        long a;
                        try {
                            a = Long.parseLong(amount);
                        }catch(NumberFormatException ex){
                            ex.printStackTrace();
                            ToastMessage.show(activity,"Transaction Amount is Wrong",Toast.LENGTH_SHORT);
                            return false;
                        }
                        if(a!=total){
                            ToastMessage.show(activity,"Transaction Amount is Wrong",Toast.LENGTH_SHORT);
                            return false;
                        }
                    }
                    posIntent.putExtra("paymentAmount", amount);
                    posIntent.putExtra("f62", f62);
                }else{
                    ToastMessage.show(activity,"Installments List is missing",Toast.LENGTH_SHORT);
                    return false;
                }
            } else if (transactionType == TransactionType.TASHIM.getCode()) {
                requestCode = 10131;
                posIntent.putExtra("tashimFromOtherApp", true);
                // Accounts are checked in list order and the first bad shaba stops the request
                // before any total is used.
                if(paymentAccounts!=null && paymentAccounts.size()>=1){
                    long total = 0;
                    for (PaymentAccount account:
                            paymentAccounts) {
                        if(account.getShaba()==null || account.getShaba().length()!=26){
                            ToastMessage.show(activity,"Tashim Accont Shaba number is missing  ",Toast.LENGTH_SHORT);
                            return false;
                        }
                        total+=account.getAmount();
                    }
                    // Same rule as the installments: an unset amount takes the total, otherwise it
                    // must parse and equal it.
                    if(amount.equals("-1")){
                        amount = ""+total;
                    }else{
                        long a;
                        try {
                            a = Long.parseLong(amount);
                        }catch(NumberFormatException ex){
                            ex.printStackTrace();
                            ToastMessage.show(activity,"Transaction Amount is Wrong",Toast.LENGTH_SHORT);
                            return false;
                        }
                        if(a!=total){
                            ToastMessage.show(activity,"Transaction Amount is Wrong",Toast.LENGTH_SHORT);
                            return false;
                        }
                    }
                    posIntent.putExtra("paymentAmount", amount);
                    // ArrayList and PaymentAccount are both Serializable, so the whole list goes
                    // as a single extra.
                    posIntent.putExtra("paymentAccounts", paymentAccounts);
                }else{
                    ToastMessage.show(activity,"Tashim Acconts List is missing",Toast.LENGTH_SHORT);
                    return false;
                }
            } else {
                ToastMessage.show(activity,"Transaction Type is wrong",Toast.LENGTH_SHORT);
                return false;
            }

            // Catches BALANCE when requestCode is still -1, since that branch assigns no code.
            if(requestCode==-1){
                ToastMessage.show(activity,"Transaction Type is wrong",Toast.LENGTH_SHORT);
                return false;
            }

            // Shared extras go on every accepted request after the type-specific ones.
            posIntent.putExtra("transactionType", transactionType);
            posIntent.putExtra("version","0.1.3");
            posIntent.putExtra("showReceipt", showReceipt);
            // Printing is only requested with a shown receipt: print true and showReceipt false
            // send false.
            posIntent.putExtra("print", print&&showReceipt);
            // Clears the flags the launch intent came with, such as FLAG_ACTIVITY_NEW_TASK, under
            // which startActivityForResult would report a cancel right away instead of waiting for
            // the app.
            posIntent.setFlags(0);
            activity.startActivityForResult(posIntent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * The amount stays text; only MEDICAL_EASY_PURCHASE and TASHIM parse it, other types compare
     * it with "-1" alone.
     */
    public void setAmount(String amount) { this.amount = amount; }

    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }

    public void setPrint(boolean print) { this.print = print; }

    public void setTransactionType(int transactionType) { this.transactionType = transactionType; }

    public void setShowReceipt(boolean showReceipt) { this.showReceipt = showReceipt;}
}
