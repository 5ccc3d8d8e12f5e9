package app.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastMessage {
    public static void show(Activity activity, String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }
}
