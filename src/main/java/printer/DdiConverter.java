/*
 * Measures text from the line's font size alone, ignoring the Paint, and draws text through
 * Ddi_BT.drawIntoBitmapDouble; image lines are copied onto the canvas instead. Widths come from
 * measureChar, so the row splitting in ThermalPrinter and the alignment here work from the same
 * numbers.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.obmelio.ddiinterface2.Ddi_BT;

import java.io.UnsupportedEncodingException;

import logger.Log2;

public class DdiConverter implements TextConverter {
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
		int scale_mult = line.isDoubleWidth() ? 2 : 1;
		int fontSize = line.getFontSize();
		int ret = fontSize * scale_mult;
		// The byte round trip keeps only chars 0x00–0x7F and 0xFF80–0xFFFF: 'A' (65) survives,
		// while 'é' (0xE9) becomes 0xFFE9 and stays full width. Example: font size 24 with double
		// width gives 48, which is halved to 24 for 'A'.
		if ((char) (byte) chr == chr) { // single-byte characters take half the width
			ret /= 2;
		}
		return ret;
	}

	@Override
	public int getLineHeight(Paint paint, PrintLine line) {
		int scale_mult = line.isDoubleHeight() ? 2 : 1;
		int fontSize = line.getFontSize();
		return fontSize * scale_mult;
	}

	@Override
	public void drawToBitmap(Bitmap bitmap, Canvas canvas, Paint paint, int offsetY, PrintLine line) {
		Log2.e("sdk_DdiVectorConvert drawToBitmap");
		// Mode 1 is an image line. Align 0 uses the left offset, 1 right-aligns and 2 centers
		// within 384 pixels, clamped at 0 for images wider than that.
		if (line.getMode() == 1) {
			int offsetX = 0;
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
			return;
		}

		int scale_x = line.isDoubleWidth() ? 2 : 1;
		int scale_y = line.isDoubleHeight() ? 2 : 1;
		int fontAttr = line.isBold() ? 1 : 0;

		String text = line.getText();
		int width = measureString(paint, line, text);
		int height = getLineHeight(paint, line);
		int offsetX = 0;
		switch (line.getAlign()) {
		case 0:
			offsetX = line.getLeftOffset();
			break;
		case 1:
			offsetX = 384 - width;
			break;
		case 2:
			offsetX = (384 - width) / 2;
			break;
		}
		try {
			// The y passed is offsetY plus the line height, the bottom of the line box, which is
			// also where the underline is drawn.
			ddi.drawIntoBitmapDouble(bitmap, text.getBytes("utf-8"), line.getFontSize(), offsetX, offsetY + height,
					scale_x, scale_y, fontAttr);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (line.isUnderline()) {
			canvas.drawLine(offsetX, offsetY + height, offsetX + width, offsetY + height, paint);
		}

		String secondText = line.getSecondaryText();
		if (!TextUtils.isEmpty(secondText)) {
			// Secondary text is always right-aligned against x 384, on the same row as the main
			// text.
			width = measureString(paint, line, secondText);
			offsetX = 384 - width;
			try {
				ddi.drawIntoBitmapDouble(bitmap, secondText.getBytes("utf-8"), line.getFontSize(), offsetX,
						offsetY + height, scale_x, scale_y, fontAttr);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (line.isUnderline()) {
				canvas.drawLine(offsetX, offsetY + height, offsetX + width, offsetY + height, paint);
			}
		}
	}
}
