package uts.sdk.modules.DCloudUniForm

import android.widget.EditText
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * <input> in the started app, as its component builds it: the page creates the registered "input"
 * element with a native-view child, the script makes the NativeInputView through "_uni-form", and
 * text typed into its EditText comes back as the input event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class FormTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-form", id, arrayOf(*args))

    @Test
    fun typedTextRaisesTheInputEvent() {
        val page = StartedApp.start()
        val input = page.createCustomNativeElement("input", false) as UniInputElement
        val native = page.createNativeViewElement()
        input.appendChild(native)
        native.nativeView = page.createNativeCustomView()
        // element, 8 text styles, value, type, disabled, selection start/end, autofocus, focus,
        // cursor, confirm type, confirm hold, adjust position, hold keyboard, password, max length,
        // cursor colour, cursor spacing
        val view = UTSBridge.getJavaScriptClassInstance(call(0, native, null, null, null, null, null, null, null, null,
            "", "text", false, -1, -1, false, false, -1, "done", false, true, false, false, 5, "", 0) as Number)
        assertSame(view, input.inputView!!.get())

        val details = mutableListOf<UTSJSONObject>()
        native.addEventListener<UniEvent, (CallbackInfo, UniEvent?) -> Unit>("input") { _, e -> details.add((e as UniNativeViewEvent).detail) }
        val edit = native.getAndroidView<EditText>()!!
        edit.setText("hello")
        assertEquals("hello", details.last()["value"])

        // Beyond max length (5) the text is cut back, and the cut text is what the input reports.
        edit.setText("hello world")
        assertEquals("hello", edit.text.toString())
        assertEquals("hello", details.last()["value"])
    }
}
