/*
 * Exposes static native entry points into a native library loaded when the class initializes, plus
 * two helpers that pack an int into the 4-byte parameter one ioctl option takes.
 */
package com.obmelio.ddiinterface;

public final class Ddi {
    public static native void ddi_ddi_sys_init();

    public static native int ddi_sys_set_timeout(int timeout);

    public static native int ddi_thmprn_close();

    public static native int ddi_thmprn_feed_paper(int distance);

    public static native int ddi_thmprn_get_status();

    public static native int ddi_thmprn_ioctl_for_java(int ulOption, int nParamLen, byte[] acBuf2, int[] anParamInOut, byte[] acBuf);

    public static native int ddi_thmprn_open();

    public static native int ddi_thmprn_param_set(int option, int value1, int value2, int value3, int value4);

    public static native int ddi_thmprn_print_oneBitBMPImageByBuffer(byte[] image, int length);

    public static native int ddi_thmprn_print_oneBitBMPImageByBuffer_adjustSpacing(byte[] image, int length);

    static {
        // Runs once, on first use of the class. If the library cannot load, class initialization
        // fails and no method here can be called.
        System.loadLibrary("xgd_ddi_jni");
    }

    // Sends option 1 to the printer with the value as a 4-byte little-endian parameter.
    public static int ioctlWithValue(int nValue) {
        int[] anParamInOut = new int[1];
        byte[] acBuf2 = new byte[20];
        byte[] acBuf = new byte[20];
        // Only the first 4 bytes carry the value, matching nParamLen 4; the remaining 16 stay
        // zero.
        System.arraycopy(toLittleEndianBytes(nValue), 0, acBuf2, 0, 4);
        anParamInOut[0] = 0;
        return ddi_thmprn_ioctl_for_java(1, 4, acBuf2, anParamInOut, acBuf);
    }

    /**
     * Lowest byte first: 0x12345678 becomes 78 56 34 12. Masking each shifted value with 255 makes
     * -1 come out as FF FF FF FF.
     */
    public static byte[] toLittleEndianBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 255);
        bytes[1] = (byte) ((value >> 8) & 255);
        bytes[2] = (byte) ((value >> 16) & 255);
        bytes[3] = (byte) ((value >> 24) & 255);
        return bytes;
    }
}
