// Stand-in for Flutter's activity-result listener.
package listener;

import android.content.Intent;

public interface ResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
