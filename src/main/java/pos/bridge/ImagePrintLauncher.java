/*
 * Hands a bitmap to an installed POS app for printing, reusing the base-class app lookup and
 * starting that app for a result under request code 1020.
 */
package pos.bridge;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImagePrintLauncher extends PosAppLauncher {

    public ImagePrintLauncher(Activity activity) {
        super(activity);
    }

    public boolean printImage(Bitmap bitmap) {
        if (super.findPosApp()) {
            posIntent.putExtra("printFromOtherApp", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG ignores the quality value, so the encoded bytes are lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            posIntent.putExtra("printData", byteArray);
            posIntent.setFlags(0);
            activity.startActivityForResult(posIntent, 1020);
            return true;
        }
        return false;
    }
}
