// Stand-in for Flutter's holder of the activity a plugin is attached to.
package holder;

public interface ActivityHolder<T> {
    T get();
}
