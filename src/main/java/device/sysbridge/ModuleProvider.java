package device.sysbridge;

import printer.PrinterApi;

/**
 * <p>SDK模块接口入口</p>
 */
public interface ModuleProvider {
    /**
     * 获得打印机模块
     * @return 打印机模块
     */
    PrinterApi getModule();
}
