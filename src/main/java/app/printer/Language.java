package app.printer;

/**
 * Language passed along with an image to be printed.
 */
public enum Language {
    
    /**
     * DeviceUtils.printImage passes it unchanged to the printer.
     */
    ENGLISH,
    
    PERSIAN

}
