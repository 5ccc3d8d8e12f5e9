/*
 * Holds one queued print item: either text with its font flags or an image, plus alignment, bottom
 * padding and a trailing terminator byte. Converters read it through the getters, and
 * ThermalPrinter clones it when a long text line is split.
 */
package printer;

import android.graphics.Bitmap;

public class PrintLine implements Cloneable {
	/**
	 * 0 marks a text line and 1 an image line; ThermalPrinter.splitAndQueue queues no job for any
	 * other value.
	 */
	public int mode;

	/**
	 * 0 is left (using leftOffset), 1 is right and 2 is center, as every converter's drawToBitmap
	 * reads it.
	 */
	public int align;
	public String text;
	public FontSpec font;
	public String secondaryText;
	public int fontSize;
	public byte terminator;
	public boolean bold;
	public int leftOffset = 0;
	public boolean underline = false;
	public boolean doubleWidth = false;
	public boolean doubleHeight = false;
	public Bitmap image;
	public int paddingBottom;

	public int getAlign() {
		return align;
	}

	public Bitmap getImage() {
		return image;
	}

	@Override
	public Object clone() {
		PrintLine obj = null;
		try {
			obj = (PrintLine) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public byte getTerminator() {
		return terminator;
	}

	public FontSpec getFontSpec() {
		return font;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public int getPaddingBottom() {
		return paddingBottom;
	}

	public int getLeftOffset() {
		return leftOffset;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public String getText() {
		return text;
	}

	public int getMode() {
		return mode;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isDoubleWidth() {
		return doubleWidth;
	}

	public boolean isDoubleHeight() {
		return doubleHeight;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setTerminator(byte terminator) {
		this.terminator = terminator;
	}

	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
