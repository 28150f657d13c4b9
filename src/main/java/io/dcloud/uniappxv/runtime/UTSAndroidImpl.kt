/*
 * Connects the host runtime to the UTS layer. It keeps listener lists for activity lifecycle,
 * activity results, permissions, trim-memory, back and config events, and it installs an
 * IUTSAndroid object that answers app, device, theme, font and layout queries. Three adapter
 * objects turn host activity callbacks into calls on the dispatch methods, which run the listeners
 * registered in a list. init must run before events arrive: it puts the adapters into
 * doActivityCallbackMap once and, on every call, passes a new IUTSAndroid object to
 * UTSAndroid.setUtsAndroid. Most queries read the current app and its top page from HostEngine and
 * fall back to "", 0, "light" or -1 when there is none.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import callback.Callback2
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.DeviceInfoHolder
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.LocaleUtil
import io.dcloud.uniappxv.SharedStringHolder
import io.dcloud.uniappxv.UiDispatcher
import io.dcloud.uniappxv.ViewSnapshotHelper
import io.dcloud.uniappxv.WindowInsetsHelper
import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.TypefaceManager
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uniappxv.AppThemeRegistry
import io.dcloud.uts.IUTSAndroid
import io.dcloud.uts.IUniActivityCallback
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineDispatcher
import app.prefs.PrefKeys

/**
 * Singleton that holds all listener state. The list fields are public vars, so replacing a list
 * also replaces what the dispatch methods iterate.
 */
object UTSAndroidImpl {
    /**
     * Each list is a CopyOnWriteArrayList, so a dispatch iterates a snapshot: a listener added or
     * removed during a dispatch only counts from the next one. Adding the same lambda twice means
     * it is called twice, and remove drops one occurrence.
     */
    var onAppTrimMemoryFuncList = CopyOnWriteArrayList<(level: Number) -> Unit>()
    var onDestroyFuncList = CopyOnWriteArrayList<() -> Unit>()
    /**
     * Guards add and clear on onDestroyFuncList. Removing a single callback goes straight to the
     * list without this lock.
     */
    private val destroyLock = Any()
    var onPauseFuncList = CopyOnWriteArrayList<() -> Unit>()
    var onResumeFuncList = CopyOnWriteArrayList<() -> Unit>()
    var onStopFuncList = CopyOnWriteArrayList<() -> Unit>()
    var onBackFuncList = CopyOnWriteArrayList<() -> Unit>()
    /**
     * Created once with the object; getDomCoroutineDispatcher hands out this same instance on
     * every call.
     */
    private val domCoroutineDispatcher: CoroutineDispatcher = UiDispatcher()
    /**
     * The three permission lists are picked by the type string given to
     * execPermissionRequestListener: "request" uses this list, "confirm" the next one and
     * "complete" the third.
     */
    val permissionRequestFunc = CopyOnWriteArrayList<(result: UTSArray<String>) -> Unit>()
    val permissionConfirmFunc = CopyOnWriteArrayList<(result: UTSArray<String>) -> Unit>()
    val permissionRequestFinishedFunc = CopyOnWriteArrayList<(result: UTSArray<String>) -> Unit>()
    /**
     * Listeners receive requestCode, resultCode and trim levels as Number, although the dispatch
     * methods take Int.
     */
    var onActivityPermissionResultFuncList = CopyOnWriteArrayList<(Number, UTSArray<String>, UTSArray<Number>) -> Unit>()
    var onActivityResultFuncList = CopyOnWriteArrayList<(Number, Number, Intent?) -> Unit>()
    var onAppConfigFuncList = CopyOnWriteArrayList<(config: UTSJSONObject) -> Unit>()
    /**
     * Keys are activity callbacks and values are an optional page route. init adds the three
     * adapters with a null route, and register/unRegisterActivityCallback add or remove other
     * keys. init also uses this map as its lock.
     */
    val doActivityCallbackMap: MutableMap<IUniActivityCallback, String?> = mutableMapOf();

