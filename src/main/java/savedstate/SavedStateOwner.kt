/*
 * Declares a LifecycleOwner that also exposes a SavedStateRegistry.
 */
package savedstate

import androidx.lifecycle.LifecycleOwner

public interface SavedStateOwner: LifecycleOwner {

    public fun getSavedStateRegistry(): SavedStateRegistry
}
