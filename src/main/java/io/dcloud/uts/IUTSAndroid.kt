/*
 * Declares the Android host services that script code calls: queries of app, device, screen, theme
 * and language state, conversions from style strings to native colors, pixels and paths, and
 * on/off registrations for theme, config, activity lifecycle, memory, permission and
 * activity-result events. onOsThemeChanged and onAppThemeChanged return a Number id for their off
 * methods. Every other on method returns nothing and is undone by an off method that takes the
 * same function type, in some cases nullable. UTSAndroidHookProxy stands apart and hands startup
 * code the Application.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import kotlinx.coroutines.CoroutineDispatcher

/** The host services behind UTSAndroid, given by the runtime through UTSAndroid.setUtsAndroid. */
interface IUTSAndroid {
    fun getOAID(): String
    fun getInnerVersion(): String
    fun getUniRuntimeVersion(): String
    fun getScreenInfo(): UTSJSONObject
    fun isTabBarShow(): Boolean
    fun isTitleNViewShow(): Boolean
    fun getTopPageActivity(): Activity?
    fun onOsThemeChanged(callback: (Any?) -> Unit): Number
    fun offOsThemeChanged(unRegisterId: Number)
    fun getAppId(): String
    fun getAppName(): String
    fun getUniCompilerVersion(): String
    fun getAppTheme(): String
    fun getOsTheme(): String
    /**
     * A kotlinx CoroutineDispatcher, so callers can use it with launch or withContext to run DOM
     * work on it.
     */
    fun getDomCoroutineDispatcher(): CoroutineDispatcher
    fun onAppConfigChange(callback: (config: UTSJSONObject) -> Unit)
    fun destroyInstance(obj: Any)
    fun offAppConfigChange(callback: ((config: UTSJSONObject) -> Unit)?)
    fun onAppActivityBack(callback: () -> Unit)
    fun onAppActivityDestroy(callback: () -> Unit)
    fun offAppActivityDestroy(callback: (() -> Unit)?)
    fun offAppActivityBack(callback: (() -> Unit)?)
    fun onAppActivityPause(callback: () -> Unit)
    fun offAppActivityPause(callback: (() -> Unit)?)
    fun onAppActivityResume(callback: () -> Unit)
    fun offAppActivityResume(callback: (() -> Unit)?)
    fun offAppActivityStop(callback: () -> Unit)
    fun onAppActivityStop(callback: () -> Unit)
    fun onAppTrimMemory(callback: (level: Number) -> Unit)
    fun offAppTrimMemory(callback: ((level: Number) -> Unit)?)
    fun getAppVersion(): UTSJSONObject
    fun offAppThemeChanged(unRegisterId: Number)
    fun isUniAppX(): Boolean
    fun setAppTheme(theme: String)
    /**
     * Same scheme as onOsThemeChanged: keep the returned Number and pass it to offAppThemeChanged.
     */
    fun onAppThemeChanged(callback: (result: UTSJSONObject) -> Unit): Number
    fun getResourcePath(resourceName: String): String
    fun convert2AbsFullPath(relativePath: String): String
    fun getDeviceID(context: Context): String
    fun getNavigationMode(): String
    fun getAppContext(): Context?
    fun getLanguageInfo(context: Context): UTSJSONObject
    /**
     * Returns Int rather than the script's Number, as getWindowHeight does.
     */
    fun getStatusBarHeight(): Int
    fun execPermissionRequestListener(type: String, permissions: UTSArray<String>)
    fun onPermissionRequest(listener: (result: UTSArray<String>) -> Unit)
    fun onPermissionComplete(listener: (result: UTSArray<String>) -> Unit)
    /**
     * Pairs with onPermissionConfirm, which is declared further down.
     */
    fun offPermissionConfirm(listener: (result: UTSArray<String>) -> Unit)
    fun offPermissionRequest(listener: (result: UTSArray<String>) -> Unit)
    fun offPermissionComplete(listener: (result: UTSArray<String>) -> Unit)
    /**
     * Takes a fallback Int beside the string, as convertToNativePx does with defaultPx.
     */
    fun convertToNativeColor(color: String, defaultColor: Int): Int
    fun convertToNativePx(value: String, defaultPx: Int): Int
    fun getUniActivity(): Activity?
    fun getTopPageView(): View?
    fun getWebViewInfo(context: Context): UTSJSONObject
    fun isUniMp(): Boolean
    fun isUIThread(): Boolean
    fun getFontFamily(name: String): Typeface
    fun getAppScheme(): String
    fun quitApp()
    /**
     * pageRoute may be null; unRegisterActivityCallback takes only the callback.
     */
    fun registerActivityCallback(callback: IUniActivityCallback, pageRoute: String?)
    fun unRegisterActivityCallback(callback: IUniActivityCallback)
    fun onPermissionConfirm(listener: (result: UTSArray<String>) -> Unit)
    /**
     * Results arrive as script types: Number codes and UTSArray lists of permissions and grant
     * results; the off variant takes the same function type or null.
     */
    fun onAppActivityRequestPermissionsResult(callback: (requestCode: Number, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)
    fun offAppActivityRequestPermissionsResult(callback: ((requestCode: Number, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)?)
    fun onAppActivityResult(callback: (requestCode: Number, resultCode: Number, data: Intent?) -> Unit)
    fun offAppActivityResult(callback: ((requestCode: Number, resultCode: Number, data: Intent?) -> Unit)?)
    fun getSafeAreaInsets(): UTSJSONObject
    fun getWindowHeight(): Int
}

/** A callback of the activity's events that a module registers through UTSAndroid. */
interface IUniActivityCallback

/** A class listed in the app's build config whose onCreate runs when the application starts. */
interface UTSAndroidHookProxy {
    /**
     * Receives the Application, not an Activity.
     */
    fun onCreate(application: android.app.Application)
}
