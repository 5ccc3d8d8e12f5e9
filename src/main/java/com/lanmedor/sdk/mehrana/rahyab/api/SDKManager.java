/*
 * Launches a card payment activity in another package with an invoice amount and reference number,
 * then routes the result broadcasts back to the caller. startCardPayment stores its callback in a
 * static slot of CallbackReceiver before starting the activity, so the slot is already set when a
 * broadcast arrives. The receiver holds five static callback slots shared by every receiver
 * instance and every call. onReceive reads each known extra, then gives the action to the first
 * non-null slot in a fixed order. A failed launch is reported straight to the callback instead of
 * through a broadcast.
 */
package com.lanmedor.sdk.mehrana.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import i7.CardPaymentCallback;
import i7.InquiryCallback;
import i7.InvoicePaymentCallback;
import i7.MerchantInfoCallback;
import i7.PurchasePaymentCallback;

import java.util.Objects;

public class SDKManager {


    /**
     * Starts an invoice payment. purchaseAmount and referenceNumber are forwarded as strings
     * without checks. The result comes back through CallbackReceiver into the given callback, or
     * straight to the callback if the launch throws.
     */
    public static void startCardPayment(Context context, String referenceNumber, String purchaseAmount,
                                        InvoicePaymentCallback callback) {
        // Stored before the launch so that a broadcast from the payment activity can find it. It
        // replaces any earlier invoice callback and is never cleared here. Because onReceive
        // checks this slot first, it takes every broadcast ahead of the other four slots.
        CallbackReceiver.invoicePaymentCallback = callback;
        Intent intent = new Intent();
        String application = "com.lanmedor.sdk.mehrana.rahyab";
        // The target package is derived from the SDK's own package string by removing the '.sdk'
        // segment and then the '.rahyab' segment. The activity class is then looked up under the
        // '.activities' subpackage of what remains.
        application = application.replace(".sdk", "");
        application = application.replace(".rahyab", "");
        String activityPath = application + ".activities.CardPaymentActivity";
        // An explicit component sends the intent to exactly that activity. If the package or
        // activity is absent, startActivity throws and the catch below reports it.
        intent.setComponent(new ComponentName(application, activityPath));
        // The amount and the reserve number travel as String extras. txnType is fixed at 1 for
        // every call from this method.
        intent.putExtra("externalPurchaseAmount", purchaseAmount);
        intent.putExtra("txnType", 1);
        intent.putExtra("externalInvoiceReserveNumber", referenceNumber);
        // The package name sent here equals the prefix of every action string that onReceive
        // compares against.
        intent.putExtra("externalAppPackageName",  "com.lanmedor.sdk.mehrana.rahyab");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception from startActivity, such as ActivityNotFoundException when the target
            // is not installed, becomes an initialization failure with code 404. It carries the
            // caller's reference number, an empty masked PAN and an empty PAN hash.
            e.printStackTrace();

            callback.onPaymentInitializationFailed(404,"دسترسی به اپ اصلی پایانه میسر نیست.",
                    referenceNumber,
                    "",
                    "");
        }
    }

    /**
     * Turns result broadcasts into positional callback arguments. The slots are static, so
     * whatever was last assigned to them is what gets called, whichever receiver instance handles
     * the broadcast.
     */
    public static class CallbackReceiver extends BroadcastReceiver {

        /**
         * Assigned by startCardPayment. The other four slots are public and are not assigned
         * anywhere in this file.
         */
        public static InvoicePaymentCallback                invoicePaymentCallback;
        public static CardPaymentCallback                   cardPaymentCallback;
        public static PurchasePaymentCallback               purchasePaymentCallback;
        public static MerchantInfoCallback                  merchantInfoCallback;
        public static InquiryCallback                       inquiryCallback;

        @Override
        public void onReceive(Context context, Intent intent) {
            // When an extra is absent, its value falls back to an empty string, or to 0 for
            // errorCode. getString with a default also replaces a null value, so these fields
            // never reach a callback as null. The hasExtra check ensures getExtras() is non-null
            // before it is used.
            String terminalNo        = intent.hasExtra("terminalNo")         ? intent.getExtras().getString("terminalNo",         "") : "";
            String merchantId        = intent.hasExtra("merchantId")         ? intent.getExtras().getString("merchantId",         "") : "";
            String merchantNameFa    = intent.hasExtra("merchantNameFa")     ? intent.getExtras().getString("merchantNameFa",     "") : "";
            String merchantNameEn    = intent.hasExtra("merchantNameEn")     ? intent.getExtras().getString("merchantNameEn",     "") : "";
            String posSerial         = intent.hasExtra("posSerial")          ? intent.getExtras().getString("posSerial",          "") : "";
            String ref               = intent.hasExtra("ref")                ? intent.getExtras().getString("ref",                "") : "";
            String maskedPan         = intent.hasExtra("maskedPan")          ? intent.getExtras().getString("maskedPan",          "") : "";
            String txnDate           = intent.hasExtra("txnDate")            ? intent.getExtras().getString("txnDate",            "") : "";
            String txnTime           = intent.hasExtra("txnTime")            ? intent.getExtras().getString("txnTime",            "") : "";
            String reserveNumber     = intent.hasExtra("reserveNumber")      ? intent.getExtras().getString("reserveNumber",      "") : "";
            String traceNumber       = intent.hasExtra("traceNumber")        ? intent.getExtras().getString("traceNumber",        "") : "";
            String requestId         = intent.hasExtra("requestId")          ? intent.getExtras().getString("requestId",          "") : "";
            String rrn               = intent.hasExtra("rrn")                ? intent.getExtras().getString("rrn",                "") : "";
            String amount            = intent.hasExtra("amount")             ? intent.getExtras().getString("amount",             "") : "";
            int errorCode            = intent.hasExtra("errorCode")          ? intent.getExtras().getInt("errorCode",             0) : 0;
            String errorDescription  = intent.hasExtra("errorDescription")   ? intent.getExtras().getString("errorDescription",   "") : "";
            String panHash           = intent.hasExtra("panHash")            ? intent.getExtras().getString("panHash",            "") : "";
            String appVersion        = intent.hasExtra("appVersion")         ? intent.getExtras().getString("appVersion",         "") : "";


            // Logs every incoming action at error level, before any callback is chosen, including
            // actions that no branch handles.
            Log.e("ContentValues", "onReceive: "+intent.getAction() );

            // At most one slot handles a broadcast: the first non-null one in the order invoice,
            // card, merchant info, purchase, inquiry. For example, with both
            // invoicePaymentCallback and inquiryCallback set, an onMerchantInfoInquirySucceed
            // action enters this branch, matches none of its actions and is dropped.
            if (invoicePaymentCallback != null) {
                // Objects.equals accepts a null action without throwing; such a broadcast simply
                // matches no branch.
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentSucceed")) {
                    invoicePaymentCallback.onPaymentSucceed(terminalNo,
                            merchantId,
                            posSerial,
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            amount,
                            txnDate,
                            txnTime,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentInitializationFailed")) {
                    // An initialization failure forwards only the error, the reserve number and
                    // the card fields. Terminal and transaction details are not passed here.
                    invoicePaymentCallback.onPaymentInitializationFailed(errorCode, errorDescription,
                            reserveNumber,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentFailed")) {
                    invoicePaymentCallback.onPaymentFailed(errorCode,
                            errorDescription,
                            terminalNo,
                            merchantId,
                            posSerial,
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            amount,
                            txnDate,
                            txnTime,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentCancelled")) {
                    invoicePaymentCallback.onPaymentCancelled(reserveNumber,
                            maskedPan, panHash);
                }
            } else if (cardPaymentCallback != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentSucceed")) {
                    cardPaymentCallback.onPaymentSucceed(terminalNo,
                            merchantId,
                            posSerial,
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            txnDate,
                            txnTime,
                            maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentInitializationFailed")) {
                    cardPaymentCallback.onPaymentInitializationFailed(errorCode, errorDescription);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentFailed")) {
                    cardPaymentCallback.onPaymentFailed(errorCode,
                            errorDescription,
                            terminalNo,
                            merchantId,
                            posSerial,
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            txnDate,
                            txnTime,
                            maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentCancelled"))
                    cardPaymentCallback.onPaymentCancelled(reserveNumber, maskedPan);
            } else if (merchantInfoCallback != null) {
                // This slot answers the onInquiry actions, which differ from the
                // onMerchantInfoInquiry actions that inquiryCallback handles further down.
                // requestId is forwarded only in this branch.
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onInquirySucceed")) {
                    merchantInfoCallback.onInquirySucceed(terminalNo,
                            merchantId,
                            merchantNameFa,
                            posSerial,
                            reserveNumber,
                            traceNumber,
                            rrn,
                            requestId,
                            ref,
                            amount,
                            txnDate,
                            txnTime,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onInquiryInitializationFailed")) {
                    // An inquiry initialization failure passes only the error code and
                    // description.
                    merchantInfoCallback.onInquiryInitializationFailed(errorCode, errorDescription);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onInquiryFailed")) {
                    // An inquiry failure stops after traceNumber, so rrn, ref, amount, date, time
                    // and card fields are not passed.
                    merchantInfoCallback.onInquiryFailed(errorCode,
                            errorDescription,
                            terminalNo,
                            merchantId,
                            merchantNameFa,
                            posSerial,
                            reserveNumber,
                            traceNumber);
                }
            } else if (purchasePaymentCallback != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentSucceed")) {
                    purchasePaymentCallback.onPaymentSucceed(terminalNo,
                            merchantId,
                            posSerial,
                            		"",
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            amount,
                            txnDate,
                            txnTime,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentInitializationFailed")) {
                    purchasePaymentCallback.onPaymentInitializationFailed(errorCode, errorDescription, "", reserveNumber, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentFailed")) {
                    purchasePaymentCallback.onPaymentFailed(errorCode,
                            errorDescription,
                            terminalNo,
                            merchantId,
                            posSerial,
                            "",
                            reserveNumber,
                            traceNumber,
                            rrn,
                            ref,
                            amount,
                            txnDate,
                            txnTime,
                            maskedPan,
                            panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onPaymentCancelled"))
                    purchasePaymentCallback.onPaymentCancelled(
                            "",
                            reserveNumber,
                            maskedPan, panHash);
            } else if (inquiryCallback != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onMerchantInfoInquirySucceed")) {
                    inquiryCallback.onMerchantInfoInquirySucceed(merchantNameFa,
                            merchantNameEn,
                            terminalNo,
                            merchantId,
                            "",
                            "",
                            posSerial,
                            "",
                            "",
                            "",
                            appVersion);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onMerchantInfoInquiryInitializationFailed"))
                    inquiryCallback.onMerchantInfoInquiryInitializationFailed(errorCode, errorDescription);
                else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.mehrana.rahyab.onMerchantInfoInquiryFailed"))
                    inquiryCallback.onMerchantInfoInquiryFailed(errorCode, errorDescription);
            }

        }



    }


}
