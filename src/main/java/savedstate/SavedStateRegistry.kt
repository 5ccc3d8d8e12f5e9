/*
 * Saves a named Bundle from each registered provider into one nested Bundle under
 * SAVED_COMPONENTS_KEY, and hands restored Bundles back one key at a time. attach and then restore
 * must each run once, in that order, before consumeRestoredStateForKey is called; otherwise check
 * throws IllegalStateException.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

/** Holds the state that providers give on save and hands it back to its consumers after a restore. */
public class SavedStateRegistry {
    private val providers = LinkedHashMap<String, SavedStateProvider>()
    private var restoredState: Bundle? = null
    private var attached = false

    public var isRestored: Boolean = false
        private set

    public fun interface SavedStateProvider {
        public fun saveState(): Bundle
    }

    public fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
        // putIfAbsent returns the earlier provider when a key is taken, so a duplicate key throws
        // IllegalArgumentException and the first provider stays.
        require(providers.putIfAbsent(key, provider) == null) {
            "SavedStateProvider with the given key is already registered"
        }
    }


    /** Returns the state restored for [key] once, then forgets it. */
    public fun consumeRestoredStateForKey(key: String): Bundle? {
        check(isRestored) { "You can consumeRestoredStateForKey only after the owner is created" }
        val state = restoredState ?: return null
        val result = state.getBundle(key)
        // Reading a key removes it, so asking for it again returns null; when the last key is
        // taken, the whole Bundle is dropped.
        state.remove(key)
        if (state.isEmpty) {
            restoredState = null
        }
        return result
    }

    internal fun attach(lifecycle: Lifecycle) {
        check(!attached) { "SavedStateRegistry was already attached." }
        attached = true
    }

    internal fun restore(savedState: Bundle?) {
        check(attached) { "You must call performAttach() before calling performRestore(Bundle)." }
        check(!isRestored) { "SavedStateRegistry was already restored." }
        restoredState = savedState?.getBundle(SAVED_COMPONENTS_KEY)
        isRestored = true
    }

    internal fun save(outBundle: Bundle) {
        val components = Bundle()
        // Restored keys that were never consumed are copied first, so they survive the next save;
        // a provider with the same key overwrites them.
        restoredState?.let { components.putAll(it) }
        for ((key, provider) in providers) {
            components.putBundle(key, provider.saveState())
        }
        if (!components.isEmpty) {
            outBundle.putBundle(SAVED_COMPONENTS_KEY, components)
        }
    }

    private companion object {
        private const val SAVED_COMPONENTS_KEY = "savedstate.SavedStateRegistry.key"
    }
}
