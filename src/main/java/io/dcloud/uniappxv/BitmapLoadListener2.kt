/*
 * Hands the result of an asynchronous bitmap load to a TabBarBackgroundDrawable on the UI thread.
 * onSuccess takes a Bitmap out of the loaded object, keeps the reference returned by c_4 and
 * passes the original to m5.b_2.h before posting applyBitmap. onFail and onCancel post a reset for
 * the same request id and key.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import io.dcloud.uniappxv.runtime.BitmapListener
import io.dcloud.uniappxv.utils.ThreadManager

class BitmapLoadListener2(private val target: TabBarBackgroundDrawable, private val requestId: Long, private val cacheKey: String) :
    BitmapListener {
    override fun onSuccess(image: m5.b_2<*>?) {
        val obj = image?.i() as e7.c_2?
        val bitmap = when (obj) {
            is e7.d_2 -> obj.e
            is BitmapImage -> obj.bitmap
            else -> null
        }
        // 转让引用计数，释放临时引用
        val stableRef = if (bitmap != null && image != null) {
            image.c_4()
        } else {
            null
        }
        m5.b_2.h(image)
        ThreadManager.runOnUI {
            applyBitmap(target, requestId, cacheKey, stableRef, bitmap)
        }
    }

    override fun onFail(throwable: Any?) {
        target.postResetRequest(requestId, cacheKey)
    }

    override fun onCancel() {
        target.postResetRequest(requestId, cacheKey)
    }

    companion object {
        fun applyBitmap(
            target: TabBarBackgroundDrawable,
            requestId: Long,
            cacheKey: String,
            ref: m5.b_2<*>?,
            bm: Bitmap?
        ) {
            // A result for a released drawable, an older requestId or a changed gradient key is
            // dropped and its reference passed to h. This way a late load never overwrites a newer
            // one.
            if (target.released || requestId != target.requestId || cacheKey != target.gradient) {
                m5.b_2.h(ref)
                return
            }
            target.requestHandle = null
            TabBarBackgroundDrawable.recycleBitmapDelayed(target.imageRef)
            target.imageRef = ref
            target.bitmap = bm
            target.updateShader()
            target.invalidateSelf()
        }
    }
}
