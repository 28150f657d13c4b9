/*
 * Requests a refresh rate once its view is attached: it tries
 * RefreshRateHelper.tryRequestRefreshRate and, if that returns false, posts one retry on the view.
 * Detaching sets the shared done flag and unregisters the listener. The done and holder Refs are
 * the same objects passed to every try.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.view.View
import io.dcloud.uniappxv.activity.UniPageActivity
import kotlin.jvm.internal.Ref

/**
 * attach 时请求刷新率，未成功则 post 后再请求一次；detach 时把 done 置 true 并移除监听。
 */
class PageAttachListener(
    val activity: UniPageActivity,
    val done: Ref.BooleanRef,
    val view: View,
    val holder: Ref.ObjectRef<Any?>
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        val page = this.activity
        val done = this.done
        val v = this.view
        val h = this.holder
        if (RefreshRateHelper.tryRequestRefreshRate(
                page, done, v, holder
            )
        ) return
        // Only one retry is scheduled, and a second false result is left as it is.
        view.post { retryRequestRefreshRate(page, done, v, h) }
    }

    override fun onViewDetachedFromWindow(view: View) {
        done.element = true
        view.removeOnAttachStateChangeListener(this)
    }

    companion object {
        @JvmStatic
        fun retryRequestRefreshRate(
            activity: Activity,
            done: Ref.BooleanRef,
            view: View,
            holder: Ref.ObjectRef<Any?>
        ) {
            RefreshRateHelper.tryRequestRefreshRate(
                activity, done, view, holder
            )
        }
    }
}
