package barcode;

public abstract class BarcodeReader extends sdk.Device {
	public BarcodeReader() {
		mType = 18;
	}
}
