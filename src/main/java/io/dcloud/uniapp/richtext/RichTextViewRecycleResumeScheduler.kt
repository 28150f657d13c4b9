/*
 * Spreads the resumes of recycled rich text views across Choreographer frames, so that many views
 * coming back at once don't all do their work in one frame. schedule keeps at most one pending
 * entry per view, queues it with its generation and posts a single frame callback. Each callback
 * resumes the highest-priority entries until six succeed or about 6 ms pass, then posts again if
 * entries remain. Views are held weakly and the state is unsynchronized, so calls belong on the
 * thread whose Choreographer runs the callback.
 */
package io.dcloud.uniapp.richtext

import android.view.Choreographer

import java.lang.ref.WeakReference
import java.util.ArrayDeque

internal object RichTextViewRecycleResumeScheduler {
    private const val MAX_RESUMES_PER_FRAME = 6
    private const val FRAME_RESUME_BUDGET_NS = 6_000_000L

    data class Entry(
        val view: WeakReference<RichTextView>,
        val generation: Int,
    )

    private val entries = ArrayDeque<Entry>()
    private val frameCallback = Choreographer.FrameCallback {
        /**
         * Cleared before draining so that a schedule call made during the drain can post again; in
         * that case the repost below returns early.
         */
        frameCallbackPosted = false
        drainFrameBudget()
        if (entries.isNotEmpty()) postFrameCallback()
    }
    private var frameCallbackPosted = false

    fun schedule(
        view: RichTextView,
        generation: Int,
    ) {
        removeView(view)
        entries.addLast(Entry(WeakReference(view), generation))
        postFrameCallback()
    }

    fun cancel(view: RichTextView) {
        removeView(view)
    }

    private fun postFrameCallback() {
        if (frameCallbackPosted) return
        frameCallbackPosted = true
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    private fun removeView(view: RichTextView) {
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next().view.get()
            if (candidate == null || candidate === view) {
                iterator.remove()
            }
        }
    }

    private fun drainFrameBudget() {
        var resumedViewCount = 0
        val startedAt = System.nanoTime()
        while (entries.isNotEmpty()) {
            val entry = takeHighestPriorityEntry() ?: break
            val view = entry.view.get() ?: continue
            // The entry has already been removed from the queue, so a resume that returns false is
            // dropped rather than retried, and it doesn't count toward the per-frame limit.
            val resumed = view.performScheduledRecycleResume(entry.generation)
            if (!resumed) continue

            resumedViewCount += 1
            if (resumedViewCount >= MAX_RESUMES_PER_FRAME ||
                System.nanoTime() - startedAt >= FRAME_RESUME_BUDGET_NS
            ) {
                return
            }
        }
    }

    private fun takeHighestPriorityEntry(): Entry? {
        val iterator = entries.iterator()
        var selectedEntry: Entry? = null
        var selectedPriority = Int.MIN_VALUE
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val view = entry.view.get()
            if (view == null) {
                iterator.remove()
                continue
            }

            // Int.MIN_VALUE marks an entry the view no longer wants resumed, so the entry is
            // dropped; because the comparison below is strict, ties go to the earliest queued
            // entry.
            val priority = view.recycleResumePriority(entry.generation)
            if (priority == Int.MIN_VALUE) {
                iterator.remove()
                continue
            }
            if (priority > selectedPriority) {
                selectedPriority = priority
                selectedEntry = entry
            }
        }
        return selectedEntry?.also { entries.remove(it) }
    }
}
