/*
 * Static Java entry points for job handling, each forwarding its arguments directly to the
 * matching method of JobSupportKt with no logic of its own.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;

public final class JobKt {
    public static final CompletableJob getJob(Job job) {
        return JobSupportKt.getJob(job);
    }

    // Default-argument variant: mask marks which parameters were left out.
    public static CompletableJob getJob$default(Job job, int mask, Object marker) {
        // mask and marker are passed on unchanged; JobSupportKt decides which defaults apply.
        return JobSupportKt.getJob$default(job, mask, marker);
    }

    public static final void cancel(CoroutineContext coroutineContext, CancellationException cancellationException) {
        JobSupportKt.cancel(coroutineContext, cancellationException);
    }

    public static final void join(Job job) {
        // Behaves exactly as JobSupportKt.join does; nothing is caught or wrapped here.
        JobSupportKt.join(job);
    }

    public static final void cancelChildren(CoroutineContext coroutineContext) {
        JobSupportKt.cancelChildren(coroutineContext);
    }
}
