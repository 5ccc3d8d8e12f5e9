/*
 * Starts a card payment in a separate POS app through an explicit activity intent, and receives
 * the results as broadcasts whose actions are prefixed with appPackageName. The nested receiver
 * copies the reply's extras into local values and forwards them to listeners held in static
 * fields. Those fields are the only state shared between startCardPayment and the receiver. For
 * ordinary transactions only the first non-null listener among payment, inquiry, simple payment,
 * bill payment and merchant info is called. A multiplexing listener is checked separately
 * afterwards and is cleared after its first matching broadcast.
 */
package com.lanmedor.sdk.irankish.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import callbacks.BillPaymentCallback;
import callbacks.InquiryCallback;
import app.poscallbacks.MerchantInfoCallback;
import device.callback.ResultCallback;
import app.poscallbacks.PaymentCallback;
import callbacks.SimplePaymentCallback;

import java.util.Objects;

public class SDKManager {
    /**
     * Prefix for every action the receiver matches, and also sent to the POS app as
     * externalAppPackageName. Changing it changes which broadcast actions are recognised.
     */
    public static String appPackageName = "com.lanmedor.sdk.rahpos.rahyab";


    public static String getAppPackageName() {
        return appPackageName;
    }

    /**
     * All listener fields are static, so the next broadcast reaches whatever was last assigned,
     * whichever receiver instance handles it.
     */
    public static class CallbackReceiver extends BroadcastReceiver {
        /**
         * The payment listener field.
         */
        public static PaymentCallback paymentListener;
        /**
         * One-shot: onReceive sets it to null after handling one of its three actions.
         */
        public static ResultCallback multiplexingListener;
        public static BillPaymentCallback billPaymentListener;
        public static InquiryCallback inquiryListener;
        public static SimplePaymentCallback simplePaymentListener;
        public static MerchantInfoCallback merchantInfoListener;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int txnType;
            // An absent txnType becomes 0, and a present value that is not an int reads as -1. Any
            // value other than 5 takes the transaction branch.
            if (intent.hasExtra("txnType"))
                txnType = intent.getExtras().getInt("txnType", -1);
            else
                txnType = 0;


            // Every field starts as an empty string or 0, and getString is given an empty default.
            // A listener therefore receives empty values, never null, for extras the broadcast
            // leaves out.
            String terminalNo = "";
            String merchantId = "";
            String posSerial = "";
            String txnDate = "";
            String txnTime = "";
            String maskedPan = "";
            String panHash = "";
            String traceNumber = "";
            String reserveNumber = "";
            String rrn = "";
            String requestId = "";
            String amount = "";
            String errorDescription = "";
            int errorCode = 0;
            String ref = "";
            String multiplexingData = "";
            String multiplexingType = "";
            String billId = "";
            String appVersion = "";
            String merchantNameFa = "";

