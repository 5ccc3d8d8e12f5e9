/*
 * Keeps one process-wide instance, made lazily by double-checked locking; volatile makes the
 * finished object visible to other threads. getVersionData Base64-encodes the UTF-8 bytes of
 * Build.VERSION.INCREMENTAL with NO_WRAP, so the value has no line breaks, and wraps it in a
 * Setting.
 */
package u8;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Settings the SDK keeps, each in the encoded form SecurityUtils.decodeValue reverses.
 */
public class AppSettings {

    public volatile static AppSettings instance;

    public final Context context;

    public AppSettings(Context context) {
        this.context = context;
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // Stores the application context, never the caller's own; the context passed
                    // in later calls is ignored.
                    instance = new AppSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The device's build number, as the device reports it.
     */
    public Setting getVersionData() {
        return new Setting(Base64.encodeToString(Build.VERSION.INCREMENTAL.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public static class Setting {

        public final String value;

        public Setting(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
