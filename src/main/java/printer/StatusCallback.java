/*
 * Single-method callback that receives an int status from PrinterApi.printAsync.
 */
package printer;

public interface StatusCallback {
	void onResult(int status);
}
