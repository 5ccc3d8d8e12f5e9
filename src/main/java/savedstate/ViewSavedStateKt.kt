/*
 * Stores a saved-state owner on a view as a keyed tag.
 */
package savedstate

import android.view.View

fun View.setSavedStateOwner(owner: SavedStateOwner?) {
    this.setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
