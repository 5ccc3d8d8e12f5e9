/*
 * Declares the activity callbacks that a plugin implements, so a host can pass on an exclusive
 * Flutter app component with its Lifecycle, activity results, new intents, permission answers and
 * state-saving events.
 */
package app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityPlugin {
    void attachActivity(ExclusiveAppComponent<Activity> holder, Lifecycle lifecycle);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent data);
    boolean onRequestPermissionsResult(int requestCode, String[] permissions,
                                       int[] grantResults);
    void onCreate(Bundle savedInstanceState);
    void onSaveState(Bundle outState);
    void onResume();
    void onPause();
    void onDestroy();
}
