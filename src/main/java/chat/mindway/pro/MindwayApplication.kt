package chat.mindway.pro

import android.app.Application
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.activity.UniActivityLifecycle

/**
 * The app's process entry: starts the runtime engine and tracks the activities.
 */
class MindwayApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        HostEngine.initEngine(this)
        UniActivityLifecycle.registerActivityLifecycle(this)
    }
}
