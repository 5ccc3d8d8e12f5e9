package app.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;

public final class JobSupportKt {
    public static CompletableJob getJob(Job parent) {
        return kotlinx.coroutines.JobKt.Job(parent);
    }

    // Bit 0 of mask leaves out the parent.
    public static CompletableJob getJob$default(Job parent, int mask, Object marker) {
        if ((mask & 1) != 0) {
            parent = null;
        }
        return getJob(parent);
    }

    public static void cancel(CoroutineContext coroutineContext, CancellationException cancellationException) {
        kotlinx.coroutines.JobKt.cancel(coroutineContext, cancellationException);
    }

    // Blocks the calling thread until the job is done.
    public static void join(Job job) {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.join(continuation));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void cancelChildren(CoroutineContext coroutineContext) {
        kotlinx.coroutines.JobKt.cancelChildren(coroutineContext, (CancellationException) null);
    }
}
