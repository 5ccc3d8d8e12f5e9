package barcode;

public abstract class AsyncBarcodeReader extends sdk.Device {
	public AsyncBarcodeReader() {
		mType = 24;
	}
}
