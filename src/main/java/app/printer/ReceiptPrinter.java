/*
 * Prints a receipt image page by page on the device printer. print scales the image, optionally
 * cuts it into strips, and wraps them in a ReportPageProvider. printPage asks the provider for one
 * page at a time, renders that page to a bitmap and sends it to the printer. The printer's result
 * is handled on the main thread and, after a delay, starts the next index. A null page ends the
 * chain and calls the caller's callback, while a failed page reports a message through the error
 * callback and stops.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import device.PrinterDevice;
import helpers.DialogHelper;
import service.PrinterService;

import java.util.ArrayList;
import java.util.Locale;

public class ReceiptPrinter {
    /**
     * Row height of each strip made by splitBitmap.
     */
    private static final int CHUNK_HEIGHT = 500;
    /**
     * Bound to the main looper, so onNotify hands every printer result to the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * prepareAndPrint passes this as the error callback for every page; it is separate from the
     * callback argument of print.
     */
    public ActionCallback callback;
    public long lastCheckTime = 0;
    public long lastStatusTime = -1;
    public int attempts = 0;
    public int maxAttempts = 0;
    /**
     * Last printer status read while a result is handled; it chooses the error message.
     */
    public int status;
    public final PrinterDevice printer = DeviceUtils.getPrinterDevice();

    public ReceiptPrinter() {
    }

    public void print(Context context, Bitmap sourceBitmap, boolean printListener, int density, Language language, boolean isPrintSignature, ActionCallback callback) {

        // Only a non-empty image is scaled to 384 pixels wide and keeps its height, so a 576x1200
        // image becomes 384x1200.
        if(sourceBitmap.getWidth()>0) {
            if(sourceBitmap.getWidth()!=384){
                sourceBitmap=Bitmap.createScaledBitmap(sourceBitmap,384,sourceBitmap.getHeight(),false);
            }
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        Log.e("os_version: ",""+DeviceUtils.getSdkVersion(context));
        // Once the first test passes, the second reduces to !printListener. The image stays whole
        // only when the SDK version is at least 16468 and printListener is false; any other case
        // splits it.
        if (DeviceUtils.getSdkVersion(context) >= 16468L && (DeviceUtils.getSdkVersion(context) < 16468L || !printListener)) {
            bitmaps.add(sourceBitmap);
        } else {
            bitmaps = splitBitmap(sourceBitmap);
        }

        ReportPageProvider provider = new ReportPageProvider(context, language, isPrintSignature, bitmaps);
        // Start at index 0, the header page.
        printPage(context, provider, 0, density, callback);
    }

    // Cuts the bitmap into strips of CHUNK_HEIGHT rows; the last strip holds the remaining rows
    public final ArrayList<Bitmap> splitBitmap(Bitmap source) {
        ArrayList<Bitmap> chunks = new ArrayList<>();

        int height = source.getHeight();
        // Height 1200 gives 2 full strips and 200 rows left over, so there are 3 strips at y 0,
        // 500 and 1000 with heights 500, 500 and 200. Height 1000 gives exactly 2 strips of 500,
        // and height 0 gives none, so the list comes back empty.
        int pages = height / CHUNK_HEIGHT;
        int lastPageHeight = height % CHUNK_HEIGHT;
        int yOffset = 0;
        if (lastPageHeight == 0) {
            lastPageHeight = CHUNK_HEIGHT;
        } else {
            pages = pages + 1;
        }

        for (int i = 0; i < pages; i++) {

            if (i != 0) {
                yOffset += CHUNK_HEIGHT;

            }
            int bitmapWidth = source.getWidth();
            Bitmap resBitmap;
            if (pages != i + 1) {
                resBitmap = Bitmap.createBitmap(source, 0, yOffset, bitmapWidth, CHUNK_HEIGHT);
            } else {
                resBitmap = Bitmap.createBitmap(source, 0, yOffset, bitmapWidth, lastPageHeight);
            }
            if (resBitmap != null) {
                chunks.add(resBitmap);
            }

        }

        return chunks;
    }
    /**
     * Continuation for a page that printed successfully: it moves on to the following index and
     * ignores the printer result.
     */
    private void printNextPage(Context context, ScreenFactory provider, int index, int density, ActionCallback callback, Object[] printerResult) {
        printPage(context, provider, index + 1, density, callback);
    }

    /**
     * Readies the printer, renders the page view into a bitmap and sends it. The caller's callback
     * becomes the success continuation.
     */
    public final void prepareAndPrint(Context context, Page view, int density, ActionCallback callback) {
        printer.prepare();
        final Bitmap bitmap = DialogHelper.viewToBitmap(view.render(context));
        sendBitmap(bitmap, this.callback, density, callback);
    }

    /**
     * A null page means every page has printed, so the final callback fires once. Otherwise the
     * page is printed and its success comes back here with index + 1.
     */
    public final void printPage(Context context, ScreenFactory provider, int index, int density, ActionCallback callback) {
        Page nextPage = provider.createScreen(context, index);
        if (nextPage != null) {
            prepareAndPrint(context, nextPage, density, data -> printNextPage(context, provider, index, density, callback, data));
        } else if (callback != null) {
            callback.onResult();
        }
    }

    /**
     * Loads the bitmap and density into the printer before starting the job; the result arrives
     * later through the listener.
     */
    public final void sendBitmap(Bitmap bitmap, ActionCallback errorCallback, int density, ActionCallback callback) {
        printer.setBitmap(bitmap);
        Bundle bundle = new Bundle();
        bundle.putInt("density", density);
        printer.setConfig(bundle);
        printer.print(new PrinterService.PrinterListener() {

            private static void runCallback(ActionCallback callback) {
                callback.onResult();
            }

            // A zero retCode counts as success, but the next page follows only when the status is
            // also 1. Any nonzero retCode picks a message by status.
            private void notifyResult(int retCode, ActionCallback callback, int density, ActionCallback errorCallback) {
                status = printer.getStatus();
                Log.d("PrinterUtil", "Printer Status: " + status);
                Log.d("PrinterUtil", "Printer Notify retCode: " + retCode);
                if (retCode == 0) {
                    Log.d("PrinterUtil", "Printer Notified. Successful End");
                    // success

                    if (callback != null) {
                        if (status == 1) {
                            // The delay grows with density: density 15 waits 150 ms, while density
                            // 10 or less waits 500 ms.
                            new Handler().postDelayed(() -> runCallback(callback), density > 10 ? density * 10 : 500L);
                            Log.d("PrinterUtil", "Print End Callback");
                        }
                    }
                } else {
                    Log.d("PrinterUtil", "Printer Notified. ERROR");
                    // Each listed status has its own message. Any other status falls to the
                    // default, which shows both status and retCode.
                    switch (status) {
                        case 0:
                            errorCallback.onResult("کاغذ پرینتر تمام شده است. لطفا رول جدید قرار داده و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;

                        case 7:
                            errorCallback.onResult("بخاطر ولتاژ پایین پرینتر امکان لیفت هد ندارد. \n لطفا دستگاه را به شارژ اتصال و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;

                        case 3:
                            errorCallback.onResult("بخاطر حرارت بالای ایجاد شده امکان ادامه پرینت وجود ندارد\n لطفا کمی تامل نمایید و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;

                        case 6:
                            errorCallback.onResult("امکان پرینت همزمان دو رسید وجود ندارد.\n لطفا تا اتمام پرینت رسید قبلی تامل نمایید سپس جهت پرینت رسید جدید دکمه تایید را لمس نمایید.");
                            break;
                        case 9:
                            errorCallback.onResult("دمای پرینتر پایین تر از حد مجاز آمده است. \n لطفا دستگاه را به محیط گرم تری منتقل نموده و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;
                        case 5:
                            errorCallback.onResult("کاغذ پرینتر مچاله شده است.\n لطفا رول کاغذ و درب پرینتر را چک نمایید و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;
                        case 4:
                            errorCallback.onResult("ولتاژ مورد نیاز برای ادامه پرینت تامین نمی\u200cگردد.\n لطفا دستگاه را به شارژ اتصال و جهت پرینت مجدد دکمه تایید را لمس نمایید.");
                            break;
                        default:
                            errorCallback.onResult(String.format(Locale.ENGLISH, "خطا در هنگام پرینت (خطا %d، %d) " + "\n" + "لطفا جهت پرینت مجدد دکمه تایید را لمس نمایید.", status, retCode));
                    }
                }


            }

            @Override
            public void onNotify(int retCode) {
                // Moves the result onto the main-thread handler so the callbacks and the delayed
                // Handler in notifyResult run there.
                handler.post(() -> notifyResult(retCode, callback, density, errorCallback));
            }
        });
    }
}
