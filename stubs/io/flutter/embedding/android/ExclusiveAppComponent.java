// Stand-in for Flutter's ExclusiveAppComponent: the app component (an activity) a plugin is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    T getAppComponent();
}
