/*
 * Detects which payment terminal app is present on a supported device, starts a one-time
 * background setup, and routes card payments to the matching SDK. detectTerminal must run first.
 * On a matching model it assigns sdkCore and appSettings and starts the single thread instance,
 * which polls sdkCore every 200 ms and then fills the printer, config, channel reader and updater
 * fields. It returns the first terminal type whose package is installed with the expected
 * signature hash. startSdkTransaction uses that type to pick an SDK entry call and adapts the
 * SDK's payment outcomes to the caller's PaymentResultCallback.
 */
package app.printer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.lanmedor.sdk.irankish.rahyab.api.SDKManager;

import helpers.NetworkStateHelper;
import g7.SecurityUtils;

import g8.SdkVersionInfo;

import app.poscallbacks.PaymentCallback;

import info.PrinterInfo;

import k8.ConfigStore;

import device.PrinterDevice;

import u8.AppSettings;

public class DeviceUtils extends Thread {

    /**
     * Assigned only in detectTerminal. getPrinterDevice, getDeviceInfo, getConfigStore and run all
     * dereference it with no null check.
     */
    public static NetworkStateHelper sdkCore;
    /**
     * Set only by the constructor, so it stays null until detectTerminal has built the thread
     * instance; getSdkVersion logs from it.
     */
    public static SdkVersionInfo versionInfo;
    public static AppConfig configHolder;
    /**
     * Created by run once sdkCore reports ready. printImage checks it for null and skips printing
     * until then.
     */
    public static ReceiptPrinter printer;
    public static ChannelIdReader channelReader;
    /**
     * Shared by detectTerminal and getSdkVersion; getSdkVersion fetches it itself if
     * detectTerminal has not yet set it.
     */
    public static AppSettings appSettings;
    @SuppressLint("StaticFieldLeak")
    public static volatile DeviceUtils instance = null;
    public static PrinterConfig updater;
    /**
     * Computed once when the class loads: the absolute hash of the model name divided by pi,
     * truncated toward zero. Example: a hash of -1000 gives 1000 / 3.14159 = 318.3, so 318.
     * Math.abs leaves Integer.MIN_VALUE negative, which yields a negative code.
     */
    public static final int deviceCode = (int) (Math.abs(Build.MODEL.hashCode()) / Math.PI);
    /**
     * Kept for run, which passes it to ChannelIdReader on the background thread.
     */
    public Context context;

    /**
     * Only detectTerminal constructs this, inside its lock and before calling start.
     */
    public DeviceUtils(Context context) {
        this.context = context;
        versionInfo = SdkVersionInfo.getInstance(context);
    }

    /**
     * Returns the stored version data, decoded by SecurityUtils and parsed as a long. A decoded
     * value that is not a plain integer throws NumberFormatException.
     */
    public static long getSdkVersion(Context context) {
        if (appSettings == null)
            appSettings = AppSettings.getInstance(context);
        String versionName = appSettings.getVersionData().getValue();

        // versionInfo is set only by the constructor, so this line needs detectTerminal to have
        // created the instance first.
        Log.d("SDKManager", "SDK VERSION : " + versionInfo.getVersion());
        return Long.parseLong(SecurityUtils.decodeValue(versionName));
    }

    /**
     * Delegates straight to sdkCore. On a model whose code does not match, detectTerminal never
     * sets sdkCore, so this throws NullPointerException.
     */
    public static PrinterDevice getPrinterDevice() {
        return sdkCore.getPrinterDevice();
    }

    /**
     * True only when the hash that SecurityUtils computes for the package equals the fixed
     * constant exactly, including its trailing newline, so any difference in text form fails the
     * check.
     */
    public static boolean isSignatureValid(String packageName, PackageManager packageManager) {
        return SecurityUtils.getSignatureHash(packageName, packageManager).equals("DGzFlMf0HkrELUu/+malx6oVODcl0hOEOXdxN6+FSRY=\n");

    }

