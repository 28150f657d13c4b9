/*
 * Shows the soft keyboard for a focused EditText in a Robolectric activity and confirms the shadow
 * sees it. It then installs the test host with that activity and calls hideKeyboard through the
 * bridge. The success callback must receive a HideKeyboardSuccess, and the shadow must then report
 * the keyboard hidden.
 */
package uts.sdk.modules.DCloudUniKeyboard

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.TestHost

/** The keyboard module as script calls it: "_uni-keyboard" through UTSBridge, 0 hideKeyboard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KeyboardTest {
    @Test
    fun shownKeyboardIsHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity)
        activity.setContentView(field)
        // Focus and showSoftInput put the keyboard up, so hiding has a visible effect to check.
        field.requestFocus()
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(field, 0)
        assertTrue(shadowOf(manager).isSoftInputVisible)
        // The host is installed only after the keyboard is up, with the same activity the field
        // lives in.
        TestHost.install(activity = activity)

        var done: Any? = null
        // Method 0 is hideKeyboard; its success callback keeps the result in done.
        UTSBridge.invokeUTSMethod("_uni-keyboard", 0, arrayOf(_uO("success" to UTSCallback({ a -> done = a[0]; null }))))
        assertTrue(done is HideKeyboardSuccess)
        assertFalse(shadowOf(manager).isSoftInputVisible)
    }
}
