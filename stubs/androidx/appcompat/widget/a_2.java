// Stand-in for appcompat's action menu presenter (obfuscated androidx.appcompat.widget.a_2; appcompat is not
// served): F(Configuration) is its onConfigurationChanged, which rereads its sizes from the new configuration.
package androidx.appcompat.widget;

import android.content.res.Configuration;

public class a_2 {
    public Configuration configuration;

    public void F(Configuration newConfig) {
        configuration = newConfig;
    }
}
