/*
 * Moves an element's Android view out of its page into a black full-window layout inside the
 * window's content container and back again, recording what it changes so that exit can undo it.
 * requestFullscreen validates the element, page, window and container, then runs doEnterFullscreen
 * on the UI thread, posting through enterFullscreenOnUi when called from another thread.
 * exitFullscreen resolves the same container, preferring the one saved at enter, and
 * doExitFullscreen finds the tagged wrapper, reattaches the view to its saved parent and restores
 * window flags, system UI, orientation and styles. A content container with more than one child is
 * read as fullscreen already being active, because enter adds the wrapper as an extra child.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import io.dcloud.uniappxv.runtime.ExitFullscreenOptions
import io.dcloud.uniappxv.runtime.FullscreenError
import io.dcloud.uniappxv.runtime.RequestFullscreenOptions
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import io.dcloud.uts.utsMapOf

/**
 * Holds what entering fullscreen changed, so exiting can restore it; exit resets every field to
 * null, empties styleOverrides and keeps errorMessages.
 */
class FullscreenManager {
    /**
     * Set at enter to the view's parent; exit re-adds the view here with originalLayoutParams, and
     * re-adds nothing if this is null.
     */
    var originalParent: ViewGroup? = null
    var originalLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Activity orientation captured just before enter changes it; stays null when enter skips the
     * orientation change, and exit then leaves orientation alone.
     */
    var requestedOrientation: Int? = null
    var originalSystemUiVisibility: Int? = null
    /**
     * Non-null only when enter itself added FLAG_FULLSCREEN, so exit clears the flag only if this
     * manager set it.
     */
    var addedFullscreenFlag: Int? = null
    /**
     * Style strings read from keys 6 and 7 before enter overwrites them with the fullscreen size;
     * exit writes them back, or an empty string when they are null.
     */
    var originalWidth: String? = null
    var originalHeight: String? = null
    var orientationListener: ScreenOrientationListener? = null
    /**
     * Content container saved at enter; exit uses it instead of looking the container up again.
     */
    var pageContainer: ViewGroup? = null
    var window: Window? = null
    val errorMessages: Map<Int, String> = utsMapOf(
        106600 to "Page already contains a fullscreen element",
        106601 to "Element is not allowed to use the fullscreen feature",
        106602 to "Page does not contain a fullscreen element",
        106603 to "Page is not ready or page is destroyed",
        106604 to "Element is not ready or element is destroyed",
    )
    /**
     * Style values to reapply on exit, keyed as updateStyle expects; enter stores the old
     * transform under 85, and exit adds 6 and 7 if they are absent.
     */
    val styleOverrides: Map<Int, Any?> = utsMapOf()

