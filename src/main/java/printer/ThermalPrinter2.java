/*
 * Queues bitmaps as print lines and drives a Ddi thermal printer asynchronously. Callers set gray
 * level, line spacing and typeface, add images with printBitmap, then call printAsync. printAsync
 * opens the device, hands pendingLines to a ThermalPrinter worker, and handles byte buffers posted
 * back on a HandlerThread through handleInsertPrintData. A failed buffer, or a message with what
 * 1, leads to finishPrint, which feeds paper, waits for the device, clears the queue, closes the
 * printer and reports through the callback. A non-null workerHandler marks a print in progress,
 * and both printAsync and getStatus refuse work while it is set.
 */
package printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obmelio.ddiinterface.Ddi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logger.Log2;

public class ThermalPrinter2 implements PrinterApi {
    //逻辑打印行
    public List<PrintLine> pendingLines;
    /**
     * Line spacing, copied into each image line's bottom padding when the line is added; defaults
     * to 2.
     */
    public int density;
    public GrayLevel grayLevel; // 打印灰度
    public Typeface typeface; //自定义字体
    public Handler workerHandler;
    /**
     * Cleared once a newer Ddi call throws or is missing, so every later buffer goes through the
     * classic print call.
     */
    public boolean newApiSupported;
    /**
     * Maps each regular font size to its bold counterpart.
     */
    public HashMap<FontSize, FontSize> fontPairs;   //打印格式 加粗对应的字体大小

    //ddi的的打印模式
    public enum PrintMode {
        /**
         * Ordinals are written as the trailing byte of print data and passed to
         * ddi_thmprn_param_set, so reordering these constants changes the values sent to the
         * device.
         */
        EXTEND,
        FONT_SMALL,
        FONT_BOLD,
        BARCODE_BIG,
        BARCODE_SMALL,
        QRCODE_BIG,
        QRCODE_SMALL,
        IMAGE_SMALL,
        IMAGE_BOLD,
    }

    // Made by ModuleProviderImpl.getModule; starts with the settings getStatus resets to.
    public ThermalPrinter2(Context context) {
        pendingLines = new ArrayList<>();
        density = 2;
        grayLevel = GrayLevel.LEVEL_1;
        // Starts true, and the first unsupported call flips it.
        newApiSupported = true;
        initFontMap();
    }

    /**
     * 打印图片信息
     */

    @Override
    public int printBitmap(Bitmap bitmap, Alignment alignment) {
        // Images from this entry point are always tagged IMAGE_SMALL.
        return addImageItem(bitmap, alignment, PrintMode.IMAGE_SMALL);
    }

