/*
 * Queues resize entries for observed elements by page id and delivers them in one batch after that
 * page renders. observe records the element's node id under its page, registers this observer on
 * the element and adds it to the native page's resizeObservers list. elementResize then queues an
 * entry for each resize of a tracked node, and onPageRenderAfter hands the queue to the
 * constructor's callback and empties it. onPageDestroy and disconnect drop the per-page state.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.UniElementImpl
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf

class UniResizeObserver {
    /**
     * Node ids of observed elements, keyed by page id; elementResize only queues entries for ids
     * found in their own page's list.
     */
    private val nodeIdsByPage: Map<Int, UTSArray<Any>> = utsMapOf()
    /**
     * Entries waiting for the next onPageRenderAfter of each page, created on the first resize of
     * that page.
     */
    private val entriesByPage: Map<Int, UTSArray<UniResizeObserverEntry>> = utsMapOf()

    /**
     * Only one of the two callbacks is set, depending on the constructor used; the other stays
     * null and is skipped by the safe call.
     */
    private var resizeCallback: ((UTSArray<UniResizeObserverEntry>) -> Unit)? = null
    private var resizeObserverCallback: ((UTSArray<UniResizeObserverEntry>, UniResizeObserver) -> Unit)? = null

    @Suppress("CAST_NEVER_SUCCEEDS")
    private fun getBorderBoxSizeArray(target: UniElementImpl): UTSArray<UniBorderBoxSize> {
        val array = UTSArray<UniBorderBoxSize>()

        // Both sizes stay 0 when the element has no native view or no border box layout, so an
        // entry is still produced.
        var blockSizeValue: Number = 0
        var inlineSizeValue: Number = 0
        target.nativeView?.let { nativeView ->
            nativeView.getBorderBoxLayout()?.let { borderBoxLayout ->
                blockSizeValue = ValueHelper.value2dip(borderBoxLayout.height)
                inlineSizeValue = ValueHelper.value2dip(borderBoxLayout.width)
            }
        }
        array.push(object: UniBorderBoxSize {
            override val blockSize: Number = blockSizeValue
            override val inlineSize: Number = inlineSizeValue
        } as UniBorderBoxSize)
        return array
    }

    private fun getContentBoxSizeArray(rect: DOMRect): UTSArray<UniContentBoxSize> {
        val array = UTSArray<UniContentBoxSize>()
        array.push(object: UniContentBoxSize {
            override val blockSize: Number = rect.height
            override val inlineSize: Number = rect.width
        })
        return array
    }

    /**
     * Uses the same contentRect height and width as getContentBoxSizeArray, so both arrays hold
     * equal numbers.
     */
    private fun getDevicePixelContentBoxSizeArray(rect: DOMRect): UTSArray<UniDevicePixelContentBoxSize> {
        val array = UTSArray<UniDevicePixelContentBoxSize>()
        array.push(object: UniDevicePixelContentBoxSize {
            override val blockSize: Number = rect.height
            override val inlineSize: Number = rect.width
        })
        return array
    }

    constructor(callback: (UTSArray<UniResizeObserverEntry>) -> Unit) {
        this.resizeCallback = callback
    }

    constructor(callback: (UTSArray<UniResizeObserverEntry>, UniResizeObserver) -> Unit) {
        this.resizeObserverCallback = callback
    }

    fun disconnect() {
        nodeIdsByPage.clear()
        entriesByPage.clear()
    }

    fun elementResize(element: UniElementImpl) {
        val pageId = element.uniPage.pageId
        nodeIdsByPage[pageId]?.let { nodeIds ->
            if (nodeIds.contains(element.nodeId)) {
                if (!entriesByPage.containsKey(pageId)) {
                    entriesByPage[pageId] = UTSArray<UniResizeObserverEntry>()
                }
                // Each call pushes a new entry, so an element resized twice before a render
                // appears twice in the batch.
                var rect = element.getContentRect()
                entriesByPage[pageId]?.let { entries ->
                    entries.push(object: UniResizeObserverEntry {
                        override val borderBoxSize: UTSArray<UniBorderBoxSize> = getBorderBoxSizeArray(element)
                        override val contentBoxSize: UTSArray<UniContentBoxSize> = getContentBoxSizeArray(rect)
                        override val contentRect: DOMRect = rect
                        override val devicePixelContentBoxSize: UTSArray<UniDevicePixelContentBoxSize> = getDevicePixelContentBoxSizeArray(rect)
                        override val target: UniElement = element
                    } as UniResizeObserverEntry);
                }
            }
        }
    }

    fun observe(target: UniElement) {
        if (target is UniElementImpl) {
            val pageId = target.uniPage.pageId
            if (!nodeIdsByPage.containsKey(pageId)) {
                nodeIdsByPage[pageId] = UTSArray<Any>()
            }
            // There is no membership check, so observing the same element twice stores its node id
            // twice.
            nodeIdsByPage[pageId]?.add(target.nodeId)

            target.registerResizeObserver(this)

            target.nativePage?.let { nativePage ->
                if (nativePage.resizeObservers == null) {
                    nativePage.resizeObservers = UTSArray()
                }
                nativePage.resizeObservers?.add(this)
            }
        }
    }

    fun onPageDestroy(pageId: Int) {
        entriesByPage.remove(pageId)?.let { entries ->
            entries?.clear()
        }
        nodeIdsByPage.remove(pageId)?.let { nodeIds ->
            nodeIds?.clear()
        }
    }

    fun onPageRenderAfter(pageId: Int) {
        entriesByPage[pageId]?.let { entries ->
            if (entries.isNotEmpty()) {
                resizeCallback?.invoke(entries)
                resizeObserverCallback?.invoke(entries, this)
                // The array given to the callback is cleared here, so a callback that keeps the
                // reference later sees it empty.
                entries.clear()
            }
        }
    }

    fun unobserve(target: UniElement) {
        if (target is UniElementImpl) {
            val pageId = target.uniPage.pageId
            // If nothing was ever observed on this page, the method does nothing and makes no
            // unregister call on the element.
            if (nodeIdsByPage.containsKey(pageId)) {
                nodeIdsByPage[pageId]?.remove(target.nodeId)

                target.unregisterResizeObserver(this)
            }
        }
    }
}
