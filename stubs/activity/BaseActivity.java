// Stand-in for Flutter's activity base class: a plain Activity (no Flutter view is drawn).
package activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
