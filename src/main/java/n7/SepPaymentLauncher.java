/*
 * Opens CardPaymentActivity of the com.lanmedor.sep app with the amount, reserve number,
 * appPackageName and txnType 1 as extras. The listener and appPackageName are put into static
 * fields of CallbackReceiver before the launch, so a later call replaces them. If startActivity
 * throws, the trace is printed and the listener gets onPaymentInitializationFailed with code 404,
 * the reserve number and two empty strings.
 */
package n7;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanmedor.sdk.sep.rahyab.api.CallbackReceiver;

import app.poscallbacks.PaymentCallback;

/**
 * Starts a card payment in the SEP payment app; its result comes back to the sep CallbackReceiver.
 */
public class SepPaymentLauncher {
    public static String appPackageName = "com.lanmedor.sdk.sep.rahyab";

    public static void startPayment(Context context, String reserveNumber, String amount, PaymentCallback listener) {
        CallbackReceiver.listener = listener;
        CallbackReceiver.actionPrefix = appPackageName;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.lanmedor.sep", "com.lanmedor.sep.activities.CardPaymentActivity"));
        intent.putExtra("externalPurchaseAmount", amount);
        intent.putExtra("externalInvoiceReserveNumber", reserveNumber);
        intent.putExtra("externalAppPackageName", appPackageName);
        intent.putExtra("txnType", 1);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onPaymentInitializationFailed(404, "دسترسی به اپ اصلی پایانه میسر نیست.", reserveNumber, "", "");
        }
    }
}
