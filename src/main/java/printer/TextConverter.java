/*
 * Measures and draws one PrintLine. ThermalPrinter splits text with the measure methods and sizes
 * each bitmap from getLineHeight before calling drawToBitmap.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public interface TextConverter {

	int measureString(Paint paint, PrintLine line, String string);

	int measureChar(Paint paint, PrintLine line, char chr);

	int getLineHeight(Paint paint, PrintLine line);

	void drawToBitmap(Bitmap bitmap, Canvas canvas, Paint paint, int offsetY, PrintLine line);
}
