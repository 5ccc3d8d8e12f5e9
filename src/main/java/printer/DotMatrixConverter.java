/*
 * Measures text one character at a time, sending single-byte chars to asciiWidth and all others to
 * chineseWidth, and takes the line height as the larger of the two cell heights. Drawing places
 * image lines (mode 1) with the same left, right and center rules as the other converters.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obmelio.ddiinterface2.Ddi_BT;

import logger.Log2;

public class DotMatrixConverter implements TextConverter {
	public Ddi_BT ddi = new Ddi_BT();

	@Override
	public int measureString(Paint paint, PrintLine line, String string) {
		char[] chars = string.toCharArray();
		int pxLen = 0;
		for (char c : chars) {
			pxLen += measureChar(paint, line, c);
		}
		return pxLen;
	}

	@Override
	public int measureChar(Paint paint, PrintLine line, char chr) {
		// This is the same test as in DdiConverter: only chars 0x00–0x7F and 0xFF80–0xFFFF survive
		// the cast to byte and back.
		if ((char) (byte) chr == chr) { // single-byte character
			return asciiWidth(line);
		} else {
			return chineseWidth(line);
		}
	}

	@Override
	public int getLineHeight(Paint paint, PrintLine line) {
		return Math.max(asciiHeight(line), chineseHeight(line));
	}

	@Override
	public void drawToBitmap(Bitmap bitmap, Canvas canvas, Paint paint, int offsetY, PrintLine line) {
		Log2.e("sdk_DotMatrixConvert drawToBitmap");
		if (line.getMode() != 1) {
			line.getFontSpec();
			throw null;
		}
		int offsetX = 0;
		// Align 1 puts the image's right edge at x 384 and align 2 centers it; both clamp to 0
		// when the image is wider than that.
		switch (line.getAlign()) {
		case 0:
			offsetX = line.getLeftOffset();
			break;
		case 1:
			offsetX = Math.max(0, 384 - line.getImage().getWidth());
			break;
		case 2:
			offsetX = Math.max(0, 384 - line.getImage().getWidth()) / 2;
			break;
		}
		canvas.drawBitmap(line.getImage(), offsetX, offsetY, null);
	}

	public final int asciiHeight(PrintLine line) {
		line.getFontSpec();
		throw null;
	}

	public final int asciiWidth(PrintLine line) {
		line.getFontSpec();
		throw null;
	}

	public final int chineseHeight(PrintLine line) {
		line.getFontSpec();
		throw null;
	}

	public final int chineseWidth(PrintLine line) {
		line.getFontSpec();
		throw null;
	}
}