            // txnType 5 reads only the two multiplexing extras. As a result errorCode stays 0 and
            // errorDescription stays empty for the multiplexing listener below.
            if (txnType == 5) {

                if (intent.hasExtra("multiplexingType"))
                    multiplexingType = intent.getExtras().getString("multiplexingType", "");

                if (intent.hasExtra("multiplexingData"))
                    multiplexingData = intent.getExtras().getString("multiplexingData", "");

            } else {
                // Each hasExtra check comes before getExtras, so getExtras runs only when the
                // intent carries extras and does not return null here.
                if (intent.hasExtra("terminalNo"))
                    terminalNo = intent.getExtras().getString("terminalNo", "");

                if (intent.hasExtra("merchantId"))
                    merchantId = intent.getExtras().getString("merchantId", "");

                if (intent.hasExtra("posSerial"))
                    posSerial = intent.getExtras().getString("posSerial", "");

                if (intent.hasExtra("ref"))
                    ref = intent.getExtras().getString("ref", "");

                if (intent.hasExtra("maskedPan"))
                    maskedPan = intent.getExtras().getString("maskedPan", "");

                if (intent.hasExtra("txnDate"))
                    txnDate = intent.getExtras().getString("txnDate", "");

                if (intent.hasExtra("txnTime"))
                    txnTime = intent.getExtras().getString("txnTime", "");

                if (intent.hasExtra("reserveNumber"))
                    reserveNumber = intent.getExtras().getString("reserveNumber", "");

                if (intent.hasExtra("traceNumber"))
                    traceNumber = intent.getExtras().getString("traceNumber", "");

                if (intent.hasExtra("rrn"))
                    rrn = intent.getExtras().getString("rrn", "");

                if (intent.hasExtra("amount"))
                    amount = intent.getExtras().getString("amount", "");

                if (intent.hasExtra("errorCode"))
                    errorCode = intent.getExtras().getInt("errorCode", 0);

                if (intent.hasExtra("errorDescription"))
                    errorDescription = intent.getExtras().getString("errorDescription", "");

                if (intent.hasExtra("panHash"))
                    panHash = intent.getExtras().getString("panHash", "");

                if (intent.hasExtra("billId"))
                    billId = intent.getExtras().getString("billId", "");

                if (intent.hasExtra("merchantNameFa"))
                    merchantNameFa = intent.getExtras().getString("merchantNameFa", "");

                if (intent.hasExtra("appVersion"))
                    appVersion = intent.getExtras().getString("appVersion", "");

                if (intent.hasExtra("requestId"))
                    requestId = intent.getExtras().getString("requestId", "");

                // The else-if chain considers only one listener. For example, with both
                // paymentListener and inquiryListener set, an onInquirySucceed broadcast matches
                // none of the payment actions and is dropped.
                if (paymentListener != null) {
                    if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentSucceed"))
                        paymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentInitializationFailed"))
                        paymentListener.onPaymentInitializationFailed(errorCode, errorDescription, reserveNumber, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentFailed"))
                        paymentListener.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentCancelled"))
                        paymentListener.onPaymentCancelled(reserveNumber, maskedPan, panHash);
                } else if (inquiryListener != null) {
                    if (Objects.equals(intent.getAction(), appPackageName + ".onInquirySucceed"))
                        inquiryListener.onInquirySucceed(terminalNo, merchantId, merchantNameFa, posSerial, reserveNumber, traceNumber, rrn, requestId, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onInquiryInitializationFailed"))
                        inquiryListener.onInquiryInitializationFailed(errorCode, errorDescription);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onInquiryFailed"))
                        inquiryListener.onInquiryFailed(errorCode, errorDescription, terminalNo, merchantId, merchantNameFa, posSerial, reserveNumber, traceNumber);
                } else if (simplePaymentListener != null) {
                    // Matches the same success action as the full payment listener but passes
                    // neither amount nor panHash.
                    if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentSucceed"))
                        simplePaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentInitializationFailed"))
                        simplePaymentListener.onPaymentInitializationFailed(errorCode, errorDescription);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentFailed"))
                        simplePaymentListener.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentCancelled"))
                        simplePaymentListener.onPaymentCancelled(reserveNumber, maskedPan);
                } else if (billPaymentListener != null) {
                    if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentSucceed"))
                        billPaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, billId, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentInitializationFailed"))
                        billPaymentListener.onPaymentInitializationFailed(errorCode, errorDescription, billId, reserveNumber, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentFailed"))
                        billPaymentListener.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, billId, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onPaymentCancelled"))
                        billPaymentListener.onPaymentCancelled(billId, reserveNumber, maskedPan, panHash);
                } else if (merchantInfoListener != null) {
                    // Values the broadcast does not carry are passed as literal empty strings.
                    if (Objects.equals(intent.getAction(), appPackageName + ".onMerchantInfoInquirySucceed"))
                        merchantInfoListener.onMerchantInfoInquirySucceed(merchantNameFa, "", terminalNo, merchantId, "", "", posSerial, "", "", "", appVersion);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onMerchantInfoInquiryInitializationFailed"))
                        merchantInfoListener.onMerchantInfoInquiryInitializationFailed(errorCode, errorDescription);
                    else if (Objects.equals(intent.getAction(), appPackageName + ".onMerchantInfoInquiryFailed"))
                        merchantInfoListener.onMerchantInfoInquiryFailed(errorCode, errorDescription);
                }
            }


            // Checked after the chain above and independently of it, so a multiplexing action
            // reaches this listener whatever txnType the broadcast carries. After a txnType 5
            // failure it receives errorCode 0 as the string "0" and an empty description.
            if (multiplexingListener != null) {
                if (Objects.equals(intent.getAction(), appPackageName + ".onMultiplexingSucceed"))
                    multiplexingListener.onMultiplexingSucceed(multiplexingData, multiplexingType);
                else if (Objects.equals(intent.getAction(), appPackageName + ".onInitializationFailed"))
                    multiplexingListener.onInitializationFailed(String.valueOf(errorCode), errorDescription);
                else if (Objects.equals(intent.getAction(), appPackageName + ".onMultiplexingFailed"))
                    multiplexingListener.onMultiplexingFailed(String.valueOf(errorCode), errorDescription);
                else
                    return;

                // Reached only when one of the three actions matched. Any other action returns
                // above and leaves the listener set for a later broadcast.
                multiplexingListener = null;
            }
        }
    }

    /**
     * Stores the callback before launching, so the receiver can reach it when the POS app answers.
     */
    public static void startCardPayment(Context context, String invoiceReserveNumber, String purchaseAmount, String merchantIndex, String adMessage, String displayMessage, PaymentCallback paymentCallback) {
        CallbackReceiver.paymentListener = paymentCallback;

        // Clears the bill and simple payment listeners, which come after paymentListener in the
        // receiver's chain. The inquiry and merchant info listeners keep their values but are also
        // checked after paymentListener.
        CallbackReceiver.billPaymentListener = null;
        CallbackReceiver.simplePaymentListener = null;

        Intent intent = new Intent();
        // The target activity lives in the POS app's own package. appPackageName only supplies the
        // action prefix and the externalAppPackageName extra.
        String className = "com.lanmedor.rahpos.irankish" + ".activities.CardPaymentActivity";
        intent.setComponent(new ComponentName("com.lanmedor.rahpos.irankish", className));

        intent.putExtra("externalPurchaseAmount", purchaseAmount);
        intent.putExtra("externalInvoiceReserveNumber", invoiceReserveNumber);
        intent.putExtra("merchantIndex", merchantIndex);
        intent.putExtra("adMessage", adMessage);
        intent.putExtra("displayMessage", displayMessage);

        intent.putExtra("txnType", 1);
        intent.putExtra("externalAppPackageName", appPackageName);
        // If the activity cannot be started, for example because no installed app provides the
        // component, the failure goes through the same callback. It carries code 404, the reserve
        // number, and an empty masked PAN and hash, and paymentListener stays assigned.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            paymentCallback.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", invoiceReserveNumber, "", "");
        }
    }

}
