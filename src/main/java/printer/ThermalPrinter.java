/*
 * Turns a list of PrintLine items into 1-bit BMP byte arrays on a background HandlerThread and
 * posts each one to a caller's Handler. startWorker must run first. Its handler reads one line at
 * a time, splits long text into rows, renders each row onto a 384-pixel-wide bitmap through the
 * chosen TextConverter, encodes it and sends it on. One Paint is reused for every line, and
 * converters change its settings as they go.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.obmelio.ddiinterface.Ddi;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import logger.Log2;

public class ThermalPrinter {
	public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public List<PrintLine> queue;
	public final Paint paint;
	/**
	 * Set when the adjustSpacing native print call is missing; encodeBmp then pads each image
	 * height up to a multiple of 8.
	 */
	public boolean padHeightToByte;
	public Handler handler;
	/**
	 * Null unless setTypeface was called; a non-null value steers ConverterFactory.selectConverter
	 * to the Paint-based converter.
	 */
	public Typeface typeface;

	public ThermalPrinter(List<PrintLine> queue) {
		this.padHeightToByte = false;
		this.queue = Collections.synchronizedList(queue);
		this.paint = new Paint();
		paint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
		paint.setColor(Color.BLACK);
		paint.setLinearText(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		detectPadSupport();
	}

	public void startWorker(final Handler senderLooper) {
		final Iterator<PrintLine> iter = queue.iterator();
		HandlerThread ht = new HandlerThread("Printer_Convert");
		ht.start();
		handler = new Handler(ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 reads the next line or, once none remain, sends 2. Message 1 renders
				// one PrintJob, 2 ends normally and 3 aborts.
				switch (msg.what) {
				case 0:
					Log2.e("sdk_handler_MSG_START, 当前线程：{}", Thread.currentThread());
					if (iter.hasNext()) {
						PrintLine line = iter.next();
						queueLine(ThermalPrinter.this, line);
					} else {
						sendEmptyMessage(2);
					}
					break;
				case 1:
					Log2.e("sdK_handler_MSG_CONVERT, 当前线程：{}", Thread.currentThread());
					PrintJob job = PrintJob.class.cast(msg.obj);
					renderInBackground(ThermalPrinter.this, job.converter, job.line, senderLooper);
					break;
				case 2:
					Log2.e("sdK_handler_MSG_OVER");
					stopWorker(ThermalPrinter.this, senderLooper);
					break;
				case 3:
					quitWorker(ThermalPrinter.this);
					break;
				}
				super.handleMessage(msg);
			}
		};
		handler.sendMessage(handler.obtainMessage(0));
	}

	public static void renderInBackground(ThermalPrinter thermalPrinter, TextConverter converter, PrintLine line,
			Handler senderLooper) {
		thermalPrinter.renderAndSend(converter, line, senderLooper);
	}

	public static void stopWorker(ThermalPrinter thermalPrinter, Handler senderLooper) {
		thermalPrinter.sendStopMessage(senderLooper);
	}

	public static void queueLine(ThermalPrinter thermalPrinter, PrintLine line) {
		thermalPrinter.splitAndQueue(line);
	}

	public static void quitWorker(ThermalPrinter thermalPrinter) {
		thermalPrinter.releaseWorker();
	}

	public static void writeInt32LE(ByteBuffer buf, long val) {
		buf.put((byte) (val & 0xFF));
		buf.put((byte) ((val >> 8) & 0xFF));
		buf.put((byte) ((val >> 16) & 0xFF));
		buf.put((byte) ((val >> 24) & 0xFF));
	}

	public static void writeUInt32LE(ByteBuffer buf, long val) {
		buf.put((byte) (val & 0xFF));
		buf.put((byte) ((val >> 8) & 0xFF));
		buf.put((byte) ((val >> 16) & 0xFF));
		buf.put((byte) ((val >> 24) & 0xFF));
	}

	public static void writeUInt16LE(ByteBuffer buf, int val) {
		buf.put((byte) (val & 0xFF));
		buf.put((byte) ((val >> 8) & 0xFF));
	}

	public Handler getHandler() {
		return handler;
	}

	public final void renderAndSend(TextConverter converter, PrintLine line, Handler senderLooper) {
		byte[] data = renderToBmpBytes(converter, line);
		// The sender receives what 0, with the line mode in arg1 and the BMP bytes plus terminator
		// in obj.
		senderLooper.sendMessage(senderLooper.obtainMessage(0, line.getMode(), 0, data));
	}

	public final void sendStopMessage(Handler senderLooper) {
		// Tells the sender the queue is done (what 1), then lets the worker messages already due
		// finish before the looper stops.
		senderLooper.sendMessage(senderLooper.obtainMessage(1, 0, 0));
		handler.getLooper().quitSafely();
		handler = null;
	}

	// Text lines wider than the paper are split into several jobs
	public final void splitAndQueue(PrintLine line) {
		TextConverter converter = ConverterFactory.selectConverter(line, typeface);
		if (line.getMode() == 0) {
			String fullString = line.getText();
			// The left offset counts against the 384 pixels, so a line fits only when its measured
			// width plus offset is at most 384.
			int totalLen = converter.measureString(paint, line, fullString) + line.getLeftOffset();
			if (totalLen > 384) {
				String row = null;
				char[] chars = line.getText().toCharArray();
				int lastBreakpoint = 0;
				int rowLen = 0;
				for (int i = 0; i < chars.length; i++) {
					char c = chars[i];
					int charLen = converter.measureChar(paint, line, c);
					rowLen += charLen;

					// When char i overflows, the row ends before i, and i starts the next row with
					// its own width. Example: DdiConverter at size 24 gives 12 px per ASCII char,
					// so a 40-char ASCII line sends chars 0–31 and then 32–39.
					if (rowLen > (384 - line.getLeftOffset())) {
						row = line.getText().substring(lastBreakpoint, i);
						PrintLine line2 = (PrintLine) line.clone();
						line2.setText(row);
						line2.setSecondaryText(null);
						Message msg = handler.obtainMessage(1, new PrintJob(converter, line2));
						handler.sendMessage(msg);
						lastBreakpoint = i;
						rowLen = charLen;
					}
				}
				// Zero means no overflow was found char by char, which can happen when
				// measureString and measureChar round differently; the line then goes out whole.
				if (lastBreakpoint != 0) {
					String row2 = line.getText().substring(lastBreakpoint, line.getText().length());
					PrintLine line2 = (PrintLine) line.clone();
					line2.setText(row2);
					Message msg = handler.obtainMessage(1, new PrintJob(converter, line2));
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(1, new PrintJob(converter, line));
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage(1, new PrintJob(converter, line));
				handler.sendMessage(msg);
			}
		} else if (line.getMode() == 1) {
			Message msg = handler.obtainMessage(1, new PrintJob(converter, line));
			handler.sendMessage(msg);
		}
		// Posted after this line's jobs, so the next line is read only once those jobs are
		// rendered.
		handler.sendEmptyMessage(0);
	}

	public final void releaseWorker() {
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.getLooper().quit();
		handler = null;
	}

	public final void detectPadSupport() {
		try {
			Ddi.ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(null, 0);
		} catch (Exception | UnsatisfiedLinkError | NoSuchMethodError e) {
			Log2.e("ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing is not exist");
			padHeightToByte = true;
		}
	}

	public void setTypeface(Typeface tf) {
		typeface = tf;
		paint.setTypeface(tf);
	}

	public final Bitmap renderToBitmap(TextConverter converter, PrintLine line) {
		int height = 0;
		if (line.getMode() == 0) {
			height = converter.getLineHeight(paint, line);
		} else {
			height = line.getImage().getHeight();
		}
		// Every bitmap is 384 pixels wide. Text lines take the converter's line height and images
		// their own height, plus paddingBottom rows.
		Bitmap bitmap = Bitmap.createBitmap(384, height + line.getPaddingBottom(), bitmapConfig);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Forces anti-aliasing and bitmap filtering on for every draw on this canvas, whatever the
		// Paint says.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		converter.drawToBitmap(bitmap, canvas, paint, 0, line);
		return bitmap;
	}

	// Encodes the bitmap as a 1-bit monochrome BMP file
	public final byte[] encodeBmp(Bitmap bitmap) {
		final int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int originHeight = height;
		if (padHeightToByte) {
			// Rounds the height up to a multiple of 8; for example, 30 becomes 32.
			height = (height + 7) >> 3;
			height <<= 3;
		}

		// Holds the row length in bits rounded up to a multiple of 32, so bytes_line >> 3 is the
		// byte stride; for example, 384 pixels give 384 bits and 48 bytes.
		final int bytes_line = width * 1 + 31 & ~31;
		final int bitmapSize = (bytes_line >> 3) * height;
		// The 62 bytes are the headers: a 14-byte file header, a 40-byte info header and two
		// 4-byte palette entries.
		final int fileSize = 62 + bitmapSize;
		ByteBuffer buf = ByteBuffer.allocate(fileSize);

		writeUInt16LE(buf, 0x4D42); // magic 'BM'
		writeInt32LE(buf, fileSize); // file size
		writeUInt16LE(buf, 0); // reserved bytes
		writeUInt16LE(buf, 0); // reserved bytes
		writeInt32LE(buf, 0x3E); // offset of pixel data
		writeInt32LE(buf, 40); // hdr size
		writeUInt32LE(buf, width);
		writeUInt32LE(buf, height);
		writeUInt16LE(buf, 1); // 1 plane
		writeUInt16LE(buf, 1); // 1 bit per pixel

		writeInt32LE(buf, 0); // comp
		writeInt32LE(buf, bitmapSize); // bmp len
		writeUInt32LE(buf, 0);
		writeUInt32LE(buf, 0);
		writeInt32LE(buf, 0);
		writeInt32LE(buf, 0);

		// Palette entry 0 is black and entry 1 is white, so a set bit prints white.
		writeUInt32LE(buf, 0xFF000000);
		writeUInt32LE(buf, 0xFFFFFFFF);

		// The padding rows come first in the file, which in a bottom-up BMP puts them below the
		// image; they are filled white.
		if (padHeightToByte) {
			byte[] tmpBuff = new byte[(height - originHeight) * (bytes_line >> 3)];
			Arrays.fill(tmpBuff, (byte) 0xff);
			buf.put(tmpBuff);
		}

		byte[] data = buf.array();
		int readPos = buf.position();

		int[] pixels = new int[width * originHeight];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, originHeight);

		// BMP rows are stored bottom-up
		int targetY = originHeight - 1;
		for (int y = 0; y < originHeight; ++y) {
			int w = 0;
			int offset = 0;
			for (int x = 0; x < (bytes_line >> 3) << 3; ++x) {
				if (x < width) {
					int c = pixels[y * width + x];
					int r = Color.red(c);
					int g = Color.green(c);
					int b = Color.blue(c);
					offset <<= 1;
					// A mean of red, green and blue above 180 becomes 1 (white); darker pixels
					// stay 0 (black).
					offset |= (r + g + b) / 3 > 180 ? 1 : 0;
				} else {
					offset <<= 1;
				}

				++w;
				if (w % 8 == 0) {
					// After every 8 bits, the byte goes to its column in row targetY, counted from
					// readPos, which already skips the padding rows.
					int position = (bytes_line >> 3) * targetY + readPos + (w >> 3) - 1;
					data[position] = (byte) offset;
					offset = 0;
				}
			}
			--targetY;
		}

		// The bitmap is recycled here, so callers must not use it after encoding.
		bitmap.recycle();

		return data;
	}

	public final byte[] renderToBmpBytes(TextConverter converter, PrintLine line) {
		byte[] src = encodeBmp(renderToBitmap(converter, line));
		byte[] dst = new byte[src.length + 1];
		System.arraycopy(src, 0, dst, 0, src.length);
		dst[src.length] = line.getTerminator();
		return dst;
	}

	public class PrintJob {
		public TextConverter converter;
		public PrintLine line;

		public PrintJob(TextConverter converter, PrintLine line) {
			this.converter = converter;
			this.line = line;
		}
	}
}
