package uts.sdk.modules.DCloudUniForm

import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import java.lang.ref.WeakReference

/**
 * The <input> element. Its native-view child holds the NativeInputView, which registers itself
 * here; value, name, type, disabled and autofocus are its attributes.
 */
open class UniInputElement : UniNativeViewElementImpl() {
    override var tagName = "INPUT"
    override var nodeName = "INPUT"
    var inputView: WeakReference<NativeInputView?>? = null
    var value: String
        get() = getAttribute("value") ?: ""
        set(value) = setAnyAttribute("value", value)
    var name: String
        get() = getAttribute("name") ?: ""
        set(value) = setAnyAttribute("name", value)
    var type: String
        get() = getAttribute("type") ?: "text"
        set(value) = setAnyAttribute("type", value)
    var disabled: Boolean
        get() = getAnyAttribute("disabled")?.let { toBoolean(it) } ?: false
        set(value) = setAnyAttribute("disabled", value)
    var autofocus: Boolean
        get() = getAnyAttribute("autofocus")?.let { toBoolean(it) } ?: false
        set(value) = setAnyAttribute("autofocus", value)
}

/** The <textarea> element, holding its NativeTextareaView as UniInputElement holds its input. */
open class UniTextareaElement : UniNativeViewElementImpl() {
    override var tagName = "TEXTAREA"
    override var nodeName = "TEXTAREA"
    internal var textareaView: WeakReference<NativeTextareaView?>? = null
    var value: String
        get() = getAttribute("value") ?: ""
        set(value) = setAnyAttribute("value", value)
    var name: String
        get() = getAttribute("name") ?: ""
        set(value) = setAnyAttribute("name", value)
    var disabled: Boolean
        get() = getAnyAttribute("disabled")?.let { toBoolean(it) } ?: false
        set(value) = setAnyAttribute("disabled", value)
    var autofocus: Boolean
        get() = getAnyAttribute("autofocus")?.let { toBoolean(it) } ?: false
        set(value) = setAnyAttribute("autofocus", value)
}
