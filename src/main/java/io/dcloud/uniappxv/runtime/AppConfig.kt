package io.dcloud.uniappxv.runtime

import io.dcloud.uts.Map

/**
 * The app's settings read at start. A compiled app supplies a subclass (uni.<APPID>.UniAppConfig)
 * that sets the fields; otherwise ManifestAppConfig fills them from manifest.json.
 */
open class AppConfig {
    var name: String = ""
    var appId: String = ""
    var versionName: String = ""
    var versionCode: String = ""
    var uniCompilerVersion: String = ""

    /** Pages run in the JS engine rather than as compiled Kotlin. */
    var isJSEngine: Boolean = false

    /** Pages come from template bundles rendered at run time. */
    var dynamicRender: Boolean = false

    /** app-android.distribute.splashScreens.default; its "autoClose" picks when the splash closes. */
    var splashScreen: Map<String, Any?>? = null
    var isShowSplashAd: Boolean = false

    /** "light", "dark" or "auto"; used while the user has stored no theme. */
    var defaultAppTheme: String = "light"
    var darkmode: Boolean = false
    var pageOrientation: String = "portrait"
}
