/*
 * Shows one toast at a time over the app, with an optional icon view and a mask that swallows
 * touches, and hides it after its duration or on hideToast. All toast and mask state is touched on
 * the main thread through onMain. showToast first hides any current toast, then builds and shows
 * the new one and schedules hideCurrent. Every hide goes through hideCurrentToast, which cancels
 * the timer, the toast and the mask together.
 */
package uts.sdk.modules.DCloudUniPrompt

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import io.dcloud.uts.UTSAndroid

val PromptUniErrorSubject: String = "uni-prompt"

/** No activity or app context to show the toast in. */
const val PromptUnavailableCode = 1

/** The main-thread handler toasts are shown, timed and hidden on. */
fun initToastHandler(): Handler = Handler(Looper.getMainLooper())

/**
 * Bound to the main looper, whatever thread first uses it.
 */
private val toastHandler: Handler by lazy(::initToastHandler)

/** The toast on screen, and the view holding the page's touches while a mask is asked for. */
private var currentToast: Toast? = null
private var currentMask: View? = null

/**
 * A single Runnable instance, so removeCallbacks can cancel the pending hide.
 */
private val hideCurrent = Runnable { hideCurrentToast() }

private fun hideCurrentToast() {
    // Cancelling the pending hide first keeps an older toast's timer from hiding a newer toast.
    toastHandler.removeCallbacks(hideCurrent)
    currentToast?.cancel()
    currentToast = null
    currentMask?.let { (it.parent as? ViewGroup)?.removeView(it) }
    currentMask = null
}

private fun onMain(work: () -> Unit) {
    // On the main thread the work runs at once, so showToast's callbacks come before it returns;
    // from other threads they come later.
    if (Looper.myLooper() == Looper.getMainLooper()) work() else toastHandler.post(work)
}

/**
 * For example, 36 dp at density 2.0 is 72 px; fractions are truncated.
 */
private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

/** A plain placeholder for each icon: a solid disc, green for success, red for error or fail, orange for exception. */
private fun iconView(context: Context, icon: String, image: String?): View? {
    val size = dp(context, 36)
    if (image != null) {
        // A failed or throwing decode gives null and falls back to the icon.
        val bitmap = try { BitmapFactory.decodeFile(UTSAndroid.convert2AbsFullPath(image)) } catch (e: Throwable) { null }
        if (bitmap != null) {
            return ImageView(context).apply { setImageBitmap(bitmap); layoutParams = LinearLayout.LayoutParams(size, size) }
        }
    }
    // "loading" returns a spinner, and unknown names such as "none" return null, which keeps the
    // plain toast.
    val color = when (icon) {
        "success" -> Color.rgb(0x2E, 0xB8, 0x5C)
        "error", "fail" -> Color.rgb(0xE0, 0x3C, 0x31)
        "exception" -> Color.rgb(0xF0, 0x8C, 0x00)
        "loading" -> return ProgressBar(context).apply { layoutParams = LinearLayout.LayoutParams(size, size) }
        else -> return null
    }
    return View(context).apply {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
        layoutParams = LinearLayout.LayoutParams(size, size)
    }
}

private fun toastView(context: Context, title: String, icon: View): View {
    val padding = dp(context, 16)
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply { cornerRadius = dp(context, 8).toFloat(); setColor(Color.argb(0xCC, 0x11, 0x11, 0x11)) }
        addView(icon)
        addView(TextView(context).apply { text = title; setTextColor(Color.WHITE); gravity = Gravity.CENTER; setPadding(0, dp(context, 8), 0, 0) })
    }
}

/**
 * Shows options.title as a toast over the app's page activity (the app context when there is none)
 * for duration ms, replacing a toast already shown.
 */
val showToast: (options: ShowToastOptions) -> Unit = fun(options: ShowToastOptions) {
    val activity: Activity? = UTSAndroid.getUniActivity()
    val context: Context? = activity ?: UTSAndroid.getAppContext()
    if (context == null) {
        // Reported at once on the calling thread, without onMain.
        val error = PromptErrorImpl("showToast:fail no activity to show the toast in")
        options.fail?.invoke(error)
        options.complete?.invoke(error)
        return
    }
    onMain {
        hideCurrentToast()
        val duration = options.duration?.toLong() ?: 1500L
        // A duration over 2000 ms picks LENGTH_LONG, but the hide itself is timed by postDelayed
        // with the duration.
        val toast = Toast.makeText(context, options.title, if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        val icon = iconView(context, options.icon ?: "success", options.image)
        if (icon != null) {
            @Suppress("DEPRECATION")
            toast.view = toastView(context, options.title, icon)
        }
        // Any other or absent position keeps the toast's default gravity.
        when (options.position) {
            "top" -> toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, dp(context, 64))
            "center" -> toast.setGravity(Gravity.CENTER, 0, 0)
            "bottom" -> toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, dp(context, 64))
        }
        // The mask needs an activity window; with only the app context it is skipped.
        if (options.mask == true && activity != null) {
            // Returning true consumes every touch, so the page beneath gets none.
            val mask = View(context).apply { isClickable = true; setOnTouchListener { _, _ -> true } }
            (activity.window.decorView as ViewGroup).addView(mask, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            currentMask = mask
        }
        toast.show()
        currentToast = toast
        toastHandler.postDelayed(hideCurrent, duration)
        // Success is reported as soon as the toast is shown, not when it hides.
        val result = ShowToastSuccess()
        options.success?.invoke(result)
        options.complete?.invoke(result)
    }
}

/** Hides the toast shown by showToast, with its mask. */
val hideToast: () -> Unit = fun() {
    onMain { hideCurrentToast() }
}
