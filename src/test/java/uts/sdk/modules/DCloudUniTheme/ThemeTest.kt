package uts.sdk.modules.DCloudUniTheme

import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uts.sdk.modules.StartedApp

/** "_uni-theme" in the started app: "dark" is saved as the app's theme; an unknown theme fails and changes nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class ThemeTest {
    private fun setTheme(theme: String): Array<Any?> {
        val got = arrayOfNulls<Any?>(3)
        UTSBridge.invokeUTSMethod("_uni-theme", 0, arrayOf(_uO(
            "theme" to theme,
            "success" to UTSCallback({ a -> got[0] = a[0]; null }),
            "fail" to UTSCallback({ a -> got[1] = a[0]; null }),
            "complete" to UTSCallback({ a -> got[2] = a[0]; null }))))
        return got
    }

    @Test
    fun setAppThemeSavesTheTheme() {
        StartedApp.start()
        val app = HostEngine.currentApp!!
        val before = app.storedTheme

        val ok = setTheme("dark")
        assertEquals("dark", (ok[0] as SetAppThemeSuccessResult).theme)
        assertSame(ok[0], ok[2])
        assertEquals("dark", app.storedTheme)

        val bad = setTheme("sepia")
        assertEquals(null, bad[0])
        assertEquals(702001, (bad[1] as IAppThemeFail).errCode)
        assertEquals("dark", app.storedTheme)
        // The saved theme outlives the test in the process's preferences: put back the one found.
        setTheme(before)
    }
}
