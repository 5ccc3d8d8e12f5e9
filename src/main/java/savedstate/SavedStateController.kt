/*
 * Ties a SavedStateRegistry to its owner's lifecycle: attaching must happen while the lifecycle is
 * INITIALIZED, restoring before STARTED, and saving writes the registry into a bundle.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

public class SavedStateController private constructor(
    private val owner: SavedStateOwner
) {

    public companion object Factory {

        @JvmStatic
        public fun create(owner: SavedStateOwner): SavedStateController =
            SavedStateController(owner)
    }

    public val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

    private var isRestored: Boolean = false

    public fun performAttach() {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during owner's initialization stage"
            )
        }

        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.attach(lifecycle)
        isRestored = true
    }

    public fun performSave(outBundle: Bundle) {
        savedStateRegistry.save(outBundle)
    }

    public fun performRestore(savedState: Bundle?) {
        // Attaches lazily, and this still throws unless the lifecycle is INITIALIZED; e.g. a first
        // restore while CREATED fails here.
        if (!isRestored) {
            performAttach()
        }

        val lifecycle = owner.lifecycle
        // Restoring is allowed in INITIALIZED or CREATED, while STARTED or RESUMED throws.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            savedStateRegistry.restore(savedState)
        } else {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.currentState}"
            )
        }


    }


}
