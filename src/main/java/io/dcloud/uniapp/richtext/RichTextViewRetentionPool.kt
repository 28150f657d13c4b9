/*
 * retain moves a view to the newest end of the queue along with its byte count. It then evicts
 * from the oldest end while more than 12 views or more than 64 MiB are held, and asks each evicted
 * view that is still alive to trim its resources. release only drops the view's entry. Entries
 * whose view was collected are purged before the bytes are counted.
 */
package io.dcloud.uniapp.richtext

import java.lang.ref.WeakReference
import java.util.ArrayDeque

/**
 * Bounds the resources retained by off-screen RichTextViews by view count and total bytes,
 * trimming the oldest retained views first.
 */
internal object RichTextViewRetentionPool {
    private const val MAX_RETAINED_VIEW_COUNT = 12
    private const val MAX_RETAINED_RESOURCE_BYTES = 64L * 1024L * 1024L

    data class Entry(
        val view: WeakReference<RichTextView>,
        val resourceBytes: Long,
    )

    private val entries = ArrayDeque<Entry>()

    fun retain(view: RichTextView, resourceBytes: Long) {
        release(view)
        /**
         * Negative sizes are clamped to zero so they can't offset other entries in the byte total.
         */
        entries.addLast(Entry(WeakReference(view), resourceBytes.coerceAtLeast(0L)))
        trimToBudget()
    }

    fun release(view: RichTextView) {
        entries.removeView(view)
    }

    private fun trimToBudget() {
        entries.removeReleasedViews()
        var retainedBytes = entries.sumOf { it.resourceBytes }
        while (
            entries.size > MAX_RETAINED_VIEW_COUNT ||
            retainedBytes > MAX_RETAINED_RESOURCE_BYTES
        ) {
            // removeFirst can't fail here, because both an excess size and a positive byte total
            // need at least one entry.
            val evicted = entries.removeFirst()
            retainedBytes -= evicted.resourceBytes
            evicted.view.get()?.trimRetainedResourcesFromPool()
        }
    }

    private fun ArrayDeque<Entry>.removeView(view: RichTextView) {
        val iterator = iterator()
        while (iterator.hasNext()) {
            val candidate = iterator.next().view.get()
            if (candidate == null || candidate === view) iterator.remove()
        }
    }

    private fun ArrayDeque<Entry>.removeReleasedViews() {
        val iterator = iterator()
        while (iterator.hasNext()) {
            if (iterator.next().view.get() == null) iterator.remove()
        }
    }
}
