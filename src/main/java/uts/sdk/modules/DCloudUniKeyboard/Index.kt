package uts.sdk.modules.DCloudUniKeyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import io.dcloud.uts.UTSAndroid

val KeyboardUniErrorSubject: String = "uni-keyboard"

/** No page activity to hide the keyboard of. */
const val KeyboardUnavailableCode = 1

/** Hides the soft keyboard of the page activity, from the focused view's window or the page's. */
val hideKeyboard: (options: HideKeyboardOptions?) -> Unit = fun(options: HideKeyboardOptions?) {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        val error = HideKeyboardFailImpl("hideKeyboard:fail no page activity")
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
        return
    }
    val view = activity.currentFocus ?: activity.window.decorView
    val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
    val result = HideKeyboardSuccess()
    options?.success?.invoke(result)
    options?.complete?.invoke(result)
}

/** The listeners by the id onKeyboardHeightChange gave them. */
private val heightListeners = LinkedHashMap<Number, (OnKeyboardHeightChangeCallbackResult) -> Unit>()
private var nextListenerId = 0
private var lastHeight: Number = 0
private var watchedView: View? = null

/** Calls every listener with the new height. */
private fun dispatchKeyboardHeight(height: Number) {
    val result = OnKeyboardHeightChangeCallbackResult(height)
    heightListeners.values.toList().forEach { it(result) }
}

/**
 * The keyboard's height in logical pixels: the window's IME inset, or before API 30 the part of the
 * root view below the visible frame less the navigation bar.
 */
private val layoutWatcher = ViewTreeObserver.OnGlobalLayoutListener {
    val root = watchedView ?: return@OnGlobalLayoutListener
    val insets = root.rootWindowInsets
    val covered = if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        insets.getInsets(WindowInsets.Type.ime()).bottom
    } else {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        @Suppress("DEPRECATION")
        root.rootView.height - visible.bottom - (insets?.stableInsetBottom ?: 0)
    }
    val height: Number = if (covered <= 0) 0 else Math.round(covered / root.resources.displayMetrics.density)
    if (height.toInt() != lastHeight.toInt()) {
        lastHeight = height
        dispatchKeyboardHeight(height)
    }
}

private fun watch(activity: Activity?) {
    if (activity == null) return
    val root = activity.window.decorView
    if (watchedView === root) return
    unwatch()
    root.viewTreeObserver.addOnGlobalLayoutListener(layoutWatcher)
    watchedView = root
}

private fun unwatch() {
    watchedView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutWatcher)
    watchedView = null
}

/** Calls callback with each new keyboard height; gives the id offKeyboardHeightChange takes. */
val onKeyboardHeightChange: (callback: (result: OnKeyboardHeightChangeCallbackResult) -> Unit) -> Number = fun(callback: (result: OnKeyboardHeightChangeCallbackResult) -> Unit): Number {
    val id = ++nextListenerId
    heightListeners[id] = callback
    watch(UTSAndroid.getUniActivity())
    return id
}

/** Removes the listener with this id, or every listener when id is null. */
val offKeyboardHeightChange: (id: Number?) -> Unit = fun(id: Number?) {
    if (id == null) heightListeners.clear() else heightListeners.keys.firstOrNull { it.toInt() == id.toInt() }?.let { heightListeners.remove(it) }
    if (heightListeners.isEmpty()) unwatch()
}
