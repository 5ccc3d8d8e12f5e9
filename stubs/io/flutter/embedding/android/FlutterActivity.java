// Stand-in for Flutter's FlutterActivity: a plain Activity (no Flutter view is drawn).
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
