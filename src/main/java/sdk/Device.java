package sdk;

/**
 * Base of every device the SDK hands out. mType is the device type number, which also indexes
 * TYPE_NAMES.
 */
public abstract class Device {
	public static final String[] TYPE_NAMES = {
			"ContactlessCard", "MagStripeCard", "Printer", "SmartCard", "Unknown4",
			"PinPad", "Unknown6", "Unknown7", "IdCard", "Led",
			"Serial", "Net", "FileSystem", "PassbookPrinter", "ExternalCard",
			"Unknown15", "CashDrawer", "Fingerprint", "Barcode", "CashBase",
			"SecondaryDisplay", "Unknown21", "Beep", "PinPad2", "AsyncBarcode"};

	public int mType;

	public int close() {
		return 0;
	}
}
