package logger;

import android.util.Log;

/**
 * SDK log: d/e/f with slf4j-style "{}" placeholders, filled by the arguments in turn.
 */
public class Log2 {
	public static final String TAG = "Log2";

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	public static void f(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	// Arguments left over after the last "{}" are appended, so none is lost.
	public static String format(String format, Object... args) {
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int i = 0;
		for (; i < args.length; i++) {
			int at = format.indexOf("{}", start);
			if (at < 0) {
				break;
			}
			sb.append(format, start, at).append(args[i]);
			start = at + 2;
		}
		sb.append(format.substring(start));
		for (; i < args.length; i++) {
			sb.append(' ').append(args[i]);
		}
		return sb.toString();
	}
}
