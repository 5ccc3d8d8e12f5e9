/*
 * Describes what a host offers plugins: its Activity, an untyped host object, and registration of
 * Flutter permission-result, activity-result and new-intent listeners. A nested pair of callbacks
 * saves state to a Bundle and restores it from one.
 */
package app.plugin;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public interface PluginHost {
    Activity getActivity();

    Object getHost();

    void addRequestListener(RequestPermissionsResultListener l);

    void removeRequestListener(RequestPermissionsResultListener l);

    void addResultListener(ActivityResultListener l);

    void removeResultListener(ActivityResultListener l);

    void addNewIntentListener(NewIntentListener l);

    public static interface PluginStateCallbacks {
        void saveState(Bundle outState);
        void restoreState(Bundle savedInstanceState);
    }
}
