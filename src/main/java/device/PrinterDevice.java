package device;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.device.DeviceManager;

import service.PrinterService;

/**
 * The SDK core's receipt printer, driving the SZZT printer (device type 2) of its DeviceManager.
 * A page is printed by setBitmap, setConfig and print; the listener gets the printer's result code.
 */
public class PrinterDevice {

    public final DeviceManager manager;
    public peripheral.PrinterDevice printer;
    public Bitmap bitmap;

    public PrinterDevice(DeviceManager manager) {
        this.manager = manager;
    }

    /**
     * Takes the printer from the device manager each time, so after a reconnect it is the new
     * connection's printer, and opens it.
     */
    public void prepare() {
        printer = (peripheral.PrinterDevice) manager.getDeviceByType(2)[0];
        printer.open();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setConfig(Bundle config) {
        printer.setConfig(config);
    }

    public void print(PrinterService.PrinterListener listener) {
        printer.registerCallback(new aidl.PrinterService.Stub() {
            @Override
            public void onNotify(int retCode) {
                listener.onNotify(retCode);
            }
        });
        printer.printBitmap(bitmap);
    }

    public int getStatus() {
        return printer.getStatus();
    }
}
