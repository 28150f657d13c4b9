/*
 * A coroutine dispatcher that hands every dispatched block to ThreadManager.INSTANCE.runOnDom,
 * instead of running it on the caller's thread.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.utils.ThreadManager;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UiDispatcher extends CoroutineDispatcher {
    /**
     * Runs the block on the current thread. dispatch calls it from inside the Runnable it posts.
     */
    public static final void runImmediately(Runnable runnable) {
        runnable.run();
    }

    @Override
    public final void dispatch(kotlin.coroutines.CoroutineContext context, final Runnable block) {
        ThreadManager.INSTANCE.runOnDom(new Runnable() {
            @Override
            public final void run() {
                UiDispatcher.runImmediately(block);
            }
        });
    }
}
