/*
 * Starts a card purchase in another app through an explicit Intent and routes result broadcasts
 * back to caller-supplied callbacks. purchase stores its PaymentCallback in the static fields of
 * CallbackReceiver, clears the other slots, then launches the activity. When a broadcast arrives,
 * onReceive copies each known extra into local strings and dispatches on the action to the first
 * non-null callback, checked in the order payment, verify, balance inquiry, merchant info. Those
 * static fields are the only state joining the two paths, so each purchase call replaces whatever
 * callback an earlier call left.
 */
package com.lanmedor.sdk.airik.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.printer.ReserveCallback;

import app.poscallbacks.BalanceInquiryCallback;
import app.poscallbacks.MerchantInfoCallback;
import app.poscallbacks.PaymentCallback;
import app.poscallbacks.VerifyCallback;

import java.util.Objects;

public class SDKManager {

    /**
     * The callback slots are public statics shared by every receiver instance, so whichever code
     * sets them last decides where the next broadcast goes.
     */
    public static class CallbackReceiver extends BroadcastReceiver {
        public static BalanceInquiryCallback balanceInquiryCallback;
        public static MerchantInfoCallback merchantInfoCallback;
        public static PaymentCallback paymentCallback;
        public static ReserveCallback reserveCallback;
        public static VerifyCallback verifyCallback;

