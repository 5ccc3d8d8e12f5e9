// Stand-in for Flutter's new-intent listener.
package listener;

import android.content.Intent;

public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
