// Stand-in for androidx.appcompat.widget.ActionMenuPresenter (appcompat's is package-private, so code outside
// its package cannot name it): onConfigurationChanged rereads its sizes from the new configuration.
package androidx.appcompat.widget;

import android.content.res.Configuration;

public class ActionMenuPresenter {
    public Configuration configuration;

    public void onConfigurationChanged(Configuration newConfig) {
        configuration = newConfig;
    }
}
