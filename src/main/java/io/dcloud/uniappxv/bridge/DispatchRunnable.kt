/*
 * Packs one of six deferred jobs into a single Runnable: kind picks the job, and the four Any?
 * slots hold its arguments, which run casts back to the types that job needs. The jobs are an
 * element attribute task with a latch, a media grid adapter call, tearing down an AudioTrack, a
 * MindwayAigcNative run, launching a billing flow and delivering a billing reply.
 */
package io.dcloud.uniappxv.bridge

import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import io.dcloud.uts.MessageRunnable
import io.dcloud.uts.dmcbig.mediapicker.adapter.MediaGridAdapter
import io.dcloud.uts.dmcbig.mediapicker.entity.Media
import j4.z_2
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import uts.sdk.modules.mindwayAigc.MindwayAigcNative
import uts.sdk.modules.mindwayIap.PlayBillingNative
import zb.a_2
import zb.q_2

class DispatchRunnable : Runnable {

    /**
     * What each slot holds depends on kind; a wrong type fails with ClassCastException only when
     * run executes, not at construction.
     */
    private val target: Any?
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val kind: Int

    /**
     * Fixes kind to 0, the only branch that expects exactly these four types.
     */
    constructor(target: Ref.ObjectRef<Any?>, second: a_2, first: Ref.ObjectRef<Throwable?>, third: CountDownLatch) {
        kind = 0
        this.target = target
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(target: Any?, first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.first = first
        this.second = second
        this.third = third
    }

    override fun run() {
        // Any kind other than 0 to 4, negatives included, falls to the else branch and is treated
        // as a billing reply.
        when (kind) {
            0 -> ElementAttributeManager.runAttributeTask(
                (target as Ref.ObjectRef<String>),
                second as a_2,
                (first as Ref.ObjectRef<Throwable?>),
                third as CountDownLatch
            )

            1 -> MediaGridAdapter.a(
                target as MediaGridAdapter,
                first as Uri,
                second as Media,
                third as MediaGridAdapter.MyViewHolder
            )

            2 -> {
                val audioTrack = target as AudioTrack
                val promise = first as z_2<Any?>?
                val mainUIHandler = second as Handler
                val singleThreadExecutor = third as k1.h_2?
                try {
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // Posting is skipped when there is no promise or the handler's looper thread
                    // has ended.
                    if (promise != null && mainUIHandler.getLooper().getThread().isAlive()) {
                        mainUIHandler.post(MessageRunnable(12, promise, singleThreadExecutor))
                    }
                    // Decrement and zero check share the n0 lock, so only the call that brings p0
                    // to zero shuts o0 down and clears it.
                    synchronized(k1.w_2.n0) {
                        k1.w_2.p0--
                        if (k1.w_2.p0 == 0) {
                            k1.w_2.o0.shutdown()
                            k1.w_2.o0 = null
                        }
                    }
                }
            }

            3 -> MindwayAigcNative.run(target as Context, first as File, second as String, third as File)
            4 -> PlayBillingNative.launchBillingFlow(
                target as a4.d_2,
                first as Activity,
                second as a4.g,
                third as q_2
            )

            else -> {
                val callback = target as q_2
                PlayBillingNative.deliverReply(
                    first as String, second as String, third as String,
                    callback
                )
            }
        }
    }
}
