/*
 * Launches a payment in an external terminal app and dispatches that app's reply broadcasts to
 * whichever callback the caller registered. startPspHelper sets the payment listener in
 * CallbackReceiver's static fields and starts a fixed activity with amount, reserve number,
 * merchant index and messages as extras. Every reply action is matched against appPackageName plus
 * a suffix, the same value sent out as externalAppPackageName. onReceive parses the extras and
 * serves the first non-null listener from a fixed chain. It then separately offers the action to a
 * one-shot multiplexing listener, which it clears after use.
 */
package com.lanmedor.sdk.sepIkcc.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.poscallbacks.PaymentCallback;
import device.callback.InquiryListener;
import app.poscallbacks.MerchantInfoCallback;
import callbacks.BillPaymentCallback;
import device.callback.ResultCallback;
import callbacks.SimplePaymentCallback;

public class SDKManager {
    /**
     * Public and mutable, and read both when building the launch intent and on every broadcast;
     * changing it between a launch and its reply makes onReceive compare actions against the new
     * prefix.
     */
    public static String appPackageName = "com.lanmedor.sdk.sepIkcc.rahyab";

    public static String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Returns after launching; results arrive later through CallbackReceiver. It clears the simple
     * and bill-payment listeners, while inquiryListener, merchantInfoListener and
     * multiplexingListener keep whatever they held.
     */
    public static void startPspHelper(Context context, final String invoiceReserveNumber, final String purchaseAmount, final String merchantIndex, final String adMessage, final String displayMessage, final PaymentCallback listener) {
        // paymentListener is first in onReceive's chain, so while it is non-null no other chained
        // listener is called.
        CallbackReceiver.paymentListener = listener;
        CallbackReceiver.pspPaymentListener = null;
        CallbackReceiver.simplePaymentListener = null;
        Intent intent = new Intent();
        // An explicit component targets exactly this activity; if it is not installed,
        // startActivity throws and the catch below reports the failure.
        intent.setComponent(new ComponentName("com.lanmedor.sepIkcc", "com.lanmedor.sepIkcc.activities.PspHelperActivity"));
        intent.putExtra("externalPurchaseAmount", purchaseAmount);
        intent.putExtra("externalInvoiceReserveNumber", invoiceReserveNumber);
        intent.putExtra("merchantIndex", merchantIndex);
        intent.putExtra("adMessage", adMessage);
        intent.putExtra("displayMessage", displayMessage);
        intent.putExtra("txnType", 1);
        intent.putExtra("externalAppPackageName", appPackageName);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Launch failures are reported at once to the passed listener with code 404, a fixed
            // message, the invoice reserve number and empty card fields.
            listener.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", invoiceReserveNumber, "", "");
        }
    }

    /**
     * Holds six static listener slots shared by every instance and by SDKManager. Five of them
     * form one dispatch chain, and multiplexingListener is handled after that chain on its own.
     */
    public static class CallbackReceiver extends BroadcastReceiver {
        public static PaymentCallback paymentListener;
        public static ResultCallback multiplexingListener;
        public static BillPaymentCallback pspPaymentListener;
        public static InquiryListener inquiryListener;
        public static SimplePaymentCallback simplePaymentListener;
        public static MerchantInfoCallback merchantInfoListener;


        @Override
        public void onReceive(Context context, Intent intent) {
            String terminalNo, merchantId, posSerial, ref, maskedPan, txnDate, txnTime,
                    billId, reserveNumber, traceNumber, rrn, amount, errDesc, panHash, statusDesc,
                    merchantNameFa, appVersion;
            int errorCode, status;
            // The chained assignment sets all seventeen strings to "" in one statement, so an
            // absent extra never reaches a callback as null.
            terminalNo = merchantId = posSerial = ref = maskedPan = txnDate = txnTime = billId = reserveNumber = traceNumber = rrn = amount = errDesc = panHash = statusDesc = merchantNameFa = appVersion = "";
            errorCode = status = 0;
            // Stays 0 if txnType is absent and becomes -1 if it is present but not an int; in
            // either case the full parse below runs.
            int multiplexingTxnType = 0;
            String multiplexingType = "";
            String multiplexingData = "";

            if (intent.hasExtra("txnType")) {
                multiplexingTxnType = intent.getExtras().getInt("txnType", -1);
            }

            // txnType 5 carries only a multiplexing result
            if (multiplexingTxnType == 5) {
                // In this branch errorCode and errDesc are never read, so a multiplexing failure
                // sent with txnType 5 reaches the listener as "0" and "".
                if (intent.hasExtra("multiplexingType")) {
                    multiplexingType = intent.getExtras().getString("multiplexingType", "");
                }

                if (intent.hasExtra("multiplexingData")) {
                    multiplexingData = intent.getExtras().getString("multiplexingData", "");
                }
            } else {
                // Every broadcast without txnType 5 goes through this full parse and the chain,
                // even one meant only for the multiplexing listener; the multiplexing block below
                // still runs afterwards.
                if (intent.hasExtra("terminalNo")) {
                    terminalNo = intent.getExtras().getString("terminalNo", "");
                }

                if (intent.hasExtra("merchantId")) {
                    merchantId = intent.getExtras().getString("merchantId", "");
                }

                if (intent.hasExtra("posSerial")) {
                    posSerial = intent.getExtras().getString("posSerial", "");
                }

                if (intent.hasExtra("ref")) {
                    ref = intent.getExtras().getString("ref", "");
                }

                if (intent.hasExtra("maskedPan")) {
                    maskedPan = intent.getExtras().getString("maskedPan", "");
                }

                if (intent.hasExtra("txnDate")) {
                    txnDate = intent.getExtras().getString("txnDate", "");
                }

                if (intent.hasExtra("txnTime")) {
                    txnTime = intent.getExtras().getString("txnTime", "");
                }

                if (intent.hasExtra("reserveNumber")) {
                    reserveNumber = intent.getExtras().getString("reserveNumber", "");
                }

                if (intent.hasExtra("traceNumber")) {
                    traceNumber = intent.getExtras().getString("traceNumber", "");
                }

                if (intent.hasExtra("rrn")) {
                    rrn = intent.getExtras().getString("rrn", "");
                }

                if (intent.hasExtra("amount")) {
                    amount = intent.getExtras().getString("amount", "");
                }

                if (intent.hasExtra("errorCode")) {
                    errorCode = intent.getExtras().getInt("errorCode", 0);
                }

                if (intent.hasExtra("errorDescription")) {
                    errDesc = intent.getExtras().getString("errorDescription", "");
                }

                if (intent.hasExtra("panHash")) {
                    panHash = intent.getExtras().getString("panHash", "");
                }

                if (intent.hasExtra("status_desc")) {
                    statusDesc = intent.getExtras().getString("status_desc", "");
                }

                if (intent.hasExtra("status")) {
                    // status and status_desc are read as a pair separate from errorCode and
                    // errorDescription; only the bill-payment initialization failure uses them.
                    status = intent.getExtras().getInt("status", 0);
                }

                if (intent.hasExtra("billId")) {
                    billId = intent.getExtras().getString("billId", "");
                }

                if (intent.hasExtra("merchantNameFa")) {
                    merchantNameFa = intent.getExtras().getString("merchantNameFa", "");
                }

                if (intent.hasExtra("appVersion")) {
                    appVersion = intent.getExtras().getString("appVersion", "");
                }

                // The first non-null listener wins, in the order payment, simple, inquiry, bill
                // payment, merchant info; an action meant for a later listener is ignored while an
                // earlier one is set. None of these listeners is cleared after a callback.
                if (paymentListener != null) {
                    if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentSucceed")) {
                        paymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentInitializationFailed")) {
                        paymentListener.onPaymentInitializationFailed(errorCode, errDesc, reserveNumber, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentFailed")) {
                        paymentListener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentCancelled")) {
                        paymentListener.onPaymentCancelled(reserveNumber, maskedPan, panHash);
                    }
                } else if (simplePaymentListener != null) {
                    if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentSucceed")) {
                        simplePaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentInitializationFailed")) {
                        simplePaymentListener.onPaymentInitializationFailed(errorCode, errDesc);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentFailed")) {
                        simplePaymentListener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentCancelled")) {
                        simplePaymentListener.onPaymentCancelled(reserveNumber, maskedPan);
                    }
                } else if (inquiryListener != null) {
                    if (Objects.equals(intent.getAction(), getAppPackageName() + ".onInquirySucceed")) {
                        // Inquiry results use their own action names, so a payment action that
                        // reaches this branch calls nothing.
                        inquiryListener.onInquirySucceed(terminalNo, merchantId, merchantNameFa, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onInquiryInitializationFailed")) {
                        inquiryListener.onInquiryInitializationFailed(errorCode, errDesc);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onInquiryFailed")) {
                        inquiryListener.onInquiryFailed(errorCode, errDesc, terminalNo, merchantId, merchantNameFa, posSerial, reserveNumber, traceNumber);
                    }
                } else if (pspPaymentListener != null) {
                    if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentSucceed")) {
                        pspPaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, billId, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentInitializationFailed")) {
                        // Passes status and statusDesc rather than errorCode and errDesc, unlike
                        // the other initialization failures.
                        pspPaymentListener.onPaymentInitializationFailed(status, statusDesc, billId, reserveNumber, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentFailed")) {
                        pspPaymentListener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, billId, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onPaymentCancelled")) {
                        pspPaymentListener.onPaymentCancelled(billId, reserveNumber, maskedPan, panHash);
                    }
                } else if (merchantInfoListener != null) {
                    if (Objects.equals(intent.getAction(), getAppPackageName() + ".onMerchantInfoInquirySucceed")) {
                        // Only name, terminal, merchant id, serial and app version come from the
                        // intent; the remaining six positions are filled with empty strings.
                        merchantInfoListener.onMerchantInfoInquirySucceed(merchantNameFa, "", terminalNo, merchantId, "", "", posSerial, "", "", "", appVersion);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onMerchantInfoInquiryInitializationFailed")) {
                        merchantInfoListener.onMerchantInfoInquiryInitializationFailed(errorCode, errDesc);
                    } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onMerchantInfoInquiryFailed")) {
                        merchantInfoListener.onMerchantInfoInquiryFailed(errorCode, errDesc);
                    }
                }
            }

            // Runs for every broadcast, whatever txnType was and whether or not a chained listener
            // was just called.
            if (multiplexingListener != null) {
                if (Objects.equals(intent.getAction(), getAppPackageName() + ".onMultiplexingSucceed")) {
                    multiplexingListener.onMultiplexingSucceed(multiplexingData, multiplexingType);
                } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onInitializationFailed")) {
                    // The int code is passed as text: errorCode 12 becomes "12", and a missing
                    // code becomes "0".
                    multiplexingListener.onInitializationFailed(String.valueOf(errorCode), errDesc);
                } else if (Objects.equals(intent.getAction(), getAppPackageName() + ".onMultiplexingFailed")) {
                    multiplexingListener.onMultiplexingFailed(String.valueOf(errorCode), errDesc);
                } else {
                    // Unrelated actions leave the multiplexing listener registered, so it can
                    // still receive its own result later.
                    return;
                }
                // Cleared after one delivered result, so each multiplexing request has to set the
                // listener again.
                multiplexingListener = null;
            }
        }
    }
}
