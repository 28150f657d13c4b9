/*
 * Keeps a page's element registry and binds elements to their native views, queueing those whose
 * view is not ready yet. putElement records an element and, with autoInsert, either attaches an
 * existing native view at once or parks the element in pendingInsertions. flushPendingInsertions
 * drains that map into one list and enqueues a bindingPendingNativeView pass on the page's bind
 * data queue. That pass binds each still-registered element, puts failures back into
 * pendingInsertions, then flushes batched text layouts and notifies drained elements. retryCounts
 * carries failure counts from one pass to the next.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uniappxv.utils.UniLog
import java.util.concurrent.ConcurrentHashMap

class ElementBinder(private val page: UniPageImpl) {

    /**
     * Both maps are created on first use.
     */
    private val nodeMapLazy = lazy { obtainMapObject() }
    private val retryCountLazy = lazy { obtainCountMapObject() }
    // Elements waiting to be bound to their native views, keyed by nodeId.
    val pendingInsertions = ConcurrentHashMap<Int, UniElement>()
    /**
     * Raised once per binding pass and handed to bindNativeView to tag that pass; it wraps to 1
     * instead of overflowing.
     */
    private var bindingGeneration: Int = 0

    // Failed bind attempts per nodeId; an element is given up after 10 retries.
    val retryCounts = ConcurrentHashMap<Int, Int>()

    /** Every element of the page by node id. */
    val elements: ConcurrentHashMap<Int, UniElementImpl>
        get() = nodeMapLazy.value

    /** Elements by their id attribute (registerElementId). */
    val elementsById = ConcurrentHashMap<String, UniElement>()

    fun getElement(nodeId: Int): UniElement? = nodeMapLazy.value[nodeId]

    /**
     * The element is always recorded, but with autoInsert false nothing is bound or queued. A
     * UniNativeViewElementImpl is queued without a view lookup, and an element that already has a
     * nativeView is left as it is.
     */
    fun putElement(nodeId: Int, element: UniElementImpl, autoInsert: Boolean) {
        nodeMapLazy.value.put(nodeId, element)
        if (!autoInsert) return
        if (element is UniNativeViewElementImpl) {
            pendingInsertions[element.nodeId] = element
            return
        }
        if (element.nativeView != null) {
            return
        }
        // Bind right away if the native view already exists, otherwise queue the element.
        val existingView = page.nativeViewManager.getNativeView(element.nodeId)
        if (existingView != null) {
            page.attachNativeView(element, existingView, null, 0, null)
        } else {
            pendingInsertions[element.nodeId] = element
        }
    }

    /**
     * The class is looked up by the trimmed, upper-cased tag and built with its no-arg
     * constructor. An unregistered tag or any construction exception is logged and falls back to a
     * plain UniViewElementImpl, so callers always get an element, which is then initialised and
     * registered with autoInsert.
     */
    fun createCustomElement(nodeId: Int, tagName: String): UniElementImpl {
        val element = try {
            val clazz = customElementClasses[tagName.toUpperCaseTrimmed()]
            if (clazz == null) {
                UniLog.e(
                    "UniElementHelper",
                    "createCustomNativeElement failed: custom element is not registered: $tagName"
                )
                UniViewElementImpl()
            } else {
                clazz.getDeclaredConstructor().newInstance() as UniElementImpl
            }
        } catch (e: Exception) {
            UniLog.e(
                "UniElementHelper",
                "createCustomNativeElement failed: can not instantiate $tagName",
                e
            )
            UniViewElementImpl()
        }
        initElement(element, nodeId, tagName)
        putElement(nodeId, element, true)
        return element
    }

    fun initElement(element: UniElementImpl, nodeId: Int, tagName: String) {
        element.elementId = nodeId
        // Tags starting with "#" are kept as given; others are normalised, so " view" becomes
        // "VIEW".
        element.tagName = if (!tagName.startsWith("#")) tagName.toUpperCaseTrimmed() else tagName
        element.uniPage = page
    }

    fun bindingPendingNativeView(elementArray: ArrayList<UniElement>) {
        val begin = System.currentTimeMillis()
        // Increment generation with overflow protection (wraps to 1)
        bindingGeneration = if (bindingGeneration == Int.MAX_VALUE) 1 else bindingGeneration + 1
        val currentGeneration = bindingGeneration
        // Elements whose pending native insertion is drained after binding
        val drainList = ArrayList<ElementBase>()
        var retryList: ArrayList<UniElement>? = null
        // Collects batched writes; flushed once after the loop.
        val pendingBatch = PendingBatch()
        for (index in elementArray.indices) {
            val uniElement = elementArray[index]
            val nodeId = uniElement.nodeId
            // Elements removed from the page between queueing and this pass are skipped.
            if (!nodeMapLazy.value.containsKey(nodeId)) {
                // Element is no longer registered; drop its retry count as well
                retryCounts.remove(nodeId)
                continue
            }
            val isVirtualNode = uniElement.isVirtualNode
            // Virtual nodes are never bound and keep no retry count.
            val shouldRetry = when {
                isVirtualNode -> false
                // Text children handled by the text layout are not bound individually.
                uniElement is UniTextElementImpl &&
                        page.textLayoutManager.isTextChild(uniElement.nodeId) -> false
                else -> true
            }
            if (!shouldRetry) {
                retryCounts.remove(nodeId)
                continue
            }

            // The count is read before binding, so it reflects earlier failures only.
            val retryCount = retryCounts.getOrDefault(nodeId, 0)
            val bindResult = page.bindNativeView(
                uniElement,
                drainList,
                currentGeneration,
                pendingBatch,
            )
            if (bindResult) {
                retryCounts.remove(nodeId)
                continue
            }

            // A first failure stores 1 and requeues. A failure with a stored 9 stores 10. The next
            // failure, seeing 10, gives up. An element therefore gets 11 attempts in total.
            if (retryCount < 10) {
                if (retryList == null) {
                    retryList = ArrayList()
                }
                retryList.add(uniElement)
                retryCounts[nodeId] = retryCount + 1
            } else {
                UniLog.e(
                    "UniElementHelper",
                    "Element (nodeId: $nodeId) failed to bind after 10 retries. Giving up.",
                )
                retryCounts.remove(nodeId)
            }
        }
        // Flush the batched writes once.
        page.scheduleTextLayouts(pendingBatch)
        // Failures return to pendingInsertions only after the loop, so the next
        // flushPendingInsertions retries them rather than this pass.
        retryList?.forEach { pendingInsertions[it.nodeId] = it }
        // Drained elements are notified only after text layouts are scheduled and retries are
        // requeued.
        drainList.forEach { it.onNativeViewReadyForInsertion() }
        val end = System.currentTimeMillis()
        UniLog.i(
            "test",
            "renderTask run applyPendingBindings pageId:" + page.pageId + ", duration:" + (end - begin) + "ms" + ", retry count:" + retryList?.size,
        )
    }

    fun flushPendingInsertions() {
        if (pendingInsertions.isEmpty()) return
        // Each entry is removed as it is copied, so the copied elements leave the map before the
        // pass runs.
        val list = ArrayList<UniElement>(pendingInsertions.size)
        val iterator = pendingInsertions.entries.iterator()
        while (iterator.hasNext()) {
            list.add(iterator.next().value)
            iterator.remove()
        }
        // Binding runs later, when the bind data queue runs this task, not during this call.
        page.renderTaskQueue.bindDataQueue.value.add { bindingPendingNativeView(list) }
    }

    companion object {
        /**
         * Keys are tag names in trimmed upper case, matching the lookup in createCustomElement.
         */
        val customElementClasses = ConcurrentHashMap<String, Class<*>>()

        private fun obtainMapObject(): ConcurrentHashMap<Int, UniElementImpl> {
            return ConcurrentHashMap()
        }

        private fun obtainCountMapObject(): ConcurrentHashMap<Int, Int> {
            return ConcurrentHashMap()
        }
    }
}

/** Tag names are matched trimmed and upper-cased ("view " and "VIEW" are the same tag). */
internal fun String.toUpperCaseTrimmed(): String = trim().uppercase()
