/*
 * Shared static fields hold the printer state: open marks it opened only when openResult is 0,
 * prints return -1 unless it is open and the buffer starts with BM and has 62 or more bytes, and
 * reset restores the defaults.
 */
package xgd;

import com.obmelio.ddiinterface.Ddi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XGD native driver libxgd_ddi_jni behind com.obmelio.ddiinterface.Ddi: a thermal
 * printer that opens, reports its status, keeps each printed 1-bit BMP and feeds paper.
 * A test sets openResult / printResult / status to play a failing or busy printer.
 */
@Implements(value = Ddi.class, isInAndroidSdk = false)
public class ShadowDdi {
	public static final List<byte[]> printed = new ArrayList<>();
	public static int openResult;
	public static int printResult;
	public static volatile int status = 1;
	public static boolean opened;
	public static int fed;
	public static int grayLevel = -1;
	public static int mode = -1;

	@Resetter
	public static void reset() {
		synchronized (printed) {
			printed.clear();
		}
		openResult = printResult = fed = 0;
		status = 1;
		opened = false;
		grayLevel = mode = -1;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void ddi_ddi_sys_init() {
	}

	@Implementation
	protected static int ddi_sys_set_timeout(int timeout) {
		return 0;
	}

	@Implementation
	protected static int ddi_thmprn_open() {
		opened = openResult == 0;
		return openResult;
	}

	@Implementation
	protected static int ddi_thmprn_close() {
		opened = false;
		return 0;
	}

	@Implementation
	protected static int ddi_thmprn_get_status() {
		return status;
	}

	@Implementation
	protected static int ddi_thmprn_feed_paper(int distance) {
		fed += distance;
		return 0;
	}

	// Option 1 sets the print density from a 4-byte little-endian value.
	@Implementation
	protected static int ddi_thmprn_ioctl_for_java(int ulOption, int nParamLen, byte[] acBuf2, int[] anParamInOut, byte[] acBuf) {
		if (ulOption != 1 || nParamLen != 4) {
			return -1;
		}
		grayLevel = (acBuf2[0] & 255) | (acBuf2[1] & 255) << 8 | (acBuf2[2] & 255) << 16 | (acBuf2[3] & 255) << 24;
		return 0;
	}

	@Implementation
	protected static int ddi_thmprn_param_set(int option, int value1, int value2, int value3, int value4) {
		mode = option;
		return 0;
	}

	@Implementation
	protected static int ddi_thmprn_print_oneBitBMPImageByBuffer(byte[] image, int length) {
		if (image == null || !opened || length < 62 || image[0] != 'B' || image[1] != 'M') {
			return -1;
		}
		if (printResult == 0) {
			byte[] bmp = new byte[length];
			System.arraycopy(image, 0, bmp, 0, length);
			synchronized (printed) {
				printed.add(bmp);
			}
		}
		return printResult;
	}

	@Implementation
	protected static int ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(byte[] image, int length) {
		return ddi_thmprn_print_oneBitBMPImageByBuffer(image, length);
	}
}
