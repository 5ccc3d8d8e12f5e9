/*
 * Turns a payment app's result broadcast into calls on a single PaymentCallback. The caller sets
 * the static listener and actionPrefix before the broadcast arrives; onReceive then reads each
 * known extra, defaulting to empty strings and error code 0, and calls the callback method whose
 * name follows the prefix in the action.
 */
package com.lanmedor.sdk.sep.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.poscallbacks.PaymentCallback;

public class CallbackReceiver extends BroadcastReceiver {

    public static PaymentCallback listener;
    /**
     * Joined with a dot to each action suffix; if left null, the comparisons are made against
     * strings like "null.onPaymentSucceed", because Java string concatenation renders null that
     * way.
     */
    public static String actionPrefix;

    @Override
    public void onReceive(Context context, Intent intent) {
        // These defaults keep every callback argument non-null: an absent extra stays "" and an
        // absent errorCode stays 0.
        String terminalNo = "", merchantId = "", posSerial = "", ref = "", maskedPan = "", panHash = "", txnDate = "", txnTime = "",
                reserveNumber = "", traceNumber = "", rrn = "", amount = "", errDesc = "";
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
            // A non-int errorCode extra also ends up as 0, since getInt falls back to its default
            // on a type mismatch.
            errorCode = intent.getExtras().getInt("errorCode", 0);
        }

        if (intent.hasExtra("errorDescription")) {
            errDesc = intent.getExtras().getString("errorDescription", "");
        }

        if (intent.hasExtra("panHash")) {
            panHash = intent.getExtras().getString("panHash", "");
        }

        // With no listener set the broadcast is dropped, and an action matching none of the four
        // names is ignored too. Nothing here clears listener, so it keeps receiving later
        // broadcasts.
        if (listener != null) {
            if (intent.getAction().equals(actionPrefix + ".onPaymentSucceed")) {
                listener.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
            } else if (intent.getAction().equals(actionPrefix + ".onPaymentInitializationFailed")) {
                // Initialization failure and cancellation carry no terminal or amount fields;
                // values parsed for those are simply not passed on.
                listener.onPaymentInitializationFailed(errorCode, errDesc, reserveNumber, maskedPan, panHash);
            } else if (intent.getAction().equals(actionPrefix + ".onPaymentFailed")) {
                listener.onPaymentFailed(errorCode, errDesc, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);
            } else if (intent.getAction().equals(actionPrefix + ".onPaymentCancelled")) {
                listener.onPaymentCancelled(reserveNumber, maskedPan, panHash);
            }
        }
    }
}
