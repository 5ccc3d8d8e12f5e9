/*
 * Tests SavedStateController with a hand-made Lifecycle owner that keeps its observers in a list
 * and changes state only when told. A state saved through one owner's controller into a Bundle is
 * restored into a second owner and handed out once per key. Attaching after INITIALIZED throws,
 * and so does restoring once STARTED. The view extension keeps the owner as a view tag.
 */
package savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    /**
     * Being its own Lifecycle lets a test set state directly and fire events by hand.
     * getSavedStateRegistry goes through the controller the owner holds.
     */
    static class Owner extends Lifecycle implements SavedStateOwner {
        final List<LifecycleObserver> observers = new ArrayList<>();
        final SavedStateController controller = SavedStateController.create(this);
        State state = State.INITIALIZED;

        void moveTo(Event event) {
            state = event.getTargetState();
            // Notifies over a copy because an observer may remove itself while being notified, as
            // the one added by restore does on ON_CREATE.
            for (LifecycleObserver o : new ArrayList<>(observers)) {
                ((LifecycleEventObserver) o).onStateChanged(this, event);
            }
        }

        @Override public void addObserver(LifecycleObserver observer) { observers.add(observer); }
        @Override public void removeObserver(LifecycleObserver observer) { observers.remove(observer); }
        @Override public State getCurrentState() { return state; }
        @Override public Lifecycle getLifecycle() { return this; }
        @Override public SavedStateRegistry getSavedStateRegistry() { return controller.getSavedStateRegistry(); }
    }

    @Test
    public void savedStateComesBackAfterRestore() {
        Owner first = new Owner();
        first.controller.performRestore(null);
        assertTrue(first.getSavedStateRegistry().isRestored());
        // performRestore leaves exactly one observer on the lifecycle, and ON_CREATE removes it.
        assertEquals(1, first.observers.size());
        first.moveTo(Lifecycle.Event.ON_CREATE);
        assertTrue(first.observers.isEmpty());
        // The provider is registered after restore and asked for its Bundle only when performSave
        // runs.
        first.getSavedStateRegistry().registerSavedStateProvider("k", () -> {
            Bundle b = new Bundle();
            b.putInt("x", 5);
            return b;
        });
        Bundle out = new Bundle();
        first.controller.performSave(out);

        Owner second = new Owner();
        second.controller.performRestore(out);
        // The restored state is kept under the provider's key. Consuming it clears it, so the
        // second read gives null.
        assertEquals(5, second.getSavedStateRegistry().consumeRestoredStateForKey("k").getInt("x"));
        assertNull(second.getSavedStateRegistry().consumeRestoredStateForKey("k"));
    }

    @Test
    public void attachAfterInitializedAndRestoreOnceStartedThrow() {
        Owner late = new Owner();
        // The state is set directly so the owner is already past INITIALIZED when attach runs.
        late.state = Lifecycle.State.CREATED;
        assertThrows(IllegalStateException.class, late.controller::performAttach);

        Owner started = new Owner();
        started.controller.performAttach();
        started.state = Lifecycle.State.STARTED;
        // Restoring needs the owner to be before STARTED, even after a successful attach.
        assertThrows(IllegalStateException.class, () -> started.controller.performRestore(null));
    }

    @Test
    public void viewKeepsOwnerAsTag() {
        Owner owner = new Owner();
        View view = new View(RuntimeEnvironment.getApplication());
        ViewSavedStateKtKt.setSavedStateOwner(view, owner);
        // The owner is stored under the view_tree_saved_state_registry_owner tag id.
        assertSame(owner, view.getTag(R.id.view_tree_saved_state_registry_owner));
    }
}
