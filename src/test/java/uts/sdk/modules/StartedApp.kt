package uts.sdk.modules

import chat.mindway.pro.AppStartTest
import android.os.Looper
import chat.mindway.pro.MainActivity
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UTSAndroidImpl
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.generated.StaticUTSAutoRegister
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * For module tests through the started app (run with AppStartTest.VisualContextShadow): starts
 * the launcher as AppStartTest does (an app an earlier test left running is closed first), puts back the runtime's own UTSAndroid host (the engine is set
 * up once per test process, and a module test may have installed its own host since), registers
 * the modules and returns the page shown.
 */
object StartedApp {
    fun start(): UniPage {
        AppStartTest.pauseFrames()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        UTSAndroidImpl.init()
        StaticUTSAutoRegister.registerAll()
        return HostEngine.currentApp!!.pageManager.getTopPage()!!
    }
}