    /**
     * Checks run in order and stop at the first failure: no native view, no Android view, or a
     * parent that is not a ViewGroup gives 106604; no activity or no content container gives
     * 106603; a container already holding more than one child gives 106600. Each failure
     * dispatches fullscreenerror, then calls fail and complete with the same error.
     */
    fun requestFullscreen(options: RequestFullscreenOptions?, impl: UniViewElementImpl) {
        if (impl.nativeView == null) {
            impl.dispatchEvent(UniEvent("fullscreenerror"))
            val error = FullscreenError(
                106604,
                errorMessages.get(106604)!!
            )
            options?.fail?.invoke(error)
            options?.complete?.invoke(error)
        } else {
            val view = impl.nativeView?.getAndroidView()
            if (view == null) {
                impl.dispatchEvent(UniEvent("fullscreenerror"))
                val error = FullscreenError(
                    106604,
                    errorMessages.get(106604)!!
                )
                options?.fail?.invoke(error)
                options?.complete?.invoke(error)
            } else {
                val activity = impl.nativePage?.activity
                if (activity == null) {
                    impl.dispatchEvent(UniEvent("fullscreenerror"))
                    val error = FullscreenError(
                        106603,
                        errorMessages.get(106603)!!
                    )
                    options?.fail?.invoke(error)
                    options?.complete?.invoke(error)
                } else {
                    val window: Window?
                    val uniPageImpl = impl.nativePage
                    // A dialog page draws in its dialog's window, other pages in the activity's; a
                    // page that is not a UniPageImpl has no window, which ends in the 106603
                    // branch below.
                    if (uniPageImpl is UniPageImpl) {
                        if (uniPageImpl is DialogPage) {
                            window = uniPageImpl.dialog?.window
                        } else {
                            window = uniPageImpl.activity?.getWindow()
                        }
                    } else {
                        window = null
                    }
                    val container =
                        window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
                    if (container == null) {
                        impl.dispatchEvent(UniEvent("fullscreenerror"))
                        val error = FullscreenError(
                            106603,
                            errorMessages.get(106603)!!
                        )
                        options?.fail?.invoke(error)
                        options?.complete?.invoke(error)
                    } else {
                        // The container was found through window, so window is non-null here; this
                        // also lets the compiler treat it as a Window.
                        checkNotNull(window)
                        if (container.getChildCount() > 1) {
                            impl.dispatchEvent(UniEvent("fullscreenerror"))
                            val error = FullscreenError(
                                106600,
                                errorMessages.get(106600)!!
                            )
                            options?.fail?.invoke(error)
                            options?.complete?.invoke(error)
                        } else {
                            // Captured on the calling thread before any hop to the UI thread;
                            // doEnterFullscreen reuses it when adding the view to the wrapper, and
                            // exit restores it.
                            this.originalLayoutParams = view.getLayoutParams()
                            val parent = view.parent
                            if (parent is ViewGroup) {
                                if (ThreadManager.isUIThread()) {
                                    doEnterFullscreen(
                                        this@FullscreenManager,
                                        parent,
                                        container,
                                        window,
                                        view,
                                        options,
                                        impl,
                                        activity
                                    )
                                } else {
                                    // Posted calls go through enterFullscreenOnUi, which repeats
                                    // the child-count check because the container can change
                                    // before the post runs.
                                    ThreadManager.runOnUI {
                                        enterFullscreenOnUi(
                                            this@FullscreenManager,
                                            parent,
                                            container,
                                            window,
                                            view,
                                            options,
                                            impl,
                                            activity
                                        )
                                    }
                                }
                            } else {
                                impl.dispatchEvent(UniEvent("fullscreenerror"))
                                val error = FullscreenError(
                                    106604,
                                    errorMessages.get(106604)!!
                                )
                                options?.fail?.invoke(error)
                                options?.complete?.invoke(error)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike requestFullscreen, failures here call fail and complete without dispatching
     * fullscreenerror. A missing activity or container gives 106603, and a container with one
     * child or fewer gives 106602.
     */
    fun exitFullscreen(options: ExitFullscreenOptions?, element: UniElementImpl) {
        val activity = element.nativePage?.activity
        if (activity == null) {
            options?.fail?.invoke(
                FullscreenError(
                    106603,
                    errorMessages.get(106603)!!
                )
            )
            options?.complete?.invoke(
                FullscreenError(
                    106603,
                    errorMessages.get(106603)!!
                )
            )
        } else {
            // The container saved at enter wins; the lookup below mirrors requestFullscreen for
            // when nothing was saved.
            val container: ViewGroup? = if (this.pageContainer != null) {
                this.pageContainer
            } else {
                val uniPageImpl = element.nativePage
                var window: Window? = null
                if (uniPageImpl is UniPageImpl) {
                    if (uniPageImpl is DialogPage) {
                        window = uniPageImpl.dialog?.window
                    } else {
                        window = uniPageImpl.activity?.getWindow()
                    }
                }
                window?.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
            }
            if (container == null) {
                options?.fail?.invoke(
                    FullscreenError(
                        106603,
                        errorMessages.get(106603)!!
                    )
                )
                options?.complete?.invoke(
                    FullscreenError(
                        106603,
                        errorMessages.get(106603)!!
                    )
                )
            } else if (container.getChildCount() > 1) {
                if (ThreadManager.isUIThread()) {
                    doExitFullscreen(container, this, element, options, activity)
                } else {
                    val container1 = container
                    val manager = this@FullscreenManager
                    ThreadManager.runOnUI {
                        exitFullscreenOnUi(container1, manager, element, options, activity)
                    }
                }
            } else {
                val error = FullscreenError(106602, errorMessages.get(106602)!!)
                options?.fail?.invoke(error)
                options?.complete?.invoke(error)
            }
        }
    }
    
    companion object {
        private fun exitFullscreenOnUi(
            container: ViewGroup,
            manager: FullscreenManager,
            element: UniElementImpl,
            options: ExitFullscreenOptions?,
            activity: Activity,
        ) {
            doExitFullscreen(container, manager, element, options, activity)
        }

        /**
         * Scans the container for the child tagged UNI_FULL_SCREEN_TAG, which is the wrapper
         * doEnterFullscreen added, and undoes enter. Removing a child inside the index loop causes
         * no skipped entries because the method returns right after the first match; with no match
         * it reports 106602.
         */
        private fun doExitFullscreen(
            container: ViewGroup,
            manager: FullscreenManager,
            element: UniElementImpl,
            options: ExitFullscreenOptions?,
            activity: Activity,
        ) {
            val childCount = container.getChildCount()
            for(i in 0 until childCount) {
                val child = container.getChildAt(i)
                if (child.getTag() == "UNI_FULL_SCREEN_TAG") {
                    val parentView = child as ViewGroup
                    // The wrapper holds only the element's view, which enter added as its first
                    // child.
                    val view = parentView.getChildAt(0)
                    parentView.removeView(view)
                    view.setTag(null)
                    container.removeView(child)
                    // The view is detached from the wrapper before it is added back, since a view
                    // can have only one parent.
                    manager.originalParent?.addView(view, manager.originalLayoutParams)
                    if (manager.requestedOrientation != null) {
                        activity.requestedOrientation = manager.requestedOrientation!!
                    }
                    if (manager.originalSystemUiVisibility != null) {
                        container.setSystemUiVisibility(manager.originalSystemUiVisibility!!)
                    }
                    if (manager.addedFullscreenFlag != null) {
                        manager.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    }
                    // Width and height are always restored: when no override exists, the saved
                    // originals are used, and a null original becomes an empty string.
                    if (!manager.styleOverrides.containsKey(6)) {
                        manager.styleOverrides.put(6, manager.originalWidth ?: "")
                    }
                    if (!manager.styleOverrides.containsKey(7)) {
                        manager.styleOverrides.put(7, manager.originalHeight ?: "")
                    }
                    // This loop also restores the transform that enter saved under key 85.
                    for (entry in manager.styleOverrides.entries) {
                        element.updateStyle(entry.key, entry.value)
                    }
                    manager.requestedOrientation = null
                    manager.originalSystemUiVisibility = null
                    manager.addedFullscreenFlag = null
                    manager.originalParent = null
                    manager.originalLayoutParams = null
                    manager.originalWidth = null
                    manager.originalHeight = null
                    manager.pageContainer = null
                    manager.window = null
                    manager.styleOverrides.clear()
                    val uniPageImpl = element.nativePage
                    if (uniPageImpl is UniPageImpl) {
                        uniPageImpl.fullscreenElement = null
                        uniPageImpl.setParentVisible(false)
                    }
                    manager.orientationListener?.disable()
                    manager.orientationListener = null
                    // Callbacks run before fullscreenchange is dispatched here, the reverse of the
                    // order used on enter.
                    options?.success?.invoke()
                    options?.complete?.invoke(null)
                    element.dispatchEvent(UniEvent("fullscreenchange"))
                    // The wrapper's tag is cleared only after the wrapper has left the container.
                    parentView.setTag(null)
                    return
                }
            }
            options?.fail?.invoke(
                FullscreenError(
                    106602,
                    manager.errorMessages.get(106602)!!
                )
            )
            options?.complete?.invoke(
                FullscreenError(
                    106602,
                    manager.errorMessages.get(106602)!!
                )
            )
        }

        private fun enterFullscreenOnUi(
            manager: FullscreenManager,
            parent: ViewGroup,
            container: ViewGroup,
            window: Window,
            view: View,
            options: RequestFullscreenOptions?,
            element: UniElementImpl,
            activity: Activity,
        ) {
            // Another request may have entered fullscreen after this one was posted.
            if (container.getChildCount() > 1) {
                element.dispatchEvent(UniEvent("fullscreenerror"))
                val error = FullscreenError(
                    106600,
                    manager.errorMessages.get(106600)!!
                )
                options?.fail?.invoke(error)
                options?.complete?.invoke(error)
                return
            }
            doEnterFullscreen(manager, parent, container, window, view, options, element, activity)
        }

        /**
         * Runs on the UI thread. Saves parent, container and window before changing anything,
         * detaches the view, adjusts window flags, system UI and orientation, then wraps the view
         * in a black RelativeLayout that fills the container.
         */
        private fun doEnterFullscreen(
            manager: FullscreenManager,
            parent: ViewGroup,
            container: ViewGroup,
            window: Window,
            view: View,
            options: RequestFullscreenOptions?,
            element: UniElementImpl,
            activity: Activity,
        ) {
            manager.originalParent = parent
            manager.pageContainer = container
            manager.window = window
            parent.removeView(view)
            val windowAttrs = window.attributes
            // Adds FLAG_FULLSCREEN only when the window lacks it, and records that in
            // addedFullscreenFlag.
            if ((windowAttrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                manager.addedFullscreenFlag = 1
                @Suppress("DEPRECATION")
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            val navigationUI = options?.navigationUI
            // Navigation is hidden in immersive sticky mode unless navigationUI is "show" or the
            // container's visibility already equals exactly SYSTEM_UI_FLAG_HIDE_NAVIGATION; the
            // old value is saved only when it is replaced.
            if (container.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION &&
                (navigationUI == null || navigationUI != "show")
            ) {
                manager.originalSystemUiVisibility = container.systemUiVisibility
                container.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
            }
            manager.originalWidth = element.getStyleString(6)
            manager.originalHeight = element.getStyleString(7)
            // Size is measured before the orientation changes; the swaps below turn it into the
            // size expected after rotation.
            var width: Float = container.width.toFloat()
            var height: Float = container.height.toFloat()
            val isPortrait = width < height
            val orientation = options?.orientation
            val requestedOrientation = activity.requestedOrientation
            // Orientation is left untouched only when the option matches what requestedOrientation
            // already holds: "auto" with USER, "landscape" with SENSOR_LANDSCAPE, or "portrait"
            // with PORTRAIT. Otherwise the activity's current value is saved first.
            if (orientation != "auto" || manager.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
                if (orientation != "landscape" || manager.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    if (orientation != "portrait" || manager.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        manager.requestedOrientation = requestedOrientation
                        // Swap the measured size when the requested orientation differs from the current one
                        activity.setRequestedOrientation(
                            when (orientation) {
                                "landscape" -> {
                                    // Example: a portrait container of 1080 by 1920 under
                                    // "landscape" becomes width 1920 and height 1080, which are
                                    // then written as the element's size.
                                    if (isPortrait) {
                                        var temp = width
                                        width = height
                                        height = temp
                                    }
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                }
                                "landscape-primary" -> {
                                    if (isPortrait) {
                                        var temp = width
                                        width = height
                                        height = temp
                                    }
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                }
                                "landscape-secondary" -> {
                                    if (isPortrait) {
                                        var temp = width
                                        width = height
                                        height = temp
                                    }
                                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                }
                                "auto" -> ActivityInfo.SCREEN_ORIENTATION_USER
                                else -> {
                                    // Any other value, including a null orientation or "portrait",
                                    // locks portrait and swaps a landscape size; only "auto" keeps
                                    // the measured size unchanged.
                                    if (!isPortrait) {
                                        var temp = width
                                        width = height
                                        height = temp
                                    }
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                            }
                        )
                    }
                }
            }

            // A non-null transform is saved for exit and replaced by an identity transform while
            // fullscreen lasts.
            var tf = element.style["transform"]
            if (tf != null) {
                manager.styleOverrides.put(
                    85,
                    element.style["transform"]
                )
                element.updateStyle(
                    85,
                    "scale(1) translate(0, 0) rotate(0deg)"
                )
            }

            val layout = RelativeLayout(container.getContext())

            // Both view and wrapper carry the tag; exit finds the wrapper by it and clears both
            // tags.
            view.setTag("UNI_FULL_SCREEN_TAG")
            layout.setTag("UNI_FULL_SCREEN_TAG")
            // Sizes are converted by ValueHelper.value2dip and given a px suffix; exit restores
            // the saved strings.
            element.updateStyle(6, "${ValueHelper.value2dip(width)}px")
            element.updateStyle(7, "${ValueHelper.value2dip(height)}px")
            layout.setBackgroundColor(Color.BLACK)
            layout.addView(view, manager.originalLayoutParams)
            container.addView(layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            view.bringToFront()
            // Any previous listener is stopped; a new one is created to follow rotation only for
            // the "auto" orientation option.
            manager.orientationListener?.disable()
            if (options?.orientation == "auto") {
                manager.orientationListener = ScreenOrientationListener(activity, layout, element)
            }
            manager.orientationListener?.enable()
            val uniPageImpl = element.nativePage
            if (uniPageImpl is UniPageImpl) {
                // fullscreenElement becomes null if element is not an ElementBase.
                uniPageImpl.fullscreenElement = element as? ElementBase
                uniPageImpl.setParentVisible(true)
            }
            element.dispatchEvent(UniEvent("fullscreenchange"))
            options?.success?.invoke()
            options?.complete?.invoke(null)
        }
    }
}
