package helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.device.DeviceManager;

import device.PrinterDevice;

import info.PrinterInfo;

import k8.ConfigStore;

/**
 * The SDK core: owns the SZZT DeviceManager, connected as soon as the core is made, and the
 * printer built on it. It is ready once the device service reports state 0 (connected and
 * compatible).
 */
public class NetworkStateHelper {

    public volatile static NetworkStateHelper instance;

    public final Context context;
    public final DeviceManager deviceManager;
    public final PrinterDevice printerDevice;
    public final PrinterInfo printerInfo = new PrinterInfo();
    public final ConfigStore configStore = new ConfigStore();
    public volatile boolean ready;

    public NetworkStateHelper(Context context) {
        this.context = context;
        deviceManager = new DeviceManager(context);
        printerDevice = new PrinterDevice(deviceManager);
        deviceManager.connect(state -> ready = state == 0);
    }

    public static NetworkStateHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkStateHelper.class) {
                if (instance == null) {
                    instance = new NetworkStateHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True while the device has a connected network.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public PrinterDevice getPrinterDevice() {
        return printerDevice;
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }
}
