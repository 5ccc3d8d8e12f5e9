/*
 * Holds printer device information fetched from DeviceUtils when the config is constructed.
 */
package app.printer;

import info.PrinterInfo;

public class PrinterConfig {

    public PrinterInfo info;

    public PrinterConfig() {
        info = DeviceUtils.getDeviceInfo();
    }


}
