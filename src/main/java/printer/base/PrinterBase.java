/*
 * Base for printer devices; each instance sets deviceType to 20.
 */
package printer.base;

import device.DeviceBase;

/**
 * 打印机基类
 */

public abstract class PrinterBase extends DeviceBase{
    public PrinterBase(){
        deviceType=20;
    }
}
