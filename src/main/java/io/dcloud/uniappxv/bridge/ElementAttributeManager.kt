/*
 * Reads and writes element attributes for calls keyed by app, page and element ids. Reads go
 * through getEncodedAttributeBlocking, which runs resolveAttributeOnUI on the UI thread and waits
 * up to 3000 ms. The value comes back as a type-prefixed string from encodeValue. Writes and
 * removals send "value" and "max-lines" to TextTransferManager. Other keys are queued as a
 * Runnable2 on the page's frameTasks, and that task calls updateElementAttribute or
 * removeElementAttribute. findPage resolves the ids and logs misses, and a missing page drops the
 * write.
 */
package io.dcloud.uniappxv.bridge

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.Runnable2
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/** 元素属性同步管理器，负责在 UI 线程和 JS 线程之间安全读写元素属性。 */
object ElementAttributeManager {
    private const val TAG = "ElementAttrTM"
    fun getEncodedAttribute(appId: Int, pageId: Int, elementId: Int, key: String): String =
        getEncodedAttributeBlocking(
            appId, pageId, elementId, key
        ) { resolveAttributeOnUI(appId, pageId, elementId, key) }

    fun resolveAttributeOnUI(appId: Int, pageId: Int, elementId: Int, key: String): String {
        // Element lookup here expects the UI thread; getEncodedAttribute arranges that through
        // getEncodedAttributeBlocking.
        ThreadManager.checkUIThread("ElementAttributeManager.resolveAttributeValueOnUI")
        val page = findPage(appId, pageId, "resolveAttributeValue", elementId, key)
        // A missing page or element leaves value null, which encodes to "N", the same result as an
        // absent attribute.
        val element = page?.elementBinder?.getElement(elementId)
        // 将驼峰形式的属性名转换为元素使用的连字符形式
        val normalizedKey = when (key) {
            "hoverStayTime" -> "hover-stay-time"
            "hoverStartTime" -> "hover-start-time"
            "hoverClass" -> "hover-class"
            "hoverStopPropagation" -> "hover-stop-propagation"
            "scrollLeft" -> "scroll-left"
            "scrollTop" -> "scroll-top"
            "scrollIntoView" -> "scroll-into-view"
            "scrollWithAnimation" -> "scroll-with-animation"
            "upperThreshold" -> "upper-threshold"
            "lowerThreshold" -> "lower-threshold"
            "refresherBackground" -> "refresher-background"
            "refresherEnabled" -> "refresher-enabled"
            "refresherTriggered" -> "refresher-triggered"
            "refresherDefaultStyle" -> "refresher-default-style"
            "refresherThreshold" -> "refresher-threshold"
            "refresherMaxDragDistance" -> "refresher-max-drag-distance"
            "androidScrollbarDraggable" -> "android-scrollbar-draggable"
            "androidRefresherColor" -> "android-refresher-color"
            "fadeShow" -> "fade-show"
            "maxLines" -> "max-lines"
            "associativeContainer" -> "associative-container"
            "showScrollbar", "showScrollBar" -> "show-scrollbar"
            "verticalAlign" -> "vertical-align"
            "userSelect" -> "user-select"
            "androidOverscroll" -> "android-overscroll"
            "lazyLoad" -> "lazy-load"
            else -> key
        }
        // Unlisted keys pass through unchanged, so already hyphenated names also work, and both
        // showScrollbar spellings read show-scrollbar.
        val value = element?.getAnyAttribute(normalizedKey)
        return encodeValue(value)
    }

    fun applyElementAttribute(
        appId: Int, pageId: Int, elementId: Int, key: String, value: Any?
    ) {
        // Text content skips the page queue and goes to TextTransferManager as a string.
        if (key == "value") {
            TextTransferManager.updateTextValue(
                appId, pageId, elementId, ValueHelper.value2String(value)
            )
            return
        }

        // max-lines is converted with ValueHelper.getInt and is also handled by
        // TextTransferManager rather than the element.
        if (key == "max-lines") {
            TextTransferManager.updateTextMaxLines(
                appId, pageId, elementId, ValueHelper.getInt(value)
            )
            return
        }

        // Without a page the write is dropped after findPage has logged it.
        val page =
            findPage(appId, pageId, "updateElementAttribute", elementId, key) ?: return
        // The change is wrapped in a task that captures the page found now; it is appended to
        // page.frameTasks before flush is called, so the task is already queued when flushing
        // starts.
        val task = Runnable2 {
            updateElementAttribute(
                page,
                elementId,
                key, value
            )
        }
        val queue = page.frameTasks
        queue.tasks.add(task)
        queue.flush()
    }

