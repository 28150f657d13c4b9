/*
 * Declares the Android lifecycle steps as empty default hooks, so an implementer overrides only
 * the steps it watches.
 */
package io.dcloud.uniappxv.runtime

import android.os.Bundle
import io.dcloud.uts.IUniActivityCallback

/**
 * Lifecycle hooks of a page activity; replayed as UniActivityCallback describes.
 */
interface UniActivityLifeCycleCallback : IUniActivityCallback {
    /**
     * savedInstanceState is null on a fresh start and holds the earlier saved state on a
     * re-creation.
     */
    fun onCreateBefore(params: UniActivityParams, savedInstanceState: Bundle?) {}
    fun onCreate(params: UniActivityParams, savedInstanceState: Bundle?) {}
    fun onStartBefore(params: UniActivityParams) {}
    fun onStart(params: UniActivityParams) {}
    /**
     * Runs only when a stopped activity comes back, before the onStart hooks.
     */
    fun onRestartBefore(params: UniActivityParams) {}
    fun onRestart(params: UniActivityParams) {}
    fun onResumeBefore(params: UniActivityParams) {}
    fun onResume(params: UniActivityParams) {}
    /**
     * Follows onResume, once the activity's own resume work is done.
     */
    fun onPostResumeBefore(params: UniActivityParams) {}
    fun onPostResume(params: UniActivityParams) {}
    fun onPauseBefore(params: UniActivityParams) {}
    fun onPause(params: UniActivityParams) {}
    fun onStopBefore(params: UniActivityParams) {}
    fun onStop(params: UniActivityParams) {}
    fun onDestroyBefore(params: UniActivityParams) {}
    fun onDestroy(params: UniActivityParams) {}
}
