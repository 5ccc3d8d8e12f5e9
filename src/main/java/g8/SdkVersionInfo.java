package g8;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The version of the app the SDK runs in.
 */
public class SdkVersionInfo {

    public volatile static SdkVersionInfo instance;

    public final Context context;

    public SdkVersionInfo(Context context) {
        this.context = context;
    }

    public static SdkVersionInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkVersionInfo.class) {
                if (instance == null) {
                    instance = new SdkVersionInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
