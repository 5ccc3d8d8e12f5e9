/*
 * Checks ThermalPrinter2 against ShadowDdi, which records what the printer driver is asked to
 * print and feed. ShadowDdi answers with whatever open, print and status results a test sets.
 * printBitmap queues bitmaps and printAsync sends them in the background. The outcome reaches a
 * StatusCallback, and Result turns that callback into a value the test can wait on. setUp resets
 * the shadow's shared state before each test.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import device.sysbridge.SdkProvider;
import xgd.ShadowDdi;

@RunWith(RobolectricTestRunner.class)
public class ThermalPrinter2Test {
	/**
	 * The latch opens on the first onResult. status is volatile so the awaiting test thread sees
	 * the value the callback wrote.
	 */
	static class Result implements StatusCallback {
		final CountDownLatch done = new CountDownLatch(1);
		volatile int status;

		@Override
		public void onResult(int status) {
			this.status = status;
			done.countDown();
		}

		int await() throws InterruptedException {
			// Fails the test instead of hanging when no result arrives within 10 seconds.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			return status;
		}
	}

	Application app;

	@Before
	public void setUp() {
		ShadowDdi.reset();
		app = RuntimeEnvironment.getApplication();
	}

	static Bitmap black(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLACK);
		return b;
	}

	/**
	 * Reads a little-endian 32-bit int, the byte order of the BMP header's width and height fields
	 * at offsets 18 and 22.
	 */
	static int le32(byte[] b, int at) {
		return (b[at] & 255) | (b[at + 1] & 255) << 8 | (b[at + 2] & 255) << 16 | (b[at + 3] & 255) << 24;
	}


	@Test
	public void sdkModulePrintsImagesAsBmpAndFeeds() throws Exception {
		PrinterApi printer = SdkProvider.getInstance(app).getModule();
		// getModule hands back the same printer instance on every call.
		assertSame(printer, SdkProvider.getInstance(app).getModule());
		assertEquals(0, printer.printBitmap(black(768, 100), Alignment.LEFT));
		assertEquals(0, printer.printBitmap(black(100, 20), Alignment.RIGHT));
		Result result = new Result();
		assertEquals(0, printer.printAsync(true, result));
		assertEquals(0, result.await());
		// Passing true to printAsync makes the driver feed paper, recorded here as 140.
		assertEquals(140, ShadowDdi.fed);
		assertEquals(ThermalPrinter2.PrintMode.IMAGE_SMALL.ordinal(), ShadowDdi.mode);

		assertEquals(2, ShadowDdi.printed.size());
		byte[] wide = ShadowDdi.printed.get(0);
		byte[] narrow = ShadowDdi.printed.get(1);
		// 768x100 scaled to 384x50, plus 2 padding rows (default line spacing)
		assertEquals(384, le32(wide, 18));
		assertEquals(52, le32(wide, 22));
		assertEquals(384, le32(narrow, 18));
		// The 100x20 image is padded out to the 384 width rather than scaled. Its height is 20
		// rows plus the same 2 padding rows, giving 22.
		assertEquals(22, le32(narrow, 22));
	}

	@Test
	public void printAsyncNeedsCallbackAndDataAndIsBusyWhilePrinting() throws Exception {
		ThermalPrinter2 p = new ThermalPrinter2(app);
		Result unused = new Result();
		// A null callback is answered with -2 and an empty queue with -1001. In neither case is
		// the callback invoked.
		assertEquals(-2, p.printAsync(false, null));
		assertEquals(-1001, p.printAsync(false, unused));
		assertEquals(1, unused.done.getCount());

		ShadowDdi.status = 2; // the printer stays busy after the image, so the job waits
		p.printBitmap(black(10, 10), Alignment.CENTER);
		Result first = new Result();
		Result second = new Result();
		assertEquals(0, p.printAsync(false, first));
		assertEquals(0, p.printAsync(false, second));
		// While the first job waits on the busy printer, a second printAsync still returns 0, but
		// its callback gets -1004, and getStatus reports the same value.
		assertEquals(-1004, second.await());
		assertEquals(-1004, p.getStatus());
		ShadowDdi.status = 1;
		// Once status turns to 1, the waiting job completes with 0. It printed once and, with
		// false passed, fed nothing.
		assertEquals(0, first.await());
		assertEquals(1, ShadowDdi.printed.size());
		assertEquals(0, ShadowDdi.fed);
	}

	@Test
	public void driverOpenAndPrintErrorsReachCallbackConverted() throws Exception {
		ThermalPrinter2 p = new ThermalPrinter2(app);
		p.printBitmap(black(10, 10), Alignment.LEFT);
		ShadowDdi.openResult = -4;
		Result open = new Result();
		assertEquals(0, p.printAsync(true, open));
		// An open failure of -4 reaches the callback as -1010, not as the driver's own value.
		assertEquals(-1010, open.await());

		ShadowDdi.openResult = 0;
		ShadowDdi.printResult = -1;
		ShadowDdi.status = 3;
		Result print = new Result();
		assertEquals(0, p.printAsync(true, print));
		// A failing print while status is 3 is reported as -1005, and nothing is printed or fed.
		assertEquals(-1005, print.await());
		assertTrue(ShadowDdi.printed.isEmpty());
		assertEquals(0, ShadowDdi.fed);
	}

	@Test
	public void getStatusResetsDensityGrayLevelAndQueue() {
		ThermalPrinter2 p = new ThermalPrinter2(app);
		p.setLineSpacing(8);
		p.setGrayLevel(GrayLevel.LEVEL_4);
		p.printBitmap(black(10, 10), Alignment.LEFT);
		// getStatus also restores density 2 and LEVEL_1 and empties the queue, so the later
		// printAsync finds nothing to print.
		assertEquals(0, p.getStatus());
		assertEquals(2, p.density);
		assertEquals(GrayLevel.LEVEL_1, p.grayLevel);
		assertEquals(-1001, p.printAsync(false, new Result()));
	}

	@Test
	public void eachGrayLevelSendsItsValueToTheDriver() {
		ThermalPrinter2 p = new ThermalPrinter2(app);
		for (GrayLevel level : GrayLevel.values()) {
			p.setGrayLevel(level);
			assertEquals(0, p.openPrinter());
			// openPrinter sends the current gray level to the driver as its ordinal.
			assertEquals(level.ordinal(), ShadowDdi.grayLevel);
		}
	}
}