        @Override
        public void onReceive(Context context, Intent intent) {
            String terminalNo;
            String merchantId;
            String posSerial;
            String ref;
            String maskedPan;
            String panHash;
            String txnDate;
            String txnTime;
            String reserveNumber;
            String traceNumber;
            String rrn;
            String amount;
            String errorDescription;
            String merchantNameFa;
            // appVersion gets its empty default at declaration, which is why its read below needs
            // no else branch.
            String appVersion = "";
            Log.d("Acme_CallbackReceiver", "onReceive: ");
            // hasExtra guards getExtras, which returns null for an Intent carrying no extras;
            // getString with a default also maps a null-valued key to an empty string, so none of
            // these locals is ever null.
            if (intent.hasExtra("terminalNo")) {
                terminalNo = intent.getExtras().getString("terminalNo", "");
            } else {
                terminalNo = "";
            }
            if (intent.hasExtra("merchantId")) {
                merchantId = intent.getExtras().getString("merchantId", "");
            } else {
                merchantId = "";
            }
            if (intent.hasExtra("posSerial")) {
                posSerial = intent.getExtras().getString("posSerial", "");
            } else {
                posSerial = "";
            }
            if (intent.hasExtra("ref")) {
                ref = intent.getExtras().getString("ref", "");
            } else {
                ref = "";
            }
            if (intent.hasExtra("maskedPan")) {
                maskedPan = intent.getExtras().getString("maskedPan", "");
            } else {
                maskedPan = "";
            }
            if (intent.hasExtra("panHash")) {
                panHash = intent.getExtras().getString("panHash", "");
            } else {
                panHash = "";
            }
            if (intent.hasExtra("txnDate")) {
                txnDate = intent.getExtras().getString("txnDate", "");
            } else {
                txnDate = "";
            }
            if (intent.hasExtra("txnTime")) {
                txnTime = intent.getExtras().getString("txnTime", "");
            } else {
                txnTime = "";
            }
            if (intent.hasExtra("reserveNumber")) {
                reserveNumber = intent.getExtras().getString("reserveNumber", "");
            } else {
                reserveNumber = "";
            }
            if (intent.hasExtra("traceNumber")) {
                traceNumber = intent.getExtras().getString("traceNumber", "");
            } else {
                traceNumber = "";
            }
            if (intent.hasExtra("rrn")) {
                rrn = intent.getExtras().getString("rrn", "");
            } else {
                rrn = "";
            }
            if (intent.hasExtra("amount")) {
                amount = intent.getExtras().getString("amount", "");
            } else {
                amount = "";
            }
            // errorCode is 0 when absent, and Bundle.getInt also yields the 0 default if the key
            // holds a non-int value.
            int errorCode = intent.hasExtra("errorCode") ? intent.getExtras().getInt("errorCode", 0) : 0;
            if (intent.hasExtra("errorDescription")) {
                errorDescription = intent.getExtras().getString("errorDescription", "");
            } else {
                errorDescription = "";
            }
            if (intent.hasExtra("status")) {
                intent.getExtras().getInt("status", 0);
            }
            if (intent.hasExtra("status_desc")) {
                intent.getExtras().getString("status_desc", "");
            }
            if (intent.hasExtra("merchantNameFa")) {
                merchantNameFa = intent.getExtras().getString("merchantNameFa", "");
            } else {
                merchantNameFa = "";
            }
            if (intent.hasExtra("reference_token")) {
                intent.getExtras().getString("reference_token", "");
            }
            if (intent.hasExtra("appVersion")) {
                appVersion = intent.getExtras().getString("appVersion", "");
            }
            Log.d("Acme_CallbackReceiver", "onReceive: " + intent.getAction());
            // Only the first registered callback receives the result.
            if (paymentCallback != null) {
                Log.d("______CallbackReceiver", "paymentCallback: ");
                // Actions are compared with Objects.equals, so a broadcast with a null action
                // matches nothing and ends at the return below.
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentSucceed")) {
                    paymentCallback.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    return;
                }
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentInitializationFailed")) {
                    // Initialization failure carries only the error and the reserve and card
                    // fields; terminal, trace and amount values are not passed.
                    paymentCallback.onPaymentInitializationFailed(errorCode, errorDescription, reserveNumber, maskedPan, panHash);
                    return;
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentFailed")) {
                    paymentCallback.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    return;
                } else {
                    if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentCancelled")) {
                        // Cancellation reports just reserveNumber, maskedPan and panHash.
                        paymentCallback.onPaymentCancelled(reserveNumber, maskedPan, panHash);
                        return;
                    }
                    // An action matching none of the four payment actions is dropped here rather
                    // than offered to the later callbacks.
                    return;
                }
            }
            if (verifyCallback != null) {
                Log.d("______CallbackReceiver", "verifyPaymentCallback: ");
                // Verification uses its own Approve actions; onApproveFailed receives only the
                // error, reserveNumber, traceNumber and rrn.
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveInitializationFailed")) {
                    verifyCallback.onApproveInitializationFailed(errorCode, errorDescription, reserveNumber, maskedPan, panHash);
                    return;
                }
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveSucceed")) {
                    // onApproveSucceed takes the same twelve values, in the same order, as
                    // onPaymentSucceed.
                    verifyCallback.onApproveSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                    return;
                }
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveFailed")) {
                    verifyCallback.onApproveFailed(errorCode, errorDescription, reserveNumber, traceNumber, rrn);
                    return;
                } else {
                    if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onApproveCancelled")) {
                        // Cancellation passes nothing but reserveNumber.
                        verifyCallback.onApproveCancelled(reserveNumber);
                        return;
                    }
                    return;
                }
            }
            if (balanceInquiryCallback != null) {
                Log.d("______CallbackReceiver", "balanceInquiryCallback: ");
                // Balance inquiry matches the payment action names, so it is reached only when
                // neither a payment nor a verify callback is set; onInquirySucceed gets no amount
                // or panHash.
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentSucceed")) {
                    balanceInquiryCallback.onInquirySucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    return;
                }
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentInitializationFailed")) {
                    // Initialization failure passes only errorCode and errorDescription, without
                    // reserve or card fields.
                    balanceInquiryCallback.onInquiryInitializationFailed(errorCode, errorDescription);
                    return;
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentFailed")) {
                    balanceInquiryCallback.onInquiryFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                    return;
                } else {
                    if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onPaymentCancelled")) {
                        balanceInquiryCallback.onInquiryCancelled(reserveNumber, maskedPan);
                        return;
                    }
                    return;
                }
            }
            // Unlike the branches above there is no return; an unmatched action falls through to
            // the end of the method with no callback invoked.
            if (merchantInfoCallback != null) {
                Log.d("______CallbackReceiver", "merchantInfoInquiryCallback: ");
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquirySucceed")) {
                    // Only merchantNameFa, terminalNo, merchantId, posSerial and appVersion come
                    // from the broadcast; the remaining argument positions are filled with empty
                    // strings.
                    merchantInfoCallback.onMerchantInfoInquirySucceed(merchantNameFa, "", terminalNo, merchantId, "", "", posSerial, "", "", "", appVersion);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquiryInitializationFailed")) {
                    merchantInfoCallback.onMerchantInfoInquiryInitializationFailed(errorCode, errorDescription);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.rahpos.rahyab.onMerchantInfoInquiryFailed")) {
                    merchantInfoCallback.onMerchantInfoInquiryFailed(errorCode, errorDescription);
                }
            }
        }
    }

    /**
     * Registers paymentCallback before launching, since any later result broadcast is delivered
     * through CallbackReceiver's static slot; a failed launch is instead reported at once on the
     * calling thread.
     */
    public static void purchase(Context context, String reserveNumber, String amount, boolean has3rdPartyVerify, PaymentCallback paymentCallback) {
        Log.d("______Globex_SDKManager", "purchase: ");
        CallbackReceiver.paymentCallback = paymentCallback;
        // Clearing the other slots leaves paymentCallback as the sole dispatch target, so a
        // verify, inquiry or merchant-info callback left from an earlier request cannot receive
        // this purchase's results.
        CallbackReceiver.reserveCallback = null;
        CallbackReceiver.merchantInfoCallback = null;
        CallbackReceiver.balanceInquiryCallback = null;
        CallbackReceiver.verifyCallback = null;
        Intent intent = new Intent();
        // The class name is the target package followed by .activities.CardPaymentActivity,
        // forming a fully qualified activity name inside that package.
        StringBuilder sb = new StringBuilder();
        sb.append("com.lanmedor.airik");
        sb.append(".activities.CardPaymentActivity");
        intent.setComponent(new ComponentName("com.lanmedor.airik", sb.toString()));
        // amount and reserveNumber are sent unchanged as strings, and externalAppPackageName
        // carries the same prefix that the action names matched in onReceive use.
        intent.putExtra("externalPurchaseAmount", amount);
        intent.putExtra("externalInvoiceReserveNumber", reserveNumber);
        intent.putExtra("externalAppPackageName", "com.lanmedor.sdk.rahpos.rahyab");
        intent.putExtra("has3rdPartyVerify", has3rdPartyVerify);
        intent.putExtra("txnType", 1);
        try {
            // startActivity throws, for example ActivityNotFoundException, when no installed app
            // provides the component; the catch logs it and calls onPaymentInitializationFailed
            // with code 404, a fixed message, the reserveNumber and empty card fields.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            paymentCallback.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", reserveNumber, "", "");
        }
    }
}
