/*
 * Static helper that passes a tag and message straight to Log.d.
 */
package logging;

import android.util.Log;

public final class Logs {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
