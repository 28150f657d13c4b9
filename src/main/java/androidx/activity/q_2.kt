/*
 * A no-argument callback whose kind selects what invoke builds for the activity: an m0_2, a
 * reportFullyDrawn call, a FullyDrawnReporter or a new e0_2.
 */
package androidx.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.m0_2
import kotlin.jvm.internal.Lambda

class q_2(
    val activity: ComponentActivity,
    val kind: Int,
) : Lambda<Any?>(0), functions.VoidCallback {
    override fun invoke(): Any = when (kind) {
        0 -> m0_2(
            activity.application,
            activity,
            activity.intent?.extras,
        )
        1 -> activity.reportFullyDrawn()
        // The reporter gets a kind-1 instance, so its callback reports on this same activity.
        2 -> FullyDrawnReporter(
            activity.reportFullyDrawnExecutor,
            q_2(activity, 1),
        )
        else -> {
            val dispatcher = e0_2(d_2(activity, 1))
            // Off the main thread the observer is added by a posted task, so it may not be in
            // place when the dispatcher returns.
            if (Build.VERSION.SDK_INT >= 33) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler(Looper.getMainLooper()).post(app.audio.DispatchTask(1, activity, dispatcher))
                } else {
                    ComponentActivity.`_access$addObserverForBackInvoker`(activity, dispatcher)
                }
            }
            dispatcher
        }
    }
}