    /**
     * Needs detectTerminal to have assigned sdkCore first, as getPrinterDevice does.
     */
    public static PrinterInfo getDeviceInfo() {
        return sdkCore.getPrinterInfo();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * becomes false. Flags 0 requests no extra package details.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        boolean found;
        try {
            packageManager.getPackageInfo(packageName, 0);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;

        }
        return found;
    }

    /**
     * Needs detectTerminal to have assigned sdkCore first, as getPrinterDevice does.
     */
    public static ConfigStore getConfigStore() {
        return sdkCore.getConfigStore();
    }

    /**
     * Returns UNKNOWN with no side effects when the model code differs. On a match, each call
     * reassigns sdkCore and appSettings before the package checks.
     */
    public static TerminalType detectTerminal(Context context) {

        // Terminal detection only runs on the expected device model
        if (deviceCode == 658713910) {
            sdkCore = NetworkStateHelper.getInstance(context);
            appSettings = AppSettings.getInstance(context);

            // Double-checked locking starts the thread at most once even when several threads call
            // this; starting the same Thread twice would throw IllegalThreadStateException.
            if (instance == null) {
                synchronized (DeviceUtils.class) {
                    if (instance == null) {
                        instance = new DeviceUtils(context);
                        instance.start();
                    }
                }
            }

            // A failing initializer is only printed, so terminal detection still returns a result.
            try {
                d8.SdkInitializer.initialize(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            PackageManager packageManager = context.getPackageManager();
            // Packages are checked in a fixed order, and the first that is both installed and
            // signed with the expected hash wins. Example: with the packages behind SEP_IKCC and
            // SEP both valid, SEP_IKCC is returned because it is checked first.
            if (isPackageInstalled("com.lanmedor.sepIkcc", packageManager) && isSignatureValid("com.lanmedor.sepIkcc", packageManager))
                return TerminalType.SEP_IKCC;
            else if (isPackageInstalled("com.lanmedor.airik", packageManager) && isSignatureValid("com.lanmedor.airik", packageManager))
                return TerminalType.AIRIK;
            else if (isPackageInstalled("com.lanmedor.payonepos", packageManager) && isSignatureValid("com.lanmedor.payonepos", packageManager))
                return TerminalType.FANAVA;
            else if (isPackageInstalled("com.lanmedor.novinpay", packageManager) && isSignatureValid("com.lanmedor.novinpay", packageManager))
                return TerminalType.PNA;
            else if (isPackageInstalled("com.lanmedor.rahyab.sepehr", packageManager) && isSignatureValid("com.lanmedor.rahyab.sepehr", packageManager))
                return TerminalType.SEPEHR;
            else if (isPackageInstalled("com.rahyab.sayancard", packageManager) && isSignatureValid("com.rahyab.sayancard", packageManager))
                return TerminalType.SAYAN_CARD;
            else if (isPackageInstalled("com.lanmedor.parsian", packageManager) && isSignatureValid("com.lanmedor.parsian", packageManager))
                return TerminalType.PEC;
            else if (isPackageInstalled("com.lanmedor.rahpos.irankish", packageManager) && isSignatureValid("com.lanmedor.rahpos.irankish", packageManager))
                return TerminalType.IKC;
            else if (isPackageInstalled("com.lanmedor.rahpos.navaco", packageManager) && isSignatureValid("com.lanmedor.rahpos.navaco", packageManager))
                return TerminalType.NAVACO;
            else if (isPackageInstalled("com.lanmedor.mehrana", packageManager) && isSignatureValid("com.lanmedor.mehrana", packageManager))
                return TerminalType.PEC_MEHRANA;
            else if (isPackageInstalled("com.lanmedor.sep", packageManager) && isSignatureValid("com.lanmedor.sep", packageManager))
                return TerminalType.SEP;
        }
        // Reached on a model whose code does not match, or when none of the listed packages passes
        // both checks.
        return TerminalType.UNKNOWN;
    }

    /**
     * Forwards every argument unchanged to the printer created by run. Before that, the call is
     * silently dropped and callbackLite is never invoked.
     */
    public static void printImage(Context context, Bitmap image,
                                  boolean hasHeader, int density,
                                  Language language, boolean keepSpace,
                                  ActionCallback callbackLite) {
        if (printer != null)
            printer.print(context, image, hasHeader, density, language, keepSpace, callbackLite);
    }

    /**
     * Dispatches on terminal; a value with no branch, such as UNKNOWN, starts nothing and never
     * calls callback. Each branch forwards only some arguments: amount reaches only SEPEHR,
     * queryAfterTimeout only FANAVA, AIRIK and PNA, and showCancel, appName and appLogo only IKC
     * and SEP_IKCC.
     */
    public static void startSdkTransaction(Context context, TerminalType terminal, String merchantId, String terminalId,
                                           int amount, final boolean queryAfterTimeout,
                                           String showCancel, String appName, String appLogo, final PaymentResultCallback callback) {

        if (terminal == TerminalType.IKC) {

            // Every branch maps SDK outcomes to the caller the same way: a failed payment goes to
            // onTransactionResult, success to onTransactionSuccess, cancellation to
            // onTransactionError and an initialization failure to onTransactionFailure, with
            // arguments in unchanged order.
            PaymentCallback paymentCallback = new PaymentCallback() {

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    // A failure carries the response code and return value together with the full
                    // receipt fields, and the caller gets all of them through onTransactionResult.
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    // Success passes the receipt fields without a response code or return value.
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    // Cancellation carries only the three error strings, with no amount or receipt
                    // fields.
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    // Only the original amount and the error texts are passed on here, unlike the
                    // receipt fields of the other outcomes.
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // The IKC SDK receives terminalId before merchantId, the reverse of this method's
            // parameter order, followed by the three display options.
            SDKManager.startCardPayment(context, terminalId, merchantId, showCancel, appName, appLogo, paymentCallback);

        } else if (terminal == TerminalType.SEP_IKCC) {

            // Same adapter as the IKC branch; only the SDK entry point differs.
            PaymentCallback paymentCallback = new PaymentCallback() {

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // Uses startPspHelper rather than startCardPayment, with the same arguments as the IKC
            // call, including showCancel, appName and appLogo.
            com.lanmedor.sdk.sepIkcc.rahyab.api.SDKManager.startPspHelper(context, terminalId, merchantId, showCancel, appName, appLogo, paymentCallback);

        } else if (terminal == TerminalType.FANAVA) {

            // FANAVA and AIRIK build the same adapter shape and both call a purchase entry point.
            PaymentCallback paymentCallback = new PaymentCallback() {


                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }


                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }


                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }


                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // queryAfterTimeout is forwarded here; showCancel, appName, appLogo and amount are
            // not.
            com.lanmedor.sdk.fanava.rahyab.api.SDKManager.purchase(context, terminalId, merchantId, queryAfterTimeout, paymentCallback);

        } else if (terminal == TerminalType.AIRIK) {

            PaymentCallback paymentCallback = new PaymentCallback() {

                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // Same argument list as the FANAVA purchase call, on the AIRIK SDK.
            com.lanmedor.sdk.airik.rahyab.api.SDKManager.purchase(context, terminalId, merchantId, queryAfterTimeout, paymentCallback);

        } else if (terminal == TerminalType.PNA) {

            // PNA and PEC use a different callback interface whose method names drop the Payment
            // prefix; the mapping to the caller's methods is unchanged.
            pnacallbacks.PaymentCallback paymentCallback = new pnacallbacks.PaymentCallback() {

                @Override
                public void onFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // startPurchase also takes queryAfterTimeout, but no display options or amount.
            com.lanmedor.sdk.pna.rahyab.api.SDKManager.startPurchase(context, terminalId, merchantId, queryAfterTimeout, paymentCallback);

        } else if (terminal == TerminalType.SAYAN_CARD) {

            // Same adapter shape as IKC. The SDK call takes only the context, the two IDs and the
            // adapter.
            PaymentCallback paymentCallback = new PaymentCallback() {
                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // No amount, timeout flag or display options are passed to this SDK.
            com.lanmedor.sdk.sayan.rahyab.api.SDKManager.startCardPayment(context, terminalId, merchantId, paymentCallback);

        } else if (terminal == TerminalType.SEPEHR) {

            PaymentCallback paymentCallback = new PaymentCallback() {

                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // The only branch that forwards amount, placed after merchantId.
            com.lanmedor.sdk.sepehr.rahyab.api.SDKManager.startCardPayment(context, terminalId, merchantId, amount, paymentCallback);

        } else if (terminal == TerminalType.PEC) {

            // Reuses the PNA callback interface for the PEC SDK, with the same mapping.
            pnacallbacks.PaymentCallback paymentCallback = new pnacallbacks.PaymentCallback() {

                @Override
                public void onFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            com.lanmedor.sdk.parsian.rahyab.api.SDKManager.startCardPayment(context, terminalId, merchantId, paymentCallback);

        } else if (terminal == TerminalType.PEC_MEHRANA) {

            // PEC_MEHRANA and NAVACO build their adapter from i7.InvoicePaymentCallback, whose
            // overridden method names match PaymentCallback's, so the mapping stays the same.
            i7.InvoicePaymentCallback paymentCallback = new i7.InvoicePaymentCallback() {

                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // Context, terminalId, merchantId and the adapter only.
            com.lanmedor.sdk.mehrana.rahyab.api.SDKManager.startCardPayment(context, terminalId, merchantId, paymentCallback);

        } else if (terminal == TerminalType.NAVACO) {

            i7.InvoicePaymentCallback paymentCallback = new i7.InvoicePaymentCallback() {
                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                @SuppressLint("DefaultLocale")
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            };
            // NAVACO starts through startCardActivity with the same four arguments.
            com.lanmedor.sdk.navaco.rahyab.api.SDKManager.startCardActivity(context, terminalId, merchantId, paymentCallback);

        } else if (terminal == TerminalType.SEP) {
            // SEP goes through n7.SepPaymentLauncher instead of an SDKManager. The adapter is
            // passed inline and keeps the same mapping.
            n7.SepPaymentLauncher.startPayment(context, terminalId, merchantId, new PaymentCallback() {

                @Override
                public void onPaymentFailed(int responseCode, String returnValue, String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionResult(responseCode, returnValue, strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentSucceed(String strFormattedAmount, String strTransactionAmount, String strResponse, String strRRN, String strSettlement, String strTerminalNum, String strMaskedCardNumber, String strTrace, String cardFullName, String arqc, String cardCVM, String originalMessage) {
                    callback.onTransactionSuccess(strFormattedAmount, strTransactionAmount, strResponse, strRRN, strSettlement, strTerminalNum, strMaskedCardNumber, strTrace, cardFullName, arqc, cardCVM, originalMessage);
                }

                @Override
                public void onPaymentCancelled(String errorCode, String errorMessage, String errorDescription) {
                    callback.onTransactionError(errorCode, errorMessage, errorDescription);
                }

                @Override
                public void onPaymentInitializationFailed(int responseCode, String returnValue, String strOriginalAmount, String errorMessage, String errorDescription) {
                    callback.onTransactionFailure(responseCode, returnValue, strOriginalAmount, errorMessage, errorDescription);
                }
            });
        }

    }

    /**
     * Runs on the thread started by detectTerminal. It blocks until sdkCore is ready, then creates
     * the shared helpers.
     */
    @Override
    public void run() {
        // This Thread was built without a Runnable, so super.run() does nothing.
        super.run();
        // Wait until the SDK core is ready
        while (true) {
            // Polled with no timeout, so if sdkCore never becomes ready the thread never exits and
            // printer stays null.
            if (!sdkCore.isReady()) {
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and polling resumes, so interrupting does not
                    // stop this thread.
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        // Each helper is created only if still null, so values already set elsewhere are kept.
        // Setting printer is what lets printImage start printing.
        if (printer == null) printer = new ReceiptPrinter();
        if (configHolder == null) configHolder = AppConfig.getInstance();
        if (channelReader == null) channelReader = new ChannelIdReader(context);
        if (updater == null) updater = new PrinterConfig();


    }
}
