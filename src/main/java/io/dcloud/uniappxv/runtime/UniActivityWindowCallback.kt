/*
 * Declares hooks for the activity's window: attach and detach, content and attribute changes,
 * action modes, raw key dispatch and search requests. Each has an empty default, so an implementer
 * overrides only what it needs.
 */
package io.dcloud.uniappxv.runtime

import android.view.ActionMode
import android.view.KeyEvent
import android.view.WindowManager
import io.dcloud.uts.IUniActivityCallback

/**
 * Window hooks of a page activity; replayed as UniActivityCallback describes.
 */
interface UniActivityWindowCallback : IUniActivityCallback {
    fun onAttachedToWindowBefore(params: UniActivityParams) {}
    fun onAttachedToWindow(params: UniActivityParams) {}
    fun onDetachedFromWindowBefore(params: UniActivityParams) {}
    fun onDetachedFromWindow(params: UniActivityParams) {}
    /**
     * Follows a change of the activity's content view, such as a call to setContentView.
     */
    fun onContentChangedBefore(params: UniActivityParams) {}
    fun onContentChanged(params: UniActivityParams) {}
    fun onWindowAttributesChangedBefore(params: UniActivityParams, attrs: WindowManager.LayoutParams) {}
    fun onWindowAttributesChanged(params: UniActivityParams, attrs: WindowManager.LayoutParams) {}
    fun onActionModeStartedBefore(params: UniActivityParams, mode: ActionMode) {}
    fun onActionModeStarted(params: UniActivityParams, mode: ActionMode) {}
    fun onActionModeFinishedBefore(params: UniActivityParams, mode: ActionMode) {}
    fun onActionModeFinished(params: UniActivityParams, mode: ActionMode) {}
    /**
     * Sees each key event before Android's onKeyDown and onKeyUp, which this dispatch is what
     * calls.
     */
    fun dispatchKeyEventBefore(params: UniActivityParams, event: KeyEvent) {}
    fun dispatchKeyEvent(params: UniActivityParams, event: KeyEvent) {}
    fun onSearchRequestedBefore(params: UniActivityParams) {}
    fun onSearchRequested(params: UniActivityParams) {}
}
