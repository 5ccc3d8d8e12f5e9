/*
 * Lays out text with Android's Paint. Every method first copies the line's size, scale, bold and
 * underline settings onto the Paint, then measures or draws with it. Because ThermalPrinter reuses
 * that one Paint for every line, drawToBitmap resets text alignment to LEFT before returning, so
 * the next line starts from a known state.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import logger.Log2;

public class DefaultConverter implements TextConverter {

	@Override
	public int measureString(Paint paint, PrintLine line, String string) {
		applyFontSettings(paint, line);

		int width = 0;
		float[] arr = new float[string.length()];
		paint.getTextWidths(string, arr);
		for (float f : arr) {
			// Each glyph width is rounded up before summing; for example, glyph widths 7.2 and 7.9
			// give 8 + 8 = 16.
			width += (int) Math.ceil(f);
		}
		return width;
	}

	@Override
	public int measureChar(Paint paint, PrintLine line, char ch) {
		applyFontSettings(paint, line);
		return (int) paint.measureText(new char[] { ch }, 0, 1);
	}

	@Override
	public int getLineHeight(Paint paint, PrintLine line) {
		applyFontSettings(paint, line);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	public void drawToBitmap(Bitmap bitmap, Canvas canvas, Paint paint, int offsetY, PrintLine line) {
		Log2.e("sdk_DefaultVectorConvert drawToBitmap");
		applyFontSettings(paint, line);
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
		String text = line.getText();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int offsetX = 0;
		measureString(paint, line, text);
		int height = getLineHeight(paint, line);
		// Centers the glyph box vertically. With height 28, top -26 and bottom 6, the baseline
		// lands at offsetY + (28 - 6 + 26) / 2 = offsetY + 24.
		float drawY = offsetY + (height - fm.bottom - fm.top) / 2f;
		switch (line.getAlign()) {
		case 0:
			offsetX = line.getLeftOffset();
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		case 1:
			offsetX = 384;
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		case 2:
			offsetX = 384 / 2;
			paint.setTextAlign(Paint.Align.CENTER);
			break;
		}
		canvas.drawText(text, offsetX, drawY, paint);
		String secondText = line.getSecondaryText();
		if (!TextUtils.isEmpty(secondText)) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(secondText, 384, drawY, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}

	public final void applyFontSettings(Paint paint, PrintLine line) {
		paint.setTextScaleX(1.0f);
		// Double height doubles the text size and halves the horizontal scale, so the width stays
		// single. Double width keeps the size and doubles the scale. Both together simply double
		// the size.
		if (line.isDoubleWidth() && line.isDoubleHeight()) {
			paint.setTextSize(line.getFontSize() * 2);
		} else if (line.isDoubleHeight()) {
			paint.setTextSize(line.getFontSize() * 2);
			paint.setTextScaleX(0.5f);
		} else if (line.isDoubleWidth()) {
			paint.setTextSize(line.getFontSize());
			paint.setTextScaleX(2.0f);
		} else {
			paint.setTextSize(line.getFontSize());
		}
		paint.setFakeBoldText(line.isBold());
		paint.setUnderlineText(line.isUnderline());
	}
}
