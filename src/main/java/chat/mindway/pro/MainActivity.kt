package chat.mindway.pro

import io.dcloud.uniappxv.activity.AppLaunchActivity

/**
 * The launcher: opens the app whose config is in assets/apps/__UNI__MINDWAY.
 */
class MainActivity : AppLaunchActivity() {
    override fun getAppIdStr(): String = APP_ID

    companion object {
        const val APP_ID = "__UNI__MINDWAY"
    }
}
