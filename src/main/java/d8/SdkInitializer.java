package d8;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import n7.SepPaymentLauncher;

/**
 * Prepares the payment provider SDKs before a transaction: each SDK's CallbackReceiver is
 * registered for the result actions its provider app broadcasts.
 */
public class SdkInitializer {

    private static final String[] PAYMENT = {"onPaymentSucceed", "onPaymentInitializationFailed", "onPaymentFailed", "onPaymentCancelled"};
    private static final String[] APPROVE = {"onApproveSucceed", "onApproveInitializationFailed", "onApproveFailed", "onApproveCancelled"};
    private static final String[] INQUIRY = {"onInquirySucceed", "onInquiryInitializationFailed", "onInquiryFailed"};
    private static final String[] MERCHANT_INFO = {"onMerchantInfoInquirySucceed", "onMerchantInfoInquiryInitializationFailed", "onMerchantInfoInquiryFailed"};
    private static final String[] MULTIPLEXING = {"onMultiplexingSucceed", "onInitializationFailed", "onMultiplexingFailed"};

    // The application the receivers are registered with; they stay for its whole life.
    private static Context registeredWith;

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == registeredWith) return;
        registeredWith = app;

        register(app, new com.lanmedor.sdk.irankish.rahyab.api.SDKManager.CallbackReceiver(), com.lanmedor.sdk.irankish.rahyab.api.SDKManager.getAppPackageName(), PAYMENT, INQUIRY, MERCHANT_INFO, MULTIPLEXING);
        register(app, new com.lanmedor.sdk.sepIkcc.rahyab.api.SDKManager.CallbackReceiver(), com.lanmedor.sdk.sepIkcc.rahyab.api.SDKManager.getAppPackageName(), PAYMENT, INQUIRY, MERCHANT_INFO, MULTIPLEXING);
        register(app, new com.lanmedor.sdk.airik.rahyab.api.SDKManager.CallbackReceiver(), "com.lanmedor.sdk.rahpos.rahyab", PAYMENT, APPROVE, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.fanava.rahyab.api.SDKManager.CallbackReceiver(), "com.lanmedor.sdk.rahpos.rahyab", PAYMENT, APPROVE, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.pna.rahyab.api.SDKManager.CallbackReceiver(), "com.lanmedor.sdk.rahpos.rahyab", PAYMENT, APPROVE, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.sepehr.rahyab.api.SDKManager.CallbackReceiver(), com.lanmedor.sdk.sepehr.rahyab.api.SDKManager.getSdkPackage(), PAYMENT, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.sayan.rahyab.api.SDKManager.CallbackReceiver(), "com.lanmedor.sdk.sayan.rahyab", PAYMENT, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.parsian.rahyab.api.SDKManager.CallbackReceiver(), com.lanmedor.sdk.parsian.rahyab.api.SDKManager.getPackageName(), PAYMENT);
        register(app, new com.lanmedor.sdk.mehrana.rahyab.api.SDKManager.CallbackReceiver(), "com.lanmedor.sdk.mehrana.rahyab", PAYMENT, INQUIRY, MERCHANT_INFO);
        register(app, new com.lanmedor.sdk.navaco.rahyab.api.SDKManager.CallbackReceiver(), com.lanmedor.sdk.navaco.rahyab.api.SDKManager.getAppPackageName(), PAYMENT);
        register(app, new com.lanmedor.sdk.sep.rahyab.api.CallbackReceiver(), SepPaymentLauncher.appPackageName, PAYMENT);
    }

    private static void register(Context context, BroadcastReceiver receiver, String prefix, String[]... actionGroups) {
        IntentFilter filter = new IntentFilter();
        for (String[] actions : actionGroups)
            for (String action : actions)
                filter.addAction(prefix + "." + action);
        // The provider apps are other apps, so the receiver must be exported (required from Android 13 on).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }
}
