/*
 * Exposes coroutine launching as static Java methods that hand every argument unchanged to
 * CoroutineBuildersCommonKt, so the returned Job comes entirely from that class.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CoroutineBuildersKt {
    /**
     * Returns whatever Job CoroutineBuildersCommonKt.launch produces; scope, context, start mode
     * and block are forwarded without any checks.
     */
    public static final Job launch(CoroutineScope coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> coroutineBlock) {
        return CoroutineBuildersCommonKt.launch(coroutineScope, coroutineContext, coroutineStart, coroutineBlock);
    }

    // Default-argument variant: mask marks which parameters were left out.
    public static Job launch$default(CoroutineScope coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 coroutineBlock, int mask, Object marker) {
        // mask and marker pass through untouched, so CoroutineBuildersCommonKt alone decides which
        // parameters get their defaults.
        return CoroutineBuildersCommonKt.launch$default(coroutineScope, coroutineContext, coroutineStart, coroutineBlock, mask, marker);
    }
}