    /**
     * Volatile so that the first check in init, made outside the lock, sees a true written inside
     * the synchronized block by another thread.
     */
    @Volatile
    private var initialized = false

    /**
     * Each dispatch method calls listeners in insertion order on the caller's thread. If one
     * listener throws, the exception propagates and the listeners after it are not called.
     */
    internal fun dispatchAppTrimMemory(level: Number) {
        onAppTrimMemoryFuncList.forEach {
            it(level)
        }
    }

    internal fun dispatchAppActivityResume() {
        onResumeFuncList.forEach {
            it()
        }
    }

    internal fun dispatchAppActivityStop() {
        onStopFuncList.forEach {
            it()
        }
    }

    internal fun dispatchAppActivityDestroy() {
        onDestroyFuncList.forEach {
            it()
        }
    }

    internal fun dispatchAppActivityPause() {
        onPauseFuncList.forEach {
            it()
        }
    }

    /**
     * Called by activityDispatcher after permission names and grant codes have been wrapped as
     * UTSArray.
     */
    internal fun dispatchAppActivityRequestPermissionsResult(requestCode: Int, permissions: UTSArray<String>, grantResults: UTSArray<Number>) {
        onActivityPermissionResultFuncList.forEach {
            it(requestCode, permissions, grantResults)
        }
    }

