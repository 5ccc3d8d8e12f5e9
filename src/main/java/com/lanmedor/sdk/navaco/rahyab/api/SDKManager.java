/*
 * Starts the card activity of a separate payment package for an invoice after checking that the
 * amount is numeric, and relays result broadcasts to a single invoice callback. startCardActivity
 * saves the callback in CallbackReceiver's static slot, then either launches the activity or
 * reports an initialization failure directly. appPackageName is both sent to the other package and
 * used as the prefix of the four actions that onReceive accepts, so the two stay in step.
 */
package com.lanmedor.sdk.navaco.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import i7.InvoicePaymentCallback;

public class SDKManager {

    /**
     * This field is public and mutable. Reassigning it changes both the externalAppPackageName
     * extra and the actions the receiver matches, for calls made after the change.
     */
    public static String appPackageName = "com.lanmedor.sdk.navaco.rahyab";


    public static void startCardActivity(Context context, String invoiceReserveNumber, String amountWithoutTax,
                                         InvoicePaymentCallback callback ) {
        // Saved even when validation below fails, replacing any previous callback.
        CallbackReceiver.paymentCallback = callback;
        Intent intent = new Intent();
        String application = "com.lanmedor.rahpos.navaco";
        String activityPath = application + ".activities.CardActivity";
        intent.setComponent(new ComponentName(application, activityPath));
        // The amount must be an optional minus sign, then digits, then an optional fractional
        // part. For example, '15000' and '12.50' pass. An empty string, '1,500' or '1e3' skip the
        // launch and report code 404.
        if (!TextUtils.isEmpty(amountWithoutTax) && amountWithoutTax.matches("-?\\d+(\\.\\d+)?")) {
            intent.putExtra("externalPurchaseAmount", amountWithoutTax);
            try {
                // The reserve number is added only when it passes the same pattern, and it is sent
                // as a long rather than the string form used for the amount. When it does not
                // pass, the extra is left out and the launch still proceeds.
                if (!TextUtils.isEmpty(invoiceReserveNumber) && invoiceReserveNumber.matches("-?\\d+(\\.\\d+)?"))
                    intent.putExtra("externalInvoiceReserveNumber", Long.parseLong(invoiceReserveNumber));
                intent.putExtra("externalAppPackageName",  appPackageName);
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                // An exception while parsing or launching is reported as the same 404
                // initialization failure, carrying the original reserve-number string.
                e.printStackTrace();

                callback.onPaymentInitializationFailed(404,"دسترسی به اپ اصلی پایانه میسر نیست.",
                        invoiceReserveNumber,
                        "",
                        "");
            }
        } else
        {
            callback.onPaymentInitializationFailed(404,"دسترسی به اپ اصلی پایانه میسر نیست.",
                    invoiceReserveNumber,
                    "",
                    "");
        }
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static class CallbackReceiver extends BroadcastReceiver {

        public static InvoicePaymentCallback paymentCallback;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a stored callback the broadcast is ignored before any extra is read.
            if (paymentCallback ==null) return;
            String terminalNo = intent.hasExtra("terminalNo") ? intent.getExtras().getString("terminalNo", "") : "";
            String merchantId = intent.hasExtra("merchantId") ? intent.getExtras().getString("merchantId", "") : "";
            String posSerial = intent.hasExtra("posSerial") ? intent.getExtras().getString("posSerial", "") : "";
            String txnDate = intent.hasExtra("txnDate") ? intent.getExtras().getString("txnDate", "") : "";
            String txnTime = intent.hasExtra("txnTime") ? intent.getExtras().getString("txnTime", "") : "";
            // The reserve number arrives as a long and is turned back into text, so 1234L becomes
            // "1234". A value stored under another type yields the 0L default, which gives "0".
            String invoiceReserveNumber = intent.hasExtra("reserveNumber") ? String.valueOf(intent.getExtras().getLong("reserveNumber", 0L)) : "";
            String ref = intent.hasExtra("ref") ? intent.getExtras().getString("ref", "") : "";
            String traceNumber = intent.hasExtra("traceNumber") ? intent.getExtras().getString("traceNumber", "") : "";
            String rrn = intent.hasExtra("rrn") ? intent.getExtras().getString("rrn", "") : "";
            String amountWithoutTax = intent.hasExtra("amount") ? intent.getExtras().getString("amount", "") : "";

            // errorCode is 0 when the key is absent, but -1 when the key exists with a non-int
            // value.
            int errorCode = intent.hasExtra("errorCode") ? intent.getExtras().getInt("errorCode", -1) : 0;
            String errorDescription = intent.hasExtra("errorDescription") ? intent.getExtras().getString("errorDescription", "") : "";
            String maskedPan = intent.hasExtra("maskedPan") ? intent.getExtras().getString("maskedPan", "") : "";
            String panHash = intent.hasExtra("panHash") ? intent.getExtras().getString("panHash", "") : "";


            // Actions are compared against getAppPackageName() plus a suffix. With the default
            // field value, the success action is the SDK package name followed by
            // ".onPaymentSucceed".
            if (intent.getAction().equals(getAppPackageName() + ".onPaymentSucceed")) {

                paymentCallback.onPaymentSucceed(terminalNo
                        , merchantId
                        , posSerial
                        , invoiceReserveNumber
                        , traceNumber
                        , rrn
                        , ref
                        , amountWithoutTax
                        , txnDate
                        , txnTime
                        , maskedPan
                        , panHash);
            } else if (intent.getAction().equals(getAppPackageName() + ".onPaymentInitializationFailed")) {
                paymentCallback.onPaymentInitializationFailed(errorCode
                        , errorDescription
                        , invoiceReserveNumber
                        , maskedPan
                        , panHash);
            } else if (intent.getAction().equals(getAppPackageName() + ".onPaymentFailed")) {
                paymentCallback.onPaymentFailed(errorCode
                        , errorDescription
                        , terminalNo
                        , merchantId
                        , posSerial
                        , invoiceReserveNumber
                        , traceNumber
                        , rrn
                        , ref
                        , amountWithoutTax
                        , txnDate
                        , txnTime
                        , maskedPan
                        , panHash);
            } else if (intent.getAction().equals(getAppPackageName() + ".onPaymentCancelled")) {
                paymentCallback.onPaymentCancelled(invoiceReserveNumber
                        , maskedPan
                        , panHash);
            }
        }
    }
}
