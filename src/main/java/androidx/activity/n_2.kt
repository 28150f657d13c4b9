/*
 * Runs a stored runnable on the activity's next frame: execute stores it and asks for a redraw,
 * or, before the draw listener is on, posts m(this, 0) for the next animation frame; onDraw then
 * runs and clears it. Once a run leaves the reporter's flag b true, or a draw finds nothing
 * pending after the deadline, registered is cleared and this object is posted so that run removes
 * the listener.
 */
package androidx.activity

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver

class n_2(val activity: ComponentActivity) :
    l_2, ViewTreeObserver.OnDrawListener, Runnable {
    /**
     * A second execute before the next draw replaces the stored runnable, so only the latest one
     * runs.
     */
    public var pendingRunnable: Runnable? = null
    public var registered: Boolean = false
    // Ten seconds after creation an idle draw stops the listener.
    public final val deadline: Long = SystemClock.uptimeMillis() + 10000

    public fun addListener(view: View) {
        if (!registered) {
            registered = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        pendingRunnable = runnable
        val decorView: View = activity.window.decorView
        if (registered) {
            // The draw listener is already registered, so a redraw is enough.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(m(this, 0))
        }
    }

    override fun onDraw() {
        val toRun: Runnable? = pendingRunnable
        if (toRun != null) {
            toRun.run()
            pendingRunnable = null
            val reporter = activity.fullyDrawnReporter
            // The reporter's flag is read under its lock.
            val fullyDrawn = synchronized(reporter.a) {
                reporter.b
            }
            if (fullyDrawn) {
                registered = false
                activity.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            registered = false
            activity.window.decorView.post(this)
        }
    }

    /**
     * Reached through post from onDraw, so the listener is removed after the draw pass rather than
     * during it.
     */
    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
