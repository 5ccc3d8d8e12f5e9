/*
 * Adapts PrinterDevice calls to a remote Deferred service, reached through the DeviceManager's
 * binder for deviceType. Each method forwards one call and turns a thrown exception into a
 * fallback code, which is -1 for most calls. open and close set the inherited closed flag before
 * the remote call, and getStatus reads that flag to skip the service while closed. printBitmap
 * writes the image to a file first and sends the service that file's path as bytes.
 */
package app.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import aidl.Deferred;
import aidl.PrinterService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import peripheral.PrinterDevice;

public class PrinterAdapter extends PrinterDevice {

    public DeviceManager holder;
    public Deferred device = null;
    public String logTag = "CPos" + PrinterAdapter.class.getSimpleName();

    public PrinterAdapter(DeviceManager holder) {
        this.holder = holder;
        this.device = Deferred.Stub.asInterface(holder
                .getDeviceBinder(deviceType));
    }

    @Override
    public int open() {
        int result = -1;
        try {
            // closed is cleared before the remote open, so it is false even if open throws.
            this.closed = false;
            result = device.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int close() {
        int result = -1;
        try {
            // Set before the remote close, so getStatus stops querying the service even if close
            // throws.
            this.closed = true;
            result = device.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * While closed is true, returns 242 without asking the service; if the remote call throws, the
     * default 240 is returned.
     */
    @Override
    public int getStatus() {
        if (closed) return 242;
        int result = 240;
        try {
            result = device.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int printBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap returns -102 before any file is touched.
            return -102;
        }

        try {
            // The service prints from a file, so the image is written out first
            File file = new File("/sdcard/.print.bmp");
            if (!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Log.e("resizeImage", "resizeImage-->" + bitmap.getWidth() + "--->" + bitmap.getHeight());
                // The compressed bytes are buffered in memory and then written to the file in a
                // single write.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                outputStream.write(baos.toByteArray());
            }
            // The try-with-resources block has already closed the stream, so the file is fully
            // written when the service gets its path.
            return device.printImage(file.getPath().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int setConfig(Bundle option) {
        if (option == null) {
            // A null option returns -102 without calling the service.
            return -102;
        }
        try {
            return device.setConfig(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int registerCallback(PrinterService l) {
        try {
            return device.registerCallback(l);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
