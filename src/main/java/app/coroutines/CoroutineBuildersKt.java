package app.coroutines;

import app.continuation.Continuation;
import app.continuation.CoroutineContext;
import app.functions.CoroutineBlock;
import app.lang.Unit;

public final class CoroutineBuildersKt {
    public static final Job launch(CoroutineScope coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, CoroutineBlock<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> coroutineBlock) {
        return CoroutineBuildersCommonKt.launch(coroutineScope, coroutineContext, coroutineStart, coroutineBlock);
    }

    // Default-argument variant: mask marks which parameters were left out.
    public static Job launch$default(CoroutineScope coroutineScope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, CoroutineBlock coroutineBlock, int mask, Object marker) {
        return CoroutineBuildersCommonKt.launch$default(coroutineScope, coroutineContext, coroutineStart, coroutineBlock, mask, marker);
    }
}
