package service;

public interface PrinterService {

    /**
     * Told the printer's result code once a page is printed (0 on success).
     */
    interface PrinterListener {
        void onNotify(int retCode);
    }
}
