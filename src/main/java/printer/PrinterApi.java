/*
 * Contract for a printer front end: asynchronous printing that reports through StatusCallback,
 * plus bitmap printing and typeface, gray level and spacing settings.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public interface PrinterApi {
	int printAsync(boolean feedAfter, StatusCallback callback);

	int printBitmap(Bitmap bitmap, Alignment align);

	void setTypeface(Typeface tf);

	int getStatus();

	void setGrayLevel(GrayLevel level);

	void setLineSpacing(int lineSpacing);
}