    internal fun dispatchAppActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResultFuncList.forEach {
            it( requestCode,resultCode,data)
        }
    }

    internal fun dispatchAppActivityBack() {
        onBackFuncList.forEach {
            it()
        }
    }

    /**
     * Adapter that init registers. It ignores params and forwards destroy, pause, resume and stop
     * to the matching list dispatch.
     */
    private val activityLifecycleDispatcher =
        object : UniActivityLifeCycleCallback {
            override fun onDestroy(params: UniActivityParams) {
                dispatchAppActivityDestroy()
            }

            override fun onPause(params: UniActivityParams) {
                dispatchAppActivityPause()
            }

            override fun onResume(params: UniActivityParams) {
                dispatchAppActivityResume()
            }

            override fun onStop(params: UniActivityParams) {
                dispatchAppActivityStop()
            }
        }

    /**
     * Adapter for activity results, back presses and permission results; params are ignored here
     * as well.
     */
    private val activityDispatcher =
        object : UniActivityCallback {
            override fun onActivityResult(
                params: UniActivityParams,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                dispatchAppActivityResult(requestCode, resultCode, data)
            }

            override fun onBackPressed(params: UniActivityParams) {
                dispatchAppActivityBack()
            }

            override fun onRequestPermissionsResult(
                params: UniActivityParams,
                requestCode: Int,
                permissions: List<String>,
                grantResults: IntArray
            ) {
                // The IntArray of grant codes is boxed element by element into an
                // ArrayList<Number> before wrapping. For example, [0, -1] becomes a two-element
                // UTSArray that keeps the same order as permissions.
                dispatchAppActivityRequestPermissionsResult(
                    requestCode,
                    UTSArray.fromNative(permissions),
                    UTSArray.fromNative(ArrayList<Number>(grantResults.map { it })),
                )
            }
        }

    /**
     * Adapter for trim-memory events; the Int level reaches listeners as a Number.
     */
    private val activityComponentDispatcher =
        object : UniActivityComponentCallback {
            override fun onTrimMemory(params: UniActivityParams, level: Int) {
                dispatchAppTrimMemory(level)
            }
        }

    /**
     * Each list has its own lock, so registering on one list never waits on another.
     */
    private val pauseLock = Any()
    private val resumeLock = Any()
    private val stopLock = Any()
    private val backLock = Any()
    private val activityResultLock = Any()
    private val permissionResultLock = Any()
    private val configLock = Any()

    /**
     * Double-checked initialization. The outer check skips the lock once init has run, and the
     * inner check makes two concurrent first callers add the adapters only once. setUtsAndroid
     * sits outside this guard, so every init call installs a new anonymous IUTSAndroid.
     */
    fun init() {
        if (!initialized) {
            synchronized(doActivityCallbackMap) {
                if (!initialized) {
                    this.doActivityCallbackMap[activityLifecycleDispatcher] = null;
                    this.doActivityCallbackMap[activityDispatcher] = null;
                    this.doActivityCallbackMap[activityComponentDispatcher] = null;
                    initialized = true
                }
            }
        }
        // The methods of this object share the lists, locks and doActivityCallbackMap of the
        // enclosing singleton.
        UTSAndroid.setUtsAndroid(object : IUTSAndroid {

            override fun getOAID(): String {
                return ""
            }
            override fun getInnerVersion(): String {
                return DeviceInfoHolder.brand
            }
            override fun getUniRuntimeVersion(): String {
                return DeviceInfoHolder.model;
            }
            // Returns the screen size in scaled units: pixels divided by scaledDensity, then
            // rounded up. For example, 1080 px at 2.75 gives 392.73, which becomes 393. Both
            // values are 0 when there is no top activity.
            override fun getScreenInfo(): UTSJSONObject {
                val currentActivity = getUniActivity()
                val scaledDensity: Float = getScale()
                val screenWidthInt = if (currentActivity != null) io.dcloud.uts.Math.ceil(
                    ViewSnapshotHelper.getScreenWidth(currentActivity) / scaledDensity
                ).toInt() else 0
                val screenHeightInt = if (currentActivity != null) io.dcloud.uts.Math.ceil(
                    ViewSnapshotHelper.getScreenHeight(currentActivity) / scaledDensity
                ).toInt() else 0
                return UTSJSONObject().apply {
                    set("screenWidth", screenWidthInt)
                    set("screenHeight", screenHeightInt)
                }
            }
            override fun isTabBarShow(): Boolean {
                return false
            }

            @Suppress("SENSELESS_COMPARISON")
            override fun isTitleNViewShow(): Boolean {
                // Only true when a top page exists and its content view has a non-null
                // navigationBar; a null anywhere in the chain gives false.
                val topPage = HostEngine.currentApp?.pageManager?.getTopPage()
                return topPage?.contentView?.navigationBar != null;
            }

            override fun getTopPageActivity(): Activity? {
                return HostEngine.currentApp?.pageManager?.getTopPage()?.activity
            }

            override fun onOsThemeChanged(callback: (Any?) -> Unit): Number {
                // Returns -1 when there is no current app or when the registry returns null.
                // Otherwise it returns an id taken from idCounter, which offOsThemeChanged uses to
                // remove the entry from callbacksByKey.
                val current = HostEngine.currentApp ?: return -1;
                return AppThemeRegistry.registerCallback(
                    current,
                    AppThemeRegistry.idCounter,
                    AppThemeRegistry.callbacksByKey,
                    callback
                ) ?: -1
            }

            override fun offOsThemeChanged(unRegisterId: Number) {
                AppThemeRegistry.unregisterCallback(
                    unRegisterId,
                    AppThemeRegistry.callbacksByKey
                )
            }

            override fun getAppId(): String {
                return HostEngine.currentApp?.appId ?: ""
            }

            /// 获取App的名字
            override fun getAppName(): String {
                return HostEngine.currentApp?.config?.name ?: ""
            }

            override fun getUniCompilerVersion(): String {
                return HostEngine.currentApp?.appDirectories?.uniCompilerVersion ?: ""
            }

            /// 获取App的主题
            override fun getAppTheme(): String {
                // Returns the stored choice, which can be "auto" because setAppTheme saves it as
                // given. getOsTheme below returns current.theme instead.
                return HostEngine.currentApp?.storedTheme ?: "light"
            }

            override fun getOsTheme(): String {
                return HostEngine.currentApp?.theme ?: "light"
            }

            override fun getDomCoroutineDispatcher(): CoroutineDispatcher {
                return domCoroutineDispatcher
            }

            override fun onAppConfigChange(callback: (config: UTSJSONObject) -> Unit) {
                // Adds under configLock. offAppConfigChange(null) clears under the same lock,
                // while a non-null argument removes one entry without it.
                synchronized(configLock) {
                    onAppConfigFuncList.add(callback)
                }
            }

            override fun destroyInstance(obj: Any) {
                UTSBridge.destroyInstance(obj)
            }

            override fun offAppConfigChange(callback: ((config: UTSJSONObject) -> Unit)?) {
                if (callback == null) {
                    synchronized(configLock) {
                        onAppConfigFuncList.clear()
                    }
                } else {
                    onAppConfigFuncList.remove(callback)
                }
            }
            override fun onAppActivityBack(callback: () -> Unit) {
                synchronized(backLock) {
                    onBackFuncList.add(callback)
                }
            }
            override fun onAppActivityDestroy(callback: () -> Unit) {
                synchronized(destroyLock) {
                    onDestroyFuncList.add(callback)
                }
            }
            // A null callback clears every destroy listener; otherwise only that lambda is
            // removed, and nothing happens if it was never added.
            override fun offAppActivityDestroy(callback: (() -> Unit)?) {
                if (callback == null) {
                    synchronized(destroyLock) {
                        onDestroyFuncList.clear()
                    }
                } else {
                    onDestroyFuncList.remove(callback)
                }
            }

            override fun offAppActivityBack(callback: (() -> Unit)?) {
                if (callback == null) {
                    synchronized(backLock) {
                        onBackFuncList.clear()
                    }
                } else {
                    onBackFuncList.remove(callback)
                }
            }

            override fun onAppActivityPause(callback: () -> Unit) {
                synchronized(pauseLock) {
                    onPauseFuncList.add(callback)
                }
            }

            override fun offAppActivityPause(callback: (() -> Unit)?) {
                if (callback == null) {
                    synchronized(pauseLock) {
                        onPauseFuncList.clear()
                    }
                } else {
                    onPauseFuncList.remove(callback)
                }

            }

            override fun onAppActivityResume(callback: () -> Unit) {
                synchronized(resumeLock) {
                    onResumeFuncList.add(callback)
                }
            }

            override fun offAppActivityResume(callback: (() -> Unit)?) {
                if (callback == null) {
                    synchronized(resumeLock) {
                        onResumeFuncList.clear()
                    }
                } else {
                    onResumeFuncList.remove(callback)
                }

            }

            // Takes a non-null callback, so stop listeners have no clear-all form, unlike pause
            // and resume.
            override fun offAppActivityStop(callback: () -> Unit) {
                synchronized(stopLock) {
                    onStopFuncList.remove(callback)
                }
            }

            override fun onAppActivityStop(callback: () -> Unit) {
                synchronized(stopLock) {
                    onStopFuncList.add(callback)
                }
            }

            // Adding and removing trim-memory listeners takes no lock. offAppTrimMemory(null)
            // leaves the list unchanged, since a null is never added.
            override fun onAppTrimMemory(callback: (level: Number) -> Unit) {
                onAppTrimMemoryFuncList.add(callback)
            }

            override fun offAppTrimMemory(callback: ((level: Number) -> Unit)?) {
                onAppTrimMemoryFuncList.remove(callback)
            }

            // Both code and name are null when there is no current app or no appDirectories.
            override fun getAppVersion(): UTSJSONObject {
                return UTSJSONObject().apply {
                    set("code", HostEngine.currentApp?.appDirectories?.versionCode)
                    set("name", HostEngine.currentApp?.appDirectories?.versionName)
                }
            }

            // Removes from handlersByName, the map that onAppThemeChanged fills. OS-theme
            // listeners live in callbacksByKey instead.
            override fun offAppThemeChanged(unRegisterId: Number) {
                AppThemeRegistry.unregisterCallback(
                    unRegisterId,
                    AppThemeRegistry.handlersByName
                )
            }

            override fun isUniAppX(): Boolean {
                return true;
            }

            // Accepts only "auto", "light" or "dark"; any other value, or no current app, does
            // nothing. It compares the effective theme before and after saving, where "auto"
            // resolves to current.theme. For example, if the stored value is "auto", the OS is
            // "dark" and the new value is "dark", the choice is saved but no event is sent,
            // because the effective theme stays "dark".
            override fun setAppTheme(theme: String) {
                val current =  HostEngine.currentApp ?: return;
                if(theme=="auto" || theme=="light" || theme=="dark"){
                    if(current.storedTheme.equals(theme)){
                        return;
                    }
                    var lastTheme = current.storedTheme
                    if (lastTheme == "auto") {
                        lastTheme = current.theme
                    }
                    current.saveTheme(theme)
                    var newTheme = current.storedTheme
                    if (newTheme == "auto") {
                        newTheme = current.theme
                    }
                    if (lastTheme == newTheme) {
                        return;
                    }

                    // 广播事件
                    AppThemeRegistry.applyAppTheme(current)
                    // Each handler registered under this appId gets a one-entry object {appTheme:
                    // newTheme}, where newTheme is the effective theme rather than the stored
                    // value.
                    AppThemeRegistry.handlersByName.get(current.appId)
                        ?.let { handlers ->
                            for ((_, handler) in handlers) {
                                handler(UTSJSONObject(
                                    Collections.singletonMap<Any?, Any?>(
                                        "appTheme",
                                        newTheme
                                    )
                                ))
                            }
                        }
                }
            }

            // Returns -1 when there is no app or the registry returns null; ids come from
            // eventIdCounter and are removed with offAppThemeChanged.
            override fun onAppThemeChanged(callback: (result: UTSJSONObject) -> Unit): Number {
                val current = HostEngine.currentApp ?: return -1;
                return AppThemeRegistry.registerCallback(
                    current,
                    AppThemeRegistry.eventIdCounter,
                    AppThemeRegistry.handlersByName,
                    callback as Callback2
                ) ?: -1
            }
            override fun getResourcePath(resourceName: String): String {
                // Joins the app's resource root with resourceName through PrefKeys.joinPath.
                val resourceRootPath = HostEngine.currentApp?.appDirectories?.`appResourcePath$delegate`?.value as String?;
                val result =  PrefKeys.joinPath(resourceRootPath, resourceName)
                return result;
            }
            override fun convert2AbsFullPath(relativePath: String): String {
                // With no current app or no appDirectories, the relative path is returned
                // unchanged.
                return HostEngine.currentApp?.appDirectories?.resolvePath(relativePath, false) ?: relativePath
            }

            override fun getDeviceID(context: Context): String {
                return DeviceInfo.getDeviceId(context)
            }
            // Turns the top page's numeric mode into a name. A missing page, a null mode or any
            // code outside 2 to 6 gives "unknown".
            override fun getNavigationMode(): String {
                val topPage = HostEngine.currentApp?.pageManager?.getTopPage()
                val mode = topPage?.navigationMode;
                var mMode = "unknown"
                when(mode){
                    4->mMode = "button"
                    3->mMode = "fullscreen"
                    2->mMode = "gestureIndicator"
                    5->mMode = "leftButton"
                    6->mMode = "rightButton"
                }
                return mMode;
            }
            override fun getAppContext(): Context? {
                return HostEngine.application;
            }

            override fun getLanguageInfo(context: Context): UTSJSONObject {
                // Applies the locale to the app context before the two SharedStringHolder values
                // are read: secondaryText is returned as appLanguage and primaryText as
                // osLanguage.
                LocaleUtil.applyContextLocale(getAppContext())
                return UTSJSONObject().apply {
                    set("appLanguage", SharedStringHolder.secondaryText)
                    set("osLanguage", SharedStringHolder.primaryText)
                }
            }
            override fun getStatusBarHeight(): Int {
                // Needs a top activity; with none, the !! throws a NullPointerException. It
                // refreshes DeviceInfo.sStatusBarHeight from the activity, then converts pixels to
                // scaled units, so 96 px at scale 3.0 gives 32.
                val currentActivity = getUniActivity()!!
                DeviceInfo.updateStatusBarHeight(currentActivity)
                val sStatusBarHeightInt = (DeviceInfo.sStatusBarHeight / getScale()).roundToInt()
                return sStatusBarHeightInt;
            }
            override fun execPermissionRequestListener(type: String, permissions: UTSArray<String>) {
                // Every listener in the chosen list gets the same permissions array; a type other
                // than the three names is ignored.
                when (type) {
                    "request" -> {
                        permissionRequestFunc.forEach {
                            it(permissions)
                        }
                    }
                    "confirm" -> {
                        permissionConfirmFunc.forEach {
                            it(permissions)
                        }
                    }
                    "complete" -> {
                        permissionRequestFinishedFunc.forEach {
                            it(permissions)
                        }
                    }
                }
            }
            override fun onPermissionRequest(listener: (result: UTSArray<String>) -> Unit) {
                permissionRequestFunc.add(listener)
            }

            ///注册权限申请完成的监听
            override fun onPermissionComplete(listener: (result: UTSArray<String>) -> Unit) {
                permissionRequestFinishedFunc.add(listener)
            }

            override fun offPermissionConfirm(listener: (result: UTSArray<String>) -> Unit) {
                permissionConfirmFunc.remove(listener)
            }

            override fun offPermissionRequest(listener: (result: UTSArray<String>) -> Unit) {
                permissionRequestFunc.remove(listener)
            }

            override fun offPermissionComplete(listener: (result: UTSArray<String>) -> Unit) {
                permissionRequestFinishedFunc.remove(listener)
            }

            // Parsing is delegated; defaultColor is passed through for input the parser cannot
            // use.
            override fun convertToNativeColor(color: String, defaultColor: Int): Int {
                return ColorParser2.parseColor(color, defaultColor);
            }

            // The default is passed as a Float, and the result is truncated to Int by toInt.
            override fun convertToNativePx(value: String, defaultPx: Int): Int {
                return ValueHelper.value2px(value, defaultPx.toFloat()).toInt();
            }

            override fun getUniActivity(): Activity? {
                return UniActivityLifecycle.topActivity;
            }

            override fun getTopPageView(): View? {
                return HostEngine.currentApp?.pageManager?.getTopPage()?.contentView ?: return null
            }

            // version and kernel are always empty strings; only the user agent comes from
            // HostEngine.
            override fun getWebViewInfo(context: Context): UTSJSONObject {
                return UTSJSONObject().apply {
                    set("ua", HostEngine.defaultUerAgent);
                    set("version", "");
                    set("kernel", "");
                }
            }

            override fun isUniMp(): Boolean {
                return false;
            }
            override fun isUIThread(): Boolean {
                return ThreadManager.isUIThread()
            }
            // Looks up fonts in order: fonts loaded by the top page, then the app's lazily
            // provided fonts, then a system typeface by that name. Typeface.DEFAULT is the last
            // fallback, so the result is never null.
            override fun getFontFamily(name: String): Typeface {
                val currentApp = HostEngine.currentApp
                val page = currentApp?.pageManager?.getTopPage();
               if(page != null){
                    val typefaceInPage = page.fontsMap[name]
                    if (typefaceInPage != null) {
                        return typefaceInPage
                    }
                }
                val lazyFont = HostEngine.currentApp?.lazyProvider?.value?.get(name)
                if (lazyFont != null) {
                    return lazyFont
                }
                return TypefaceManager.getSystemTypeface(name) ?: Typeface.DEFAULT
            }

            override fun getAppScheme(): String {
                return HostEngine.currentApp?.uri?.toString() ?: ""
            }
            override fun quitApp() {
                HostEngine.currentApp?.quit()
            }

            // Registering a callback again overwrites its stored route instead of adding a second
            // entry.
            override fun registerActivityCallback(callback: IUniActivityCallback, pageRoute: String?) {
                doActivityCallbackMap[callback] = pageRoute
            }

            override fun unRegisterActivityCallback(callback: IUniActivityCallback) {
                if (doActivityCallbackMap.containsKey(callback)) {
                    doActivityCallbackMap.remove(callback)
                }
            }

            override fun onPermissionConfirm(listener: (result: UTSArray<String>) -> Unit) {
                permissionConfirmFunc.add(listener)
            }

            override fun onAppActivityRequestPermissionsResult(callback: (requestCode: Number, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit) {
                synchronized(permissionResultLock) {
                    onActivityPermissionResultFuncList.add(callback)
                }
            }

            override fun offAppActivityRequestPermissionsResult(callback: ((requestCode: Number, permissions: UTSArray<String>, grantResults: UTSArray<Number>) -> Unit)?) {
                if (callback == null) {
                    synchronized(permissionResultLock) {
                        onActivityPermissionResultFuncList.clear()
                    }
                } else {
                    onActivityPermissionResultFuncList.remove(callback)
                }

            }

            override fun onAppActivityResult(callback: (requestCode: Number, resultCode: Number, data: Intent?) -> Unit) {
                synchronized(activityResultLock) {
                    onActivityResultFuncList.add(callback)
                }
            }

            override fun offAppActivityResult(callback: ((requestCode: Number, resultCode: Number, data: Intent?) -> Unit)?) {
                if (callback == null) {
                    synchronized(activityResultLock) {
                        onActivityResultFuncList.clear()
                    }
                } else {
                    onActivityResultFuncList.remove(callback)
                }
            }

            // When the top page body has a positive height, left, right and bottom come from the
            // page's own insets. Otherwise they come from a copy of the app-level insets. A
            // missing value becomes 0. top is always the status bar height from
            // getStatusBarHeight.
            override fun getSafeAreaInsets(): UTSJSONObject {
                val page = HostEngine.currentApp?.pageManager?.getTopPage()
                val pageSafeAreaInsets = page?.safeAreaInsets;
                val pageBody = page?.pageBody;
                val hasPageSize = pageBody != null && pageBody.height > 0
                // The app-level copy is only made when the page size is unknown, and it is the one
                // read in that case.
                val pageTopSafeArea = if(hasPageSize) null else HostEngine.currentApp?.safeAreaInsets?.copy()
                return UTSJSONObject().apply {
                    set("left", if(hasPageSize) pageSafeAreaInsets?.left ?: 0 else pageTopSafeArea?.left ?: 0)
                    set("right", if(hasPageSize) pageSafeAreaInsets?.right ?: 0  else pageTopSafeArea?.right ?: 0)
                    set("bottom", if(hasPageSize) pageSafeAreaInsets?.bottom ?: 0  else pageTopSafeArea?.bottom ?: 0)
                    set("top", getStatusBarHeight())
                }
            }

            // Reads scaledDensity from the real metrics of the top activity's default display. The
            // size methods divide pixel values by this number.
            fun getScale(): Float {
                val activity = getUniActivity()
                val wm = activity?.getSystemService(android.content.Context.WINDOW_SERVICE) as WindowManager?
                val dm = DisplayMetrics()
                wm?.defaultDisplay?.let {
                    it.getRealMetrics(dm)
                }
                return dm.scaledDensity;
            }

            // Returns the usable window height in scaled units. A laid-out page body height is
            // returned as is. Otherwise the result is the display height, less the navigation bar
            // unless the window is immersive, minus the status bar plus 44 when a navigation bar
            // applies. The result is never below 0.
            override fun getWindowHeight(): Int {
                val page = HostEngine.currentApp?.pageManager?.getTopPage()
                val pageTopSafeArea = HostEngine.currentApp?.safeAreaInsets?.copy()
                // navigation mode codes: 2 gesture indicator, 3 fullscreen, 4 button, 5 left button, 6 right button
                val isImmersive = if (page != null) {
                    // The window counts as immersive when the page style or page flag asks for a
                    // translucent three-button bar, or when the navigation mode is 2. Without a
                    // page, it counts as immersive when the app's bottom inset is positive.
                    ValueHelper.toBoolean(page.pageStyle["androidThreeButtonNavigationTranslucent"], page.threeButtonNavigationTranslucent)
                        || page.navigationMode == 2
                } else {
                    (pageTopSafeArea?.bottom ?: 0) > 0
                }
                // A page body that already has a positive height wins, and none of the computation
                // below runs.
                if (page != null) {
                    val height = page.pageBody.height;
                    if (height > 0) {
                        return height;
                    }
                }
                // Prefers the top page's activity and falls back to the top activity; with
                // neither, the height is 0.
                val activity = getTopPageActivity() ?: getUniActivity()
                if (activity == null) {
                    return 0;
                }
                val scale = getScale()
                val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
                val contentHeightWithNoFullScreen = decorView?.height ?: 0;
                // In multi-window mode with a laid-out content view, the content view height is
                // used directly, rounded up after scaling.
                val displayHeights = if (DeviceInfo.isInMultiWindowMode(activity) && contentHeightWithNoFullScreen > 0) {
                    kotlin.math.ceil(contentHeightWithNoFullScreen.toDouble().div(scale)).toInt()
                } else {
                    val hasMenuKey = ViewSnapshotHelper.hasNavigationBar(activity)
                    // The navigation mode comes from the page, or else is resolved from the root
                    // window insets, which are also cached on the way. It is 4 when neither is
                    // available.
                    val navigationMode = page?.navigationMode ?: run {
                        val window = activity.window
                        if (window != null) {
                            val insets = ViewCompat.getRootWindowInsets(window.decorView)
                            if (insets != null) {
                                WindowInsetsHelper.cacheWindowInsets(insets)
                                WindowInsetsHelper.resolveNavigationMode(window, insets, false)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } ?: 4
                    val decorInsets = ViewCompat.getRootWindowInsets(activity.window.decorView)
                        ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                    // Modes 5 and 6 take the navigation bar size from the left or right inset;
                    // every other mode uses the bottom inset.
                    val bottomHeight = when {
                        navigationMode == 5 -> decorInsets?.left ?: 0
                        navigationMode == 6 -> decorInsets?.right ?: 0
                        else -> decorInsets?.bottom ?: 0
                    }
                    // Uses a positive inset first. Without one, it uses the system
                    // navigation_bar_height dimension only when hasNavigationBar is true, and 0 if
                    // that resource id is missing.
                    var decorHeight = when {
                        bottomHeight > 0 -> bottomHeight
                        hasMenuKey -> activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                            .takeIf { it > 0 }?.let(activity.resources::getDimensionPixelSize) ?: 0
                        else -> 0
                    }
                    // Example: a 2400 px screen at scale 3 with a 144 px bar that is not immersive
                    // gives ceil((2400 - 144) / 3) = 752.
                    ViewSnapshotHelper.getScreenHeight(activity).toDouble().let {
                        if (isImmersive) {
                            kotlin.math.ceil(it.div(scale)).toInt()
                        } else {
                            kotlin.math.ceil(it.minus(decorHeight).div(scale)).toInt()
                        }
                    }
                }

                // The status bar height is refreshed and scaled. 44 is added when there is no page
                // or the page shows a navigation bar; otherwise the whole status term is 0.
                DeviceInfo.updateStatusBarHeight(activity)
                var sStatusBarHeightInt = (DeviceInfo.sStatusBarHeight / scale).roundToInt()
                if (page == null || page.contentView.navigationBar != null) {
                    sStatusBarHeightInt += 44
                } else {
                    sStatusBarHeightInt = 0
                }

                // Continuing the example: a 96 px status bar gives 32 + 44 = 76, so 752 - 76 =
                // 676. The result is capped at displayHeights and floored at 0.
                val h = displayHeights - sStatusBarHeightInt
                val windowHeight = if (h > displayHeights) {
                    displayHeights
                } else {
                    h
                }
                return if (windowHeight >= 0) windowHeight else 0
            }

        })
    }
}