    /**
     * 设置打印字体
     *
     * @param typeface 字体
     */
    @Override
    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored, so the previous one stays.
        if(typeface == null)
            return;
        this.typeface = typeface;
    }

    /**
     * 打印
     *
     * @param feedAfter 打印完成后是否走纸
     * @param callback  结束通知回调
     */

    @Override
    public int printAsync(boolean feedAfter, StatusCallback callback) {
        if (callback == null) {
            // Without a callback nothing starts and -2 is returned directly.
            return -2;
        }

        // A print is still running: the busy code -1004 goes to the callback while the method
        // itself returns 0.
        if (workerHandler != null) {
            Log2.e("printer busy");
            callback.onResult(-1004);
            return 0;
        }

        // 检查是否存在待打印数据
        if (pendingLines.size() == 0) {
            // An empty queue returns -1001 without invoking the callback.
            Log2.d("Printer", "打印数据为空");
            return -1001;
        }

        Log2.d("开始打印");
        int ret ;

        // An open failure is reported through the callback, and no worker thread is created.
        ret = openPrinter();
        if (ret != 0) {
            callback.onResult(ret);
            return 0;
        }

        final ThermalPrinter printer = new ThermalPrinter(pendingLines);
        if (this.typeface != null) {
            printer.setTypeface(typeface);
        }

        // 异步打印，结束时回调
        HandlerThread workerThread = new HandlerThread("Printer");
        workerThread.start();
        // Message protocol: what 0 carries a byte[] in obj and a type in arg1; what 1 carries the
        // final status in arg1.
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // After finishPrint has nulled workerHandler, late data messages are
                        // dropped.
                        if (workerHandler == null) {
                            break;
                        }
                        final byte[] insertData = (byte[]) msg.obj;
                        final int type = msg.arg1;
                        int ret = handleInsertPrintData(insertData, type);
                        if (ret != 0) {
                            // On failure, what 3 is pushed to the front of the worker's queue, and
                            // an end message with the error is pushed to the front of this queue
                            // so it runs before any chunks still waiting.
                            Handler h = printer.getHandler();
                            if (h != null)
                                h.sendMessageAtFrontOfQueue(h.obtainMessage(3));
                            sendMessageAtFrontOfQueue(obtainMessage(1, ret, 0));
                        }
                        break;
                    case 1:
                        // 打印结束
                        removeMessages(0);
                        // The preceding removeMessages(0) discards queued chunks so nothing prints
                        // after the end.
                        finishPrint(msg.arg1, feedAfter, callback);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        printer.startWorker(workerHandler);
        return 0;
    }

    /**
     * 设置打印灰度
     *
     * @param grayLevel 打印灰度值
     */
    @Override
    public void setGrayLevel(GrayLevel grayLevel) {
        if (grayLevel == null)
            return;
        this.grayLevel = grayLevel;
    }

    /**
     * Returns -1004 while printing; otherwise it clears queued lines and restores default density,
     * gray level and typeface, returning 0.
     */
    @Override
    public int getStatus() {
        //这个方法  清空之前所有的 数据缓存,和配置
        if (workerHandler != null) {
            return -1004;
        }

        pendingLines.clear();
        density = 2;
        grayLevel = GrayLevel.LEVEL_1;
        typeface = null;
        // fontPairs already exists here, so this call leaves the map unchanged.
        initFontMap();

        return 0;
    }

    //设置行间距
    @Override
    public void setLineSpacing(int lineSpacing) {
        // Negative values are ignored and 0 is allowed; lines already queued keep their old
        // padding.
        if (lineSpacing < 0)
            return;
        this.density = lineSpacing;
    }

    /*
     *工具方法
     */
    // Ddi status code to PrinterApi status
    public final int convertStatus(int hal_code){
        // Codes 1 to 4 and -4 are mapped, 1 becoming 0 and 2 becoming -1009, which waitUntilIdle
        // treats as still busy; any other code, such as 5, becomes -1001.
        int status;
        switch (hal_code){
            case 1:
                status = 0;
                break;
            case 2:
                status = -1009;
                break;
            case 3:
                status = -1005;
                break;
            case 4:
                status = -1008;
                break;
            case -4:
                status = -1010;
                break;
            default:
                status = -1001;
                break;
        }
        Log2.d("convertStatus in {},out {}", hal_code, status);
        return status;
    }

    // 插入打印数据, 成功则返回0,其他 错误返回错误码
    public final int handleInsertPrintData(byte[] data, int type) {
        int ret;
        // The last byte of data is the print mode and is excluded from the length given to Ddi, so
        // a 101-byte buffer prints 100 bytes.
        Log2.d("handleInsertPrintData type:{}", type);
        try {
            if (newApiSupported) {
                // At LEVEL_0 the mode byte is overwritten in the caller's buffer with FONT_SMALL's
                // ordinal, 1.
                if (grayLevel != null && grayLevel == GrayLevel.LEVEL_0) {
                    // 0级灰度时改用FONT_SMALL模式
                    data[data.length - 1] = (byte) PrintMode.FONT_SMALL.ordinal();
                }
                Ddi.ddi_thmprn_param_set(data[data.length - 1], 0, 0, 0, 0);
            }
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
            Log2.e("不支持新打印接口");
            newApiSupported = false;
        }

        if (newApiSupported) {
            try {
                // 尝试新的打印接口
                ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(data, data.length - 1);
            } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
                Log2.e("不支持新打印接口");
                newApiSupported = false;
                // The same buffer is retried with the classic call so this chunk still prints.
                ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(data, data.length - 1);
            }
        } else {
            // 经典打印方式
            ret = Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer(data, data.length - 1);
        }
        Log2.d("ddi打印返回值{}", ret);
        // 0 succeeds at once; 1 waits for the device and returns its converted status; any other
        // result becomes -1001.
        if (ret == 0)
            return 0;
        else if (ret == 1)
            return waitUntilIdle();
        else
            return -1001;
    }

    // 等待打印结束
    public final int waitUntilIdle() {
        int ret;
        // Polls every 100 ms until the status is no longer -1009, with no timeout, blocking the
        // handler thread; an interrupt is printed and polling continues.
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ret = convertStatus(Ddi.ddi_thmprn_get_status());
            if (ret != -1009)
                break;
        }
        return ret;
    }

    // 打印结束
    public final void finishPrint(int status, boolean feedAfter, StatusCallback callback) {
        // Decides the status handed to the callback, then releases the device and the worker
        // thread.
        int ret = -1001;
        if (status == 0) {
            // 打印成功，按需走纸
            boolean feedFailed = false;
            // The feed distance is 90 on model G870 and 140 on any other.
            if (feedAfter) {
                    // G870走纸距离为90,其他机型为140
                    feedFailed = Ddi.ddi_thmprn_feed_paper(Build.MODEL.equals("G870") ? 90 : 140) != 0;
            }
            if (!feedFailed) {
                ret = waitUntilIdle();
            } else {
                ret = convertStatus(Ddi.ddi_thmprn_get_status());
                // When the feed failed, a status of 0 still becomes -1001, so the callback never
                // sees success.
                if(ret == 0)
                    ret = -1001;
            }
        } else {
            // 打印出错，重新查询打印机状态
            ret = convertStatus(Ddi.ddi_thmprn_get_status());
            if(ret == 0)
                ret = -1001;
        }

        // Clearing the handler here is what lets printAsync and getStatus accept new work; the
        // callback runs last, on the handler thread.
        pendingLines.clear();
        Ddi.ddi_thmprn_close();
        workerHandler.getLooper().quit();
        workerHandler = null;
        callback.onResult(ret);
    }


    // 初始化加粗字体映射表
    public final void initFontMap() {
        // Builds the map once; later calls return early.
        if (fontPairs == null)
            fontPairs = new HashMap<>();
        else
            return;

        fontPairs.put(FontSize.ASC_SONG_8X16, FontSize.ASC_SONG_BOLD_8X16);
        fontPairs.put(FontSize.ASC_SONG_12X24, FontSize.ASC_SONG_BOLD_12X24);
        fontPairs.put(FontSize.ASC_SONG_16X24, FontSize.ASC_SONG_BOLD_16X24);
        fontPairs.put(FontSize.ASC_SONG_16X32, FontSize.ASC_SONG_BOLD_16X32);
        fontPairs.put(FontSize.ASC_SONG_16X48, FontSize.ASC_SONG_BOLD_16X48);
        fontPairs.put(FontSize.ASC_MYuen_12X24, FontSize.ASC_MYuen_BOLD_12X24);
        fontPairs.put(FontSize.ASC_MYuen_16X24, FontSize.ASC_MYuen_BOLD_16X24);
        fontPairs.put(FontSize.ASC_MYuen_16X32, FontSize.ASC_MYuen_BOLD_16X32);
        fontPairs.put(FontSize.ASC_MYuen_16X48, FontSize.ASC_MYuen_BOLD_16X48);
        fontPairs.put(FontSize.ASC_SONG_24X48, FontSize.ASC_SONG_BOLD_24X48);
        // Sizes that are already bold map to themselves.
        fontPairs.put(FontSize.ASC_MYuen_BOLD_20X32, FontSize.ASC_MYuen_BOLD_20X32);
        fontPairs.put(FontSize.ASC_SONG_BOLD_28X48, FontSize.ASC_SONG_BOLD_28X48);
        fontPairs.put(FontSize.ASC_SONG_BOLD_16X16, FontSize.ASC_SONG_BOLD_16X16);
    }

    //打开DDI打印接口并设置打印灰度
    public final int openPrinter() {
        // If opening fails, the converted status is returned and the gray level is not applied.
        int ret = Ddi.ddi_thmprn_open();
        if (ret != 0) {
            return convertStatus(ret);
        }

        if(grayLevel == null)
            return 0;

        // 配置打印浓度
        Log2.d("current gray level:{}", grayLevel);
        // Each level passes its index 0 to 4 to ioctlWithValue; any other value resets to LEVEL_1.
        switch (grayLevel) {
            case LEVEL_0:
                Ddi.ioctlWithValue(0);
                break;
            case LEVEL_1:
                Ddi.ioctlWithValue(1);
                break;
            case LEVEL_2:
                Ddi.ioctlWithValue(2);
                break;
            case LEVEL_3:
                Ddi.ioctlWithValue(3);
                break;
            case LEVEL_4:
                Ddi.ioctlWithValue(4);
                break;
            default:
                grayLevel = GrayLevel.LEVEL_1;
                Ddi.ioctlWithValue(1);
        }
        return 0;
    }

    /**
     * Returns -1006 for null arguments. Images wider than 384 pixels are scaled proportionally, so
     * 768x200 becomes 384x100 at factor 0.5.
     */
    public final int addImageItem(final Bitmap bitmap, final Alignment alignment, final PrintMode imageMode) {
        if(bitmap == null || alignment == null || imageMode == null)
            return -1006;

        try {
            Log2.d("bitmap width {},height {}", bitmap.getWidth(), bitmap.getHeight());
            Bitmap bitmap1;
            if (bitmap.getWidth() > 384) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) 384 / (float) bitmap.getWidth(), (float) 384 / (float) bitmap.getWidth());
                bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else {
                bitmap1 = bitmap;
            }

            PrintLine line = new PrintLine();
            line.setMode(1);
            // Padding is the density at the moment of adding, not at print time.
            line.setPaddingBottom(density);
            line.setImage(bitmap1);
            // Alignment codes: left 0, right 1, center 2.
            switch (alignment) {
                case LEFT:
                    line.setAlign(0x00);
                    break;
                case CENTER:
                    line.setAlign(0x02);
                    break;
                case RIGHT:
                    line.setAlign(0x01);
                    break;
                default:
                    break;
            }

            // The mode's ordinal becomes the trailing byte, so IMAGE_SMALL gives 7.
            line.setTerminator((byte)imageMode.ordinal());
            pendingLines.add(line);
            return 0;
        }catch (Exception | NoSuchMethodError | UnsatisfiedLinkError e){
            e.printStackTrace();
            return -1003;
        }

    }
}
