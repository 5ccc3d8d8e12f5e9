/*
 * Starts a purchase in a fixed terminal app and routes its result broadcasts to one of five static
 * callbacks held by CallbackReceiver. startPurchase sets paymentCallback and nulls the other four
 * before launching. The receiver's if-else chain then tests paymentCallback, verifyCallback,
 * balanceCallback and merchantInfoCallback in that order, and only the first non-null one is
 * considered. A broadcast whose action does not belong to that callback's set is dropped, even if
 * a later callback in the chain would accept it. inquiryCallback is cleared here but is never
 * consulted when routing.
 */
package com.lanmedor.sdk.pna.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.printer.ReserveCallback;

import java.util.Objects;

import pnacallbacks.BalanceCallback;
import pnacallbacks.MerchantInfoCallback;
import pnacallbacks.PaymentCallback;
import app.poscallbacks.VerifyCallback;

public class SDKManager {

    /**
     * paymentCallback must be non-null, because the catch block calls it. Nulling the other
     * callbacks keeps handlers from an earlier operation from staying registered alongside the
     * purchase.
     */
    public static void startPurchase(Context context, String invoiceReserveNumber, String purchaseAmount, boolean has3rdPartyVerify, PaymentCallback paymentCallback) {
        Log.d("____novinpay_SDKManager", "purchase: ");
        CallbackReceiver.paymentCallback = paymentCallback;
        CallbackReceiver.inquiryCallback = null;
        CallbackReceiver.merchantInfoCallback = null;
        CallbackReceiver.balanceCallback = null;
        CallbackReceiver.verifyCallback = null;
        Intent i = new Intent();
        // The target app and activity are fixed here rather than derived from a field.
        String basePackageName = "com.lanmedor.novinpay";
        String intentComponentClassName = basePackageName + ".activities.CardPaymentActivity";
        i.setComponent(new ComponentName(basePackageName, intentComponentClassName));
        i.putExtra("externalPurchaseAmount", purchaseAmount);
        i.putExtra("externalInvoiceReserveNumber", invoiceReserveNumber);
        // The package name sent here is the same prefix the receiver expects on every result
        // action. Changing one without the other stops results from being routed.
        i.putExtra("externalAppPackageName", "com.lanmedor.sdk.rahpos.rahyab");
        // has3rdPartyVerify goes as a boolean extra and txnType as an int extra with the value 1.
        i.putExtra("has3rdPartyVerify", has3rdPartyVerify);
        i.putExtra("txnType", 0x01);

        try {
            context.startActivity(i);
        } catch (Exception ex) {
            // If startActivity throws, the failure is reported synchronously with code 404, the
            // caller's reserve number, and empty maskedPan and panHash.
            ex.printStackTrace();
            paymentCallback.onInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", invoiceReserveNumber, "", "");
        }
    }

