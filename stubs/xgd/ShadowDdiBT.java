package xgd;

import android.graphics.Bitmap;

import com.obmelio.ddiinterface2.Ddi_BT;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the XGD native library libxgd_bluetooth_jni behind Ddi_BT: its text renderer is
 * plain and draws nothing.
 */
@Implements(value = Ddi_BT.class, isInAndroidSdk = false)
public class ShadowDdiBT {
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int drawIntoBitmapDouble(Bitmap bitmap, byte[] bytes, int nLen, int nPaperType, int x, int y, int nType, int isRotate) {
		return 0;
	}
}
