/*
 * Exercises the app's coroutine builders and job helpers from Java. A launch with defaults must
 * register as the single child of the scope's job and finish before join returns. A LAZY launch
 * stays inactive until join starts it. cancelChildren cancels only the child and leaves the parent
 * active; cancel then cancels the parent.
 */
package app.coroutines;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.junit.Test;

public class CoroutinesTest {
    private final AtomicBoolean ran = new AtomicBoolean();
    /**
     * The block sleeps 50 ms before setting ran, so ran is true right after join only if join
     * waited for the block.
     */
    private final Function2<CoroutineScope, Object, Object> block = (scope, continuation) -> {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ran.set(true);
        return Unit.INSTANCE;
    };

    @Test
    public void launchWithDefaultsRunsBlockAndJoinWaitsForIt() {
        CompletableJob parent = JobKt.getJob$default(null, 1, null);
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(parent);
        // Mask 3 leaves both context and start at their defaults, as mask 1 does for the parent in
        // getJob$default above.
        Job job = CoroutineBuildersKt.launch$default(scope, null, null, block, 3, null);
        assertEquals(job, SequencesKt.single(parent.getChildren()));
        JobKt.join(job);
        assertTrue(ran.get());
        assertTrue(job.isCompleted());
    }

    @Test
    public void launchKeepsGivenStartMode() {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE);
        Job job = CoroutineBuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (Function2) block);
        assertFalse(job.isActive());
        JobKt.join(job);
        assertTrue(ran.get());
    }

    @Test
    public void childJobsAndCancellation() {
        CompletableJob parent = JobKt.getJob$default(null, 1, null);
        CompletableJob child = JobKt.getJob(parent);
        assertEquals(child, SequencesKt.single(parent.getChildren()));

        JobKt.cancelChildren(parent);
        assertTrue(child.isCancelled());
        assertTrue(parent.isActive());

        JobKt.cancel(parent, null);
        assertTrue(parent.isCancelled());
    }
}
