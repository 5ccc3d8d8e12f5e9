/*
 * Launches a card payment in another app through an explicit activity intent, and routes the
 * results that come back as broadcasts to whichever callback is registered. startCardPayment
 * stores its callback in CallbackReceiver's static fields, clears the other two, and then starts
 * the activity. CallbackReceiver.onReceive copies every known extra into locals and dispatches on
 * the intent action, which is getSdkPackage() plus a fixed suffix. Because the callbacks are
 * static, only one is active at a time, and each new start replaces the earlier one.
 * startCardPayment must run before a result broadcast arrives, or the broadcast finds no callback
 * and is dropped.
 */
package com.lanmedor.sdk.sepehr.rahyab.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import callback.LegacyPaymentCallback;
import app.poscallbacks.MerchantInfoCallback;
import app.poscallbacks.PaymentCallback;

public class SDKManager {

    /**
     * Sent to the other app as externalAppPackageName and used as the prefix of every action name
     * onReceive matches, so changing it changes both in step.
     */
    public static String sdkPackage = "com.lanmedor.sdk.sepehr.rahyab";

    public static String getSdkPackage() {
        return sdkPackage;
    }

    /**
     * The amount goes out as a string exactly as given. purchaseType is forwarded unchanged, while
     * txnType is always 1.
     */
    public static void startCardPayment(Context context, String reserveNumber, String amount, int purchaseType, PaymentCallback paymentCallback) {

        // Clearing the other two fields means a null paymentCallback leaves nothing to dispatch
        // to, instead of reaching a callback left over from an earlier call.
        CallbackReceiver.paymentCallback = paymentCallback;
        CallbackReceiver.merchantInfoCallback = null;
        CallbackReceiver.legacyPaymentCallback = null;

        Intent intent = new Intent();
        // The explicit component targets one activity in another package. If that app is absent,
        // startActivity throws and the catch below reports the failure.
        ComponentName cn = new ComponentName("com.lanmedor.rahyab.sepehr", "com.lanmedor.rahyab.sepehr" + ".activities.CardPaymentActivity");
        intent.setComponent(cn);

        intent.putExtra("externalPurchaseAmount", amount);
        intent.putExtra("externalInvoiceReserveNumber", reserveNumber);
        intent.putExtra("externalAppPackageName", getSdkPackage());
        intent.putExtra("txnType", 1);
        intent.putExtra("purchaseType", purchaseType);

        try {

            context.startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();

            // The failure is reported synchronously through the same callback, with code 404 and
            // empty masked PAN and hash. paymentCallback must be non-null here, or this line
            // itself throws.
            paymentCallback.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", reserveNumber, "", "");

        }

    }

    /**
     * The callbacks are static so that any instance of this receiver sees what startCardPayment
     * stored.
     */
    public static class CallbackReceiver extends BroadcastReceiver {

        public static PaymentCallback paymentCallback;
        public static LegacyPaymentCallback legacyPaymentCallback;
        public static MerchantInfoCallback merchantInfoCallback;

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every value starts empty (errorCode at 0), so a missing extra reaches the callbacks
            // as "" or 0, never as null.
            String terminalNo = "";
            String merchantId = "";
            String terminalNo2 = "";
            String merchantId2 = "";
            String posSerial = "";
            String ref = "";
            String maskedPan = "";
            String txnDate = "";
            String txnTime = "";
            String reserveNumber = "";
            String traceNumber = "";
            String rrn = "";
            String amount = "";
            String panHash = "";
            String merchantNameFa = "";
            String merchantNameEn = "";
            String teleNo = "";
            String accountStatus = "";
            String paymentStatusId = "";
            int errorCode = 0;
            String errorDescription = "";

            if (intent.hasExtra("terminalNo")) {

                // hasExtra being true implies getExtras() is non-null. getString with a default
                // also returns "" when the extra is null or is not a string.
                terminalNo = intent.getExtras().getString("terminalNo", "");

            }