    /**
     * Each typed entry point boxes its value and forwards it unchanged, so the runtime type still
     * reaches setAnyAttribute.
     */
    fun updateElementStringAttribute(
        appid: Int,
        pageId: Int,
        eleId: Int,
        key: String,
        value: String
    ) {
        applyElementAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementIntAttribute(
        appid: Int,
        pageId: Int,
        eleId: Int,
        key: String,
        value: Int
    ) {
        applyElementAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementFloatAttribute(
        appid: Int,
        pageId: Int,
        eleId: Int,
        key: String,
        value: Float
    ) {
        applyElementAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementBooleanAttribute(
        appid: Int,
        pageId: Int,
        eleId: Int,
        key: String,
        value: Boolean
    ) {
        applyElementAttribute(appid, pageId, eleId, key, value)
    }

    fun removeElementStringAttribute(appid: Int, pageId: Int, eleId: Int, key: String) {
        if (key == "value") {
            TextTransferManager.removeTextValue(appid, pageId, eleId)
            return
        }
        if (key == "max-lines") {
            // Removing max-lines sets it to 0 instead of deleting it.
            TextTransferManager.updateTextMaxLines(appid, pageId, eleId, 0)
            return
        }
        val page =
            findPage(appid, pageId, "removeElementStringAttribute", eleId, key) ?: return
        val task = Runnable2 {
            removeElementAttribute(page, eleId, key)
        }
        val queue = page.frameTasks
        queue.tasks.add(task)
        queue.flush()
    }

    fun updateElementAttribute(
        page: UniPageImpl, elementId: Int, key: String, value: Any?
    ) {
        // A missing element is logged with app, page, element and key, and the write is dropped.
        val element = page.elementBinder.getElement(elementId)
        if (element == null) {
            UniLog.e(
                TAG,
                StringBuilder(84)
                    .append("updateElementAttribute: element not found, app=")
                    .append(page.appInstance.id)
                    .append(" page=").append(page.pageId).append(" element=")
                    .append(elementId).append(" key=").append(key).toString()
            )
            return
        }
        when (key) {
            "id" -> {
                // id is stored as a string both in the attributes map and on element.id.
                val idValue = ValueHelper.value2String(value)
                element.attributes[key] = idValue
                element.id = idValue
            }

            "hover-class" -> {
                // hover-class only updates the attributes map and is not passed to the native
                // view.
                if (value != null) element.attributes[key] = value else element.attributes.remove(key)
            }

            "hover-start-time", "hover-stay-time", "hover-stop-propagation" -> {
                // Hover timing keys go through the element's setAnyAttribute and removeAttribute
                // rather than the map directly.
                if (value != null) element.setAnyAttribute(key, value) else element.removeAttribute(key)
            }

            else -> {
                // Other keys update the map and then the native view if one exists; a null value
                // removes the map entry but is still passed to the view as null.
                if (value != null) element.attributes[key] = value else element.attributes.remove(key)
                val v = element.nativeView
                v?.setAnyAttribute(key, value)
            }
        }
    }

    @JvmStatic
    fun removeElementAttribute(page: UniPageImpl, elementId: Int, key: String) {
        val element = page.elementBinder.getElement(elementId)
        if (element == null) {
            UniLog.e(
                TAG,
                StringBuilder(87)
                    .append("removeElementStringAttribute: element not found, app=")
                    .append(page.appInstance.id)
                    .append(" page=").append(page.pageId).append(" element=")
                    .append(elementId).append(" key=").append(key).toString()
            )
            return
        }
        when (key) {
            "id" -> {
                element.attributes.remove(key)
                // Removing id also resets element.id to an empty string.
                element.id = ""
            }

            "hover-class" -> {
                element.attributes.remove(key)
            }

            "hover-start-time", "hover-stay-time", "hover-stop-propagation" -> {
                element.removeAttribute(key)
            }

            else -> {
                element.attributes.remove(key)
                val v = element.nativeView
                // The native view receives null, just as updateElementAttribute passes a null
                // value.
                v?.setAnyAttribute(key, null)
            }
        }
    }

    /** 按类型前缀编码属性值：N 为空，S 字符串，B 布尔，F 浮点，I 整数。 */
    fun encodeValue(value: Any?): String {
        // Float and Double are tested before Number so they keep their fraction; other numbers go
        // through toInt, so 7L gives "I7" and 3000000000L wraps to "I-1294967296". true gives
        // "B1", "a" gives "Sa", and unsupported types give "N", the same as null.
        return when (value) {
            null -> "N"
            is String -> "S$value"
            is Boolean -> {
                val builder: StringBuilder = StringBuilder(2)
                builder.append('B')
                    .append(if (value) '1' else '0')
                builder.toString()
            }

            is Float, is Double -> "F$value"
            is Number -> "I" + value.toInt()
            else -> "N"
        }
    }

    fun getEncodedAttributeBlocking(
        appId: Int, pageId: Int, elementId: Int, key: String, supplier: () -> String
    ): String {
        val tm = ThreadManager
        // On the UI thread the supplier runs directly, since waiting on the latch there would
        // block the thread that must run the task.
        if (tm.isUIThread()) {
            return supplier()
        }
        // Ref holders let the lambda run on the UI thread write back a result or an error; the
        // result starts as "N".
        val result = Ref.ObjectRef<String>()
        result.element = "N"
        val error = Ref.ObjectRef<Throwable?>()
        val latch = CountDownLatch(1)
        tm.runOnUI {
            runAttributeTask(result, supplier, error, latch)
        }
        try {
            // After 3000 ms the caller gets "N"; the UI task may still run later, and its result
            // is then ignored.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                UniLog.e(
                    TAG,
                    StringBuilder(76)
                        .append("getEncodedAttribute timeout, app=").append(appId)
                        .append(" page=").append(pageId).append(" element=")
                        .append(elementId).append(" key=").append(key).toString()
                )
                return "N"
            }
        } catch (ignored: InterruptedException) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt()
            UniLog.e(
                TAG,
                StringBuilder(79)
                    .append("getEncodedAttribute interrupted, app=").append(appId)
                    .append(" page=").append(pageId).append(" element=")
                    .append(elementId).append(" key=").append(key).toString()
            )
            return "N"
        }
        // If the supplier threw, the error is logged and "N" is returned; otherwise the UI result
        // is returned, and the latch wait makes the UI thread's writes visible here.
        error.element?.let {
            UniLog.e(
                TAG,
                StringBuilder(74)
                    .append("getEncodedAttribute failed, app=").append(appId)
                    .append(" page=").append(pageId).append(" element=")
                    .append(elementId).append(" key=").append(key)
                    .append(" error=").append(it.message)
                    .toString()
            )
        } ?: return result.element
        return "N"
    }

    fun runAttributeTask(
        result: Ref.ObjectRef<String>, supplier: () -> String, error: Ref.ObjectRef<Throwable?>,
        latch: CountDownLatch
    ) {
        try {
            // Any Throwable from the supplier is stored rather than thrown on the UI thread, and
            // countDown in finally releases the waiting thread in every case.
            result.element = supplier()
        } catch (t: Throwable) {
            error.element = t
        } finally {
            latch.countDown()
        }
    }

    fun findPage(
        appId: Int, pageId: Int, methodName: String, elementId: Int, key: String
    ): UniPageImpl? {
        // A missing app, a missing page id or a null entry in pageMap leads to a log naming
        // methodName and a null return.
        val app = HostEngine.findAppById(appId)
        val page =
            app?.pageManager?.pageMap?.get(pageId) as UniPageImpl?
        if (page == null) {
            UniLog.e(
                TAG,
                methodName + ": page not found, app=" + appId + " page=" + pageId + " element=" + elementId + " key=" + key
            )
        }
        return page
    }
}
