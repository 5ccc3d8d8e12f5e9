package savedstate

import lifecycle.LifecycleOwner

public interface SavedStateOwner: LifecycleOwner {

    public fun getSavedStateRegistry(): SavedStateRegistry
}
