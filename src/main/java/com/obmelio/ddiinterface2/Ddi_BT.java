/*
 * Declares one instance native method, backed by a library loaded when the class initializes.
 */
package com.obmelio.ddiinterface2;

import android.graphics.Bitmap;

public final class Ddi_BT {
    public native int drawIntoBitmapDouble(Bitmap bitmap, byte[] bytes, int nLen, int nPaperType, int x, int y, int nType, int isRotate);

    static {
        System.loadLibrary("xgd_bluetooth_jni");
    }
}
