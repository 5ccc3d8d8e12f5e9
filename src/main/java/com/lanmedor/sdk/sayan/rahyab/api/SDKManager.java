/*
 * Starts a card payment in a separate terminal app and routes that app's reply broadcasts back to
 * the caller. startCardPayment stores the caller's PaymentCallback in a static field of
 * CallbackReceiver and then launches a fixed external activity with the amount and reserve number
 * as extras. When a result broadcast arrives, CallbackReceiver.onReceive reads its extras into
 * strings and picks a callback by the intent's action. The three static listener fields are shared
 * state: onReceive serves only the first non-null one, checked in the order card, simple, merchant
 * info, and none is cleared here, so a listener stays registered after its result.
 */
package com.lanmedor.sdk.sayan.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import app.poscallbacks.PaymentCallback;
import app.poscallbacks.MerchantInfoCallback;
import callbacks.SimplePaymentCallback;

public class SDKManager {

    /**
     * Returns once the activity is launched, not when the payment ends; the outcome comes later
     * through CallbackReceiver. Only cardPaymentListener is set here, so a simplePaymentListener
     * or merchantInfoListener left from earlier stays set but is shadowed, because onReceive
     * checks cardPaymentListener first.
     */
    public static void startCardPayment(Context context, final String reserveNumber, final String purchaseAmount, PaymentCallback listener) {
        // Stored before the launch so the listener is already in place when a reply broadcast is
        // received.
        CallbackReceiver.cardPaymentListener = listener;

        Intent intent = new Intent();
        // An explicit component sends the launch to exactly this activity; if that package or
        // activity is not installed, startActivity throws and the catch below reports it.
        intent.setComponent(new ComponentName("com.rahyab.sayancard", "com.rahyab.sayancard.activities.CardPaymentActivity"));
        intent.putExtra("externalPurchaseAmount", purchaseAmount);
        intent.putExtra("externalInvoiceReserveNumber", reserveNumber);
        // The same package name is the prefix of every action onReceive matches, so a change here
        // has to be made there as well.
        intent.putExtra("externalAppPackageName", "com.lanmedor.sdk.sayan.rahyab");
        intent.putExtra("txnType", 1);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any launch failure, such as ActivityNotFoundException when the target app is absent,
            // is reported at once through the passed listener with code 404, a fixed message, the
            // caller's reserve number and empty strings for the card fields.
            listener.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", reserveNumber, "", "");
        }
    }

    /**
     * Static nested receiver, so it can be created without an SDKManager instance; it gets its
     * listeners only through the static fields below.
     */
    public static class CallbackReceiver extends BroadcastReceiver {

        public static PaymentCallback cardPaymentListener;
        public static SimplePaymentCallback simplePaymentListener;
        public static MerchantInfoCallback merchantInfoListener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every field starts as an empty string and errorCode as 0, so a broadcast missing an
            // extra still yields non-null arguments; for example, an onPaymentCancelled broadcast
            // carrying only reserveNumber "123" reaches cardPaymentListener as ("123", "", "").
            String terminalNo = "", merchantId = "", posSerial = "", ref = "", maskedPan = "", panHash = "", txnDate = "", txnTime = "",
                    reserveNumber = "", traceNumber = "", rrn = "", amount = "", errDesc = "",
                    merchantNameFa = "", appVersion = "";
            int errorCode = 0;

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

            if (intent.hasExtra("panHash")) {
                panHash = intent.getExtras().getString("panHash", "");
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
                // getInt returns the default 0 when errorCode was sent as another type, such as a
                // string, so a mismatched sender shows up as code 0.
                errorCode = intent.getExtras().getInt("errorCode", 0);
            }

            if (intent.hasExtra("errorDescription")) {
                errDesc = intent.getExtras().getString("errorDescription", "");
            }

            if (intent.hasExtra("merchantNameFa")) {
                merchantNameFa = intent.getExtras().getString("merchantNameFa", "");
            }

            if (intent.hasExtra("appVersion")) {
                appVersion = intent.getExtras().getString("appVersion", "");
            }

            // Objects.equals tolerates a null action: such an intent matches no branch and no
            // callback runs. An action outside the listed names is ignored the same way.
            if (cardPaymentListener != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentSucceed")) {
                    cardPaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentInitializationFailed")) {
                    cardPaymentListener.onPaymentInitializationFailed(errorCode, errDesc, reserveNumber, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentFailed")) {
                    cardPaymentListener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentCancelled")) {
                    cardPaymentListener.onPaymentCancelled(reserveNumber, maskedPan, panHash);
                }
            } else if (simplePaymentListener != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentSucceed")) {
                    // The simple callback gets a narrower argument list: no amount or panHash on
                    // success, and only code and description on initialization failure.
                    simplePaymentListener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentInitializationFailed")) {
                    simplePaymentListener.onPaymentInitializationFailed(errorCode, errDesc);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentFailed")) {
                    simplePaymentListener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onPaymentCancelled")) {
                    simplePaymentListener.onPaymentCancelled(reserveNumber, maskedPan);
                }
            } else if (merchantInfoListener != null) {
                if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onMerchantInfoInquirySucceed")) {
                    // Only merchant name, terminal, merchant id, serial and app version come from
                    // the intent; the other six positions are passed as empty strings.
                    merchantInfoListener.onMerchantInfoInquirySucceed(merchantNameFa, "", terminalNo, merchantId, "", "", posSerial, "", "", "", appVersion);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onMerchantInfoInquiryInitializationFailed")) {
                    merchantInfoListener.onMerchantInfoInquiryInitializationFailed(errorCode, errDesc);
                } else if (Objects.equals(intent.getAction(), "com.lanmedor.sdk.sayan.rahyab.onMerchantInfoInquiryFailed")) {
                    merchantInfoListener.onMerchantInfoInquiryFailed(errorCode, errDesc);
                }
            }
        }
    }
}