            if (intent.hasExtra("merchantId")) {

                merchantId = intent.getExtras().getString("merchantId", "");

            }

            if (intent.hasExtra("terminalNo2")) {

                terminalNo2 = intent.getExtras().getString("terminalNo2", "");

            }

            if (intent.hasExtra("merchantId2")) {

                merchantId2 = intent.getExtras().getString("merchantId2", "");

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

            if (intent.hasExtra("panHash")) {

                panHash = intent.getExtras().getString("panHash", "");

            }

            if (intent.hasExtra("merchantNameFa")) {

                merchantNameFa = intent.getExtras().getString("merchantNameFa", "");

            }

            if (intent.hasExtra("merchantNameEn")) {

                merchantNameEn = intent.getExtras().getString("merchantNameEn", "");

            }

            if (intent.hasExtra("teleNo")) {

                teleNo = intent.getExtras().getString("teleNo", "");

            }

            if (intent.hasExtra("accountStatus")) {

                accountStatus = intent.getExtras().getString("accountStatus", "");

            }

            if (intent.hasExtra("paymentStatusId")) {

                paymentStatusId = intent.getExtras().getString("paymentStatusId", "");

            }

            if (intent.hasExtra("errorCode")) {

                // Read as an int, so an errorCode sent as a string falls back to 0.
                errorCode = intent.getExtras().getInt("errorCode", 0);

            }

            if (intent.hasExtra("errorDescription")) {

                errorDescription = intent.getExtras().getString("errorDescription", "");

            }

            // Only the first non-null callback is served, in the order payment, legacy, merchant
            // info. An action that does not match that callback's names is ignored, even if it
            // would match another type.
            if (paymentCallback != null) {

                // Objects.equals tolerates a broadcast with no action, which then matches nothing.
                if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentSucceed")) {

                    // This is the only branch that passes amount; the legacy success and failure
                    // calls at 234 and 242 omit it.
                    paymentCallback.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentInitializationFailed")) {

                    paymentCallback.onPaymentInitializationFailed(errorCode, errorDescription, reserveNumber, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentFailed")) {

                    paymentCallback.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, amount, txnDate, txnTime, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentCancelled")) {

                    paymentCallback.onPaymentCancelled(reserveNumber, maskedPan, panHash);

                }

            } else if (legacyPaymentCallback != null) {

                // Receives the same actions and values as the branch above, without amount.
                if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentSucceed")) {

                    legacyPaymentCallback.onPaymentSucceed(terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentInitializationFailed")) {

                    legacyPaymentCallback.onPaymentInitializationFailed(errorCode, errorDescription, reserveNumber, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentFailed")) {

                    legacyPaymentCallback.onPaymentFailed(errorCode, errorDescription, terminalNo, merchantId, posSerial, reserveNumber, traceNumber, rrn, ref, txnDate, txnTime, maskedPan, panHash);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onPaymentCancelled")) {

                    legacyPaymentCallback.onPaymentCancelled(reserveNumber, maskedPan, panHash);

                }

            } else if (merchantInfoCallback != null) {

                // Reached only when both payment callbacks are null. startCardPayment always
                // clears this field, so it never fires after a card payment.
                if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onMerchantInfoInquirySucceed")) {

                    // The last argument is always an empty string.
                    merchantInfoCallback.onMerchantInfoInquirySucceed(merchantNameFa, merchantNameEn, terminalNo, merchantId, terminalNo2, merchantId2, posSerial, teleNo, accountStatus, paymentStatusId, "");

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onMerchantInfoInquiryInitializationFailed")) {

                    merchantInfoCallback.onMerchantInfoInquiryInitializationFailed(errorCode, errorDescription);

                } else if (Objects.equals(intent.getAction(), SDKManager.getSdkPackage() + ".onMerchantInfoInquiryFailed")) {

                    merchantInfoCallback.onMerchantInfoInquiryFailed(errorCode, errorDescription);

                }

            }

        }

    }

}