    /**
     * All callback fields are static, so they are shared by every receiver instance and keep their
     * values across broadcasts until startPurchase overwrites them.
     */
    public static class CallbackReceiver extends BroadcastReceiver {
        public static PaymentCallback paymentCallback;
        public static VerifyCallback verifyCallback;
        public static ReserveCallback inquiryCallback;
        public static BalanceCallback balanceCallback;
        public static MerchantInfoCallback merchantInfoCallback;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("pna_CallbackReceiver", "onReceive: ");
            // Every extra is read only when present, defaulting to "" (0 for errorCode and
            // status). As elsewhere, extra "ref" fills rrn and extra "rrn" fills authId.
            String terminalNo = intent.hasExtra("terminalNo") ? intent.getExtras().getString("terminalNo", "") : "";
            String merchantId = intent.hasExtra("merchantId") ? intent.getExtras().getString("merchantId", "") : "";
            String posSerial = intent.hasExtra("posSerial") ? intent.getExtras().getString("posSerial", "") : "";
            String rrn = intent.hasExtra("ref") ? intent.getExtras().getString("ref", "") : "";
            String maskedPan = intent.hasExtra("maskedPan") ? intent.getExtras().getString("maskedPan", "") : "";
            String panHash = intent.hasExtra("panHash") ? intent.getExtras().getString("panHash", "") : "";
            String dateTime = intent.hasExtra("txnDate") ? intent.getExtras().getString("txnDate", "") : "";
            String timeX = intent.hasExtra("txnTime") ? intent.getExtras().getString("txnTime", "") : "";
            String orderRefNumber = intent.hasExtra("reserveNumber") ? intent.getExtras().getString("reserveNumber", "") : "";
            String stan = intent.hasExtra("traceNumber") ? intent.getExtras().getString("traceNumber", "") : "";
            String authId = intent.hasExtra("rrn") ? intent.getExtras().getString("rrn", "") : "";
            String amount = intent.hasExtra("amount") ? intent.getExtras().getString("amount", "") : "";
            int resultCode = intent.hasExtra("errorCode") ? intent.getExtras().getInt("errorCode", 0) : 0;
            String resultMessage = intent.hasExtra("errorDescription") ? intent.getExtras().getString("errorDescription", "") : "";
            int status = intent.hasExtra("status") ? intent.getExtras().getInt("status", 0) : 0;
            String statusDesc = intent.hasExtra("status_desc") ? intent.getExtras().getString("status_desc", "") : "";
            String merchantNameFa = intent.hasExtra("merchantNameFa") ? intent.getExtras().getString("merchantNameFa", "") : "";
            String referenceToken = intent.hasExtra("reference_token") ? intent.getExtras().getString("reference_token", "") : "";
            String appVersion = intent.hasExtra("appVersion") ? intent.getExtras().getString("appVersion", "") : "";

            Log.d("pna_CallbackReceiver", "onReceive: " + intent.getAction());
            // Purchase results take priority. While paymentCallback is set, approve, balance and
            // merchant-info broadcasts fall through the inner chain and are ignored.
            if (paymentCallback != null) {
                Log.d("______CallbackReceiver", "paymentCallback: ");
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentSucceed")) {
                    paymentCallback.onSucceed(terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, amount, dateTime, timeX, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentInitializationFailed")) {
                    paymentCallback.onInitializationFailed(resultCode, resultMessage, orderRefNumber, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentFailed")) {
                    paymentCallback.onFailed(resultCode, resultMessage, terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, amount, dateTime, timeX, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentCancelled")) {
                    paymentCallback.onCancelled(orderRefNumber, maskedPan, panHash);
                }
            } else if (verifyCallback != null) {
                Log.d("______CallbackReceiver", "verifyPaymentCallback: ");
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveInitializationFailed")) {
                    verifyCallback.onApproveInitializationFailed(resultCode, resultMessage, orderRefNumber, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveSucceed")) {
                    verifyCallback.onApproveSucceed(terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, amount, dateTime, timeX, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveFailed")) {
                    verifyCallback.onApproveFailed(resultCode, resultMessage, orderRefNumber, stan, authId);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveCancelled")) {
                    verifyCallback.onApproveCancelled(orderRefNumber);
                }
            } else if (balanceCallback != null) {
                Log.d("______CallbackReceiver", "balanceInquiryCallback: ");
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentSucceed")) {
                    balanceCallback.onSucceed(terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, dateTime, timeX, maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentInitializationFailed")) {
                    balanceCallback.onInitializationFailed(resultCode, resultMessage);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentFailed")) {
                    balanceCallback.onFailed(resultCode, resultMessage, terminalNo, merchantId, posSerial, orderRefNumber, stan, authId, rrn, dateTime, timeX, maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentCancelled")) {
                    balanceCallback.onCancelled(orderRefNumber, maskedPan);
                }
            } else if (merchantInfoCallback != null) {
                Log.d("______CallbackReceiver", "merchantInfoInquiryCallback: ");
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquirySucceed")) {
                    // The argument order matters: merchantNameFa is first and appVersion is last,
                    // with the empty strings filling the positions in between.
                    merchantInfoCallback.onSucceed(merchantNameFa, "", terminalNo, merchantId, "", "", posSerial, "", "", "", appVersion);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquiryInitializationFailed")) {
                    merchantInfoCallback.onInitializationFailed(resultCode, resultMessage);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquiryFailed")) {
                    // onFailed receives only the error code and message, with no terminal or
                    // reserve fields.
                    merchantInfoCallback.onFailed(resultCode, resultMessage);
                }
            }
        }
    }
}
