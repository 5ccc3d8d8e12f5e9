/*
 * Launches a card-payment activity in another app with an explicit intent and relays that app's
 * result broadcast to a caller-supplied PaymentCallback. startCardPayment stores the callback in
 * CallbackReceiver's static field before the launch, and that field is the only link between the
 * two, so each new call replaces the callback of any earlier one. The receiver reads the result
 * extras and picks the callback method by comparing the broadcast action to packageName plus a
 * fixed suffix. packageName therefore shapes both the launched component and the actions that are
 * accepted.
 */
package com.lanmedor.sdk.parsian.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import pnacallbacks.PaymentCallback;

public class SDKManager {
    /**
     * Public and mutable. The target package is derived from it by removing ".sdk" and ".rahyab",
     * and the expected result actions are built from it unchanged.
     */
    public static String packageName = "com.lanmedor.sdk.parsian.rahyab";


    public static String getPackageName() {
        return packageName;
    }

    /**
     * paymentCallback must be non-null, because the catch block calls it directly. It is stored
     * before startActivity so that a result broadcast arriving afterwards finds it.
     */
    public static void startCardPayment(Context context, String invoiceReserveNumber, String purchaseAmount, PaymentCallback paymentCallback) {
        CallbackReceiver.callback = paymentCallback;
        Intent i = new Intent();
        // Example: "a.sdk.b.rahyab" becomes "a.b.rahyab" after the first replace and "a.b" after
        // the second, so the activity launched is "a.b.activities.CardPaymentActivity" in package
        // "a.b".
        String basePackageName = packageName.replace(".sdk", "").replace(".rahyab", "");
        String intentComponentClassName = basePackageName + ".activities.CardPaymentActivity";
        i.setComponent(new ComponentName(basePackageName, intentComponentClassName));
        i.putExtra("externalPurchaseAmount", purchaseAmount);
        i.putExtra("externalInvoiceReserveNumber", invoiceReserveNumber);
        // The unmodified packageName is sent, while the component uses the stripped name.
        i.putExtra("externalAppPackageName", packageName);

        try {
            context.startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
            paymentCallback.onInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", invoiceReserveNumber, "", "");
        }
    }

    public static class CallbackReceiver extends BroadcastReceiver {
        /**
         * Static, so every receiver instance shares it. It is not cleared after a result, so a
         * later broadcast with a matching action reaches the same callback again.
         */
        public static PaymentCallback callback;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each read is guarded by hasExtra, so getExtras() is only dereferenced when extras
            // exist. A missing or null value becomes "" (0 for errorCode). Note the key mapping:
            // extra "ref" fills rrn and extra "rrn" fills authId.
            String terminalNo = intent.hasExtra("terminalNo") ? intent.getExtras().getString("terminalNo", "") : "";
            String merchantId = intent.hasExtra("merchantId") ? intent.getExtras().getString("merchantId", "") : "";
            String posSerial = intent.hasExtra("posSerial") ? intent.getExtras().getString("posSerial", "") : "";
            String rrn = intent.hasExtra("ref") ? intent.getExtras().getString("ref", "") : "";
            String maskedPan = intent.hasExtra("maskedPan") ? intent.getExtras().getString("maskedPan", "") : "";
            String dateTime = intent.hasExtra("txnDate") ? intent.getExtras().getString("txnDate", "") : "";
            String timeX = intent.hasExtra("txnTime") ? intent.getExtras().getString("txnTime", "") : "";
            String orderRefNumber = intent.hasExtra("reserveNumber") ? intent.getExtras().getString("reserveNumber", "") : "";
            String stan = intent.hasExtra("traceNumber") ? intent.getExtras().getString("traceNumber", "") : "";
            String authId = intent.hasExtra("rrn") ? intent.getExtras().getString("rrn", "") : "";
            String amount = intent.hasExtra("amount") ? intent.getExtras().getString("amount", "") : "";
            int resultCode = intent.hasExtra("errorCode") ? intent.getExtras().getInt("errorCode", 0) : 0;
            String resultMessage = intent.hasExtra("errorDescription") ? intent.getExtras().getString("errorDescription", "") : "";
            String panHash = intent.hasExtra("panHash") ? intent.getExtras().getString("panHash", "") : "";

            // With no stored callback, or with an action matching none of the four suffixes, the
            // broadcast is dropped silently.
            if (callback != null) {
                if (Objects.equals(intent.getAction(), SDKManager.getPackageName() + ".onPaymentSucceed")) {
                    callback.onSucceed(terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, amount, dateTime, timeX, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), SDKManager.getPackageName() + ".onPaymentInitializationFailed")) {
                    callback.onInitializationFailed(resultCode, resultMessage, orderRefNumber, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), SDKManager.getPackageName() + ".onPaymentFailed")) {
                    callback.onFailed(resultCode, resultMessage, terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, amount, dateTime, timeX, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), SDKManager.getPackageName() + ".onPaymentCancelled")) {
                    callback.onCancelled(orderRefNumber, maskedPan, panHash);
                }
            }
        }
    }
}
