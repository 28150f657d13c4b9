package uts.sdk.modules.DCloudUniForm

import android.view.View
import android.widget.EditText
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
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
    @get:Rule
    val started = io.dcloud.uniappxv.StartedApp()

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

    @Test
    fun secondInputsAdjustOutlastsTheFirstInputsLateReset() {
        val page = started.page
        val box = started.bound(page.createViewElement())
        val rows = List(2) { started.bound(page.createViewElement(), box) }
        val inputs = rows.map { started.bound(page.createNativeViewElement(), it) as UniNativeViewElement }
        val height = page.contentView.bodyView!!.height
        started.layOut(intArrayOf(box.nodeId, 0, 0, 300, height), intArrayOf(rows[0].nodeId, 0, height - 200, 300, 50),
            intArrayOf(rows[1].nodeId, 0, height - 100, 300, 50), intArrayOf(inputs[0].nodeId, 0, 0, 300, 40), intArrayOf(inputs[1].nodeId, 0, 0, 300, 40))
        val helpers = inputs.map { input -> UniAndroidAdjustPositionHelper(input) { it } }
        val boxView = box.getAndroidView<View>()!!

        // Focus moves from the first input to the second with the keyboard up; the first resets last.
        helpers[0].adjustForKeyboardHeight(page.pageBody.height / 2, 0)
        helpers[1].adjustForKeyboardHeight(page.pageBody.height / 2, 0)
        val lifted = boxView.translationY
        helpers[0].resetElementPosition()
        assertTrue("not lifted: $lifted", lifted < 0f)
        assertEquals(lifted, boxView.translationY, 0.01f)
    }
}
