/*
 * Runs the app-level jobs on the app that StartedApp launched: HostEngine's app lookups, show and
 * hide events from activity lifecycle, back-key listeners, theme storage across restarts, quit,
 * activity results reaching UTSAndroid listeners, element classes registered by tag, and
 * UTSAndroid's path and colour conversion. Several tests change global state, such as the stored
 * theme, the current app, a cached second app or a result listener. Each restores it in a finally
 * block or turns it off, so later tests start from the launched app.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.content.Intent
import chat.mindway.pro.AppStartTest
import chat.mindway.pro.MainActivity
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniapp.extapi.getLaunchOptionsSync
import io.dcloud.uniappxv.bridge.JSCBridge
import io.dcloud.uniappxv.runtime.ExtElementRegister
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app-level jobs on the started app: instances, events, back key, theme, restart, quit, plugin services. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class AppLifecycleJobsTest {
    @get:Rule
    val started = StartedApp()

    @Test(timeout = 60_000)
    fun secondLaunchFindsTheLiveAppAndFinishes() {
        // A second MainActivity is built and set up while the first app runs; settling lets it
        // find that app before the checks.
        val second = started.track(Robolectric.buildActivity(MainActivity::class.java)).setup().get()
        started.settle()

        assertTrue("a second launch of a live app should finish", second.isFinishing)
        // Lookup by app id, by instance id and as the current app all give back the first app, not
        // a new one.
        assertSame(started.app, HostEngine.findAppByAppId(MainActivity.APP_ID))
        assertSame(started.app, HostEngine.findAppById(started.app.id))
        assertSame(started.app, HostEngine.currentApp)
    }

    @Test(timeout = 60_000)
    fun onHideThenOnShowWhenTheActivityGoesAwayAndComesBack() {
        val seen = ArrayList<String>()
        started.app.addAppEventListener("onShow") { seen.add(it.type) }
        started.app.addAppEventListener("onHide") { seen.add(it.type) }

        // Pausing and stopping gives onHide, and starting and resuming gives onShow; the settle
        // lets both arrive before the check.
        started.launch.pause().stop()
        started.launch.start().resume()
        started.settle()

        assertEquals(listOf("onHide", "onShow"), seen)
    }

    @Test(timeout = 60_000)
    fun backButtonReachesTheAppKeyListener() {
        val keys = ArrayList<Int>()
        val wrapper = started.app.addKeyEventListener("onBackButton") { keys.add(it.keyCode) }

        // Only the first press is seen; after the wrapper returned by addKeyEventListener is
        // removed, the second press reaches no listener, and 4 is KeyEvent.KEYCODE_BACK.
        started.activity.onBackPressed()
        started.app.removeKeyEventListener(wrapper)
        started.activity.onBackPressed()

        assertEquals(listOf(4), keys)
    }

    @Test(timeout = 60_000)
    fun darkThemeSurvivesARuntimeRestart() {
        val app = started.app
        // The stored theme is kept here and put back in finally on whichever app is current, so
        // the theme does not leak into later tests.
        val before = app.storedTheme
        try {
            app.saveTheme("dark")
            // "sepia" is saved after "dark", yet the code read back and the theme stored after the
            // restart match "dark", so this call does not replace it.
            app.saveTheme("sepia")
            assertEquals(1, JSCBridge.getAppThemeInKotlin(app.id))

            // A positive request id means the restart was accepted; the settle lets the new
            // runtime start.
            val request = JSCBridge.restartAppInKotlin(app.id, null)
            assertTrue("restart refused", request > 0)
            started.settle(6)

            val restarted = HostEngine.currentApp
            assertNotNull(restarted)
            assertNotSame(app, restarted)
            // The old instance stops running while a new one becomes current with the saved theme.
            assertFalse(app.isRunning)
            assertEquals("dark", restarted!!.storedTheme)
            assertEquals(1, JSCBridge.getAppThemeInKotlin(restarted.id))
            // The new runtime shows the first page again, in the same launch activity.
            assertEquals("pages/index/index", started.activity.page?.route)
            assertSame(restarted, started.activity.page?.appInstance)
            assertEquals(listOf(started.activity.page), getCurrentPages().toList())
        } finally {
            (HostEngine.currentApp ?: app).saveTheme(before)
        }
    }

    @Test(timeout = 60_000)
    fun runtimeRestartEndsWhileAnotherAppIsCached() {
        // The second app stays cached through both restarts and is removed in finally, so later
        // lookups see only the launched app.
        val other = HostEngine.createApp("__UNI__OTHER", started.app.config, null)
        try {
            // A restart that never ended would take the second request for itself and restart nothing.
            repeat(2) {
                val before = HostEngine.currentApp!!
                assertTrue("restart refused", JSCBridge.restartAppInKotlin(before.id, null) > 0)
                started.settle(6)
                assertNotSame(before, HostEngine.currentApp)
            }
        } finally {
            HostEngine.removeApp(other)
        }
    }

    @Test(timeout = 60_000)
    fun launchOptionsNameTheFirstPage() {
        val options = getLaunchOptionsSync()
        assertEquals("pages/index/index", options?.getString("path"))
        // The first launch has no query, so the query object has zero keys.
        assertEquals(0, options?.getJSON("query")?.keys()?.size)
    }

    @Test(timeout = 60_000)
    fun quitFinishesTheActivitiesAndRemovesTheApp() {
        val app = started.app
        // Page 101 is created and shown without animation, then its activity is started, so the
        // quit has two activities to finish.
        assertTrue(JSCBridge.createPageInKotlin(app.id, 101, "/pages/second/second", "{}"))
        assertTrue(JSCBridge.showPageInKotlin(app.id, 101, """{"animationType":"none"}""", 0))
        val second = started.startRequestedPageActivity()
        assertTrue(JSCBridge.quitAppInKotlin(app.id))
        started.settle(5)

        // Quit marks both activities finishing and stops the app; the app leaves the registry only
        // once both activities are destroyed.
        assertTrue(started.activity.isFinishing)
        assertTrue(second.get().isFinishing)
        assertFalse(app.isRunning)
        second.pause().stop().destroy()
        started.launch.pause().stop().destroy()
        assertNull(HostEngine.findAppByAppId(MainActivity.APP_ID))
        // A second quit of the same id is refused.
        assertFalse(JSCBridge.quitAppInKotlin(app.id))
    }

    @Test(timeout = 60_000)
    fun activityResultReachesAPluginListener() {
        val results = ArrayList<String>()
        var listening = true
        // The listener cannot be taken back here, so the flag turned off in finally makes it
        // ignore results after this test.
        UTSAndroid.onAppActivityResult { code, result, data -> if (listening) results.add("$code $result ${data?.getStringExtra("picked")}") }
        try {
            val request = Intent(Intent.ACTION_PICK)
            started.activity.startActivityForResult(request, 7)
            // Robolectric delivers the result to the activity, which passes request code 7, the
            // result code and the data on to the listener.
            shadowOf(started.activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("picked", "a.png"))
        } finally {
            listening = false
        }
        assertEquals(listOf("7 ${Activity.RESULT_OK} a.png"), results)
    }

    /** A plugin's element, as a UTS component registers it by tag. */
    class MapElement : UniNativeViewElementImpl()

    class OtherElement : UniNativeViewElementImpl()

    @Test(timeout = 60_000)
    fun registeredElementClassIsMadeForItsTag() {
        /**
         * The trailing space and the upper-case second name still match the first tag, as the
         * class and tagName checked below show; the first class wins.
         */
        ExtElementRegister.registerElement("uni-map ", MapElement::class.java)
        // A tag already taken keeps its first class.
        ExtElementRegister.registerElement("UNI-MAP", OtherElement::class.java)
        ExtElementRegister.registerElement(" ", OtherElement::class.java)

        val map = started.page.createCustomNativeElement("uni-map", false)
        assertTrue(map is MapElement)
        assertEquals("UNI-MAP", map.tagName)
        /**
         * The new element is registered on the page under its node id.
         */
        assertSame(map, started.page.findElementByElementId(map.nodeId))
        // An unknown tag still gives an element, a plain view.
        assertTrue(started.page.createCustomNativeElement("uni-nothing", false) is UniViewElementImpl)
    }

    @Test(timeout = 60_000)
    fun relativePathsTurnAbsoluteUnderTheAppResources() {
        val root = started.app.appDirectories.`appResourcePath$delegate`.value as String
        // The root is given a trailing slash so each expected path below is the root plus the
        // relative name.
        val resources = if (root.endsWith("/")) root else "$root/"

        // A relative name is resolved under the app's resources.
        assertEquals(resources + "static/logo.png", UTSAndroid.convert2AbsFullPath("static/logo.png"))
        // The host the runtime hands the modules joins a resource name to the same root with one separator.
        val host = UTSAndroid::class.java.getDeclaredField("impl").apply { isAccessible = true }.get(null) as IUTSAndroid
        assertEquals("/android_asset/apps/__UNI__MINDWAY/static/logo.png", host.getResourcePath("static/logo.png"))
        // Leading "../" cannot climb out of the app's resources.
        assertEquals(resources + "static/logo.png", UTSAndroid.convert2AbsFullPath("../../static/logo.png"))
        // The cache alias goes to the app's cache directory.
        val cache = UTSAndroid.convert2AbsFullPath("unifile://cache/shot.png")
        // The cache alias is resolved against the canonical cache directory, with one separator
        // before the file name.
        assertEquals(HostEngine.application.cacheDir.canonicalPath + "/shot.png", cache)
        assertEquals(0xFFFF0000.toInt(), UTSAndroid.convertToNativeColor("#ff0000", 0))
        // A string that does not parse as a colour gives back the default passed in, here 7.
        assertEquals(7, UTSAndroid.convertToNativeColor("not-a-colour", 7))
    }
}
