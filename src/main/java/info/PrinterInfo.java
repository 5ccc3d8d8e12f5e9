package info;

/**
 * The printer info the SDK core hands out; PrinterConfig keeps it.
 */
public class PrinterInfo {
}
