package app.plugin;

import android.app.Activity;
import android.os.Bundle;

import listener.NewIntentListener;
import listener.RequestListener;
import listener.ResultListener;

/**
 * What a plugin can reach from its host: the activity, the host object and listener registration.
 * New-intent listeners have no remove method.
 */
public interface PluginHost {
    Activity getActivity();

    Object getHost();

    void addRequestListener(RequestListener l);

    void removeRequestListener(RequestListener l);

    void addResultListener(ResultListener l);

    void removeResultListener(ResultListener l);

    void addNewIntentListener(NewIntentListener l);

    public static interface PluginStateCallbacks {
        void saveState(Bundle outState);
        void restoreState(Bundle savedInstanceState);
    }
}
