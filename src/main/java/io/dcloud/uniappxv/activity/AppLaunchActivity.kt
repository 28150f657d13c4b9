/*
 * Runs the launch screen of an app runtime. On create it either hands a duplicate launch over to
 * the app's running task, or builds a new app from its config, installs a splash pre-draw listener
 * and starts the app once window insets are known. The splash stays while shouldKeepOnScreen is
 * true; onPageReady or onPageShow sets it false, depending on the autoClose mode taken from the
 * app config. recreateRuntimeForRestart repeats the same build steps synchronously on this
 * activity. onDestroy detaches the app and destroys its runtime unless another page activity is
 * still alive.
 */
package io.dcloud.uniappxv.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import io.dcloud.uniappxv.APKConfig
import io.dcloud.uniappxv.ActivityTaskUtils
import io.dcloud.uniappxv.AndroidVersion
import io.dcloud.uniappxv.AppLaunchStrings
import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.AppState
import io.dcloud.uniappxv.BackgroundExecutors
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.KeyedInstanceCache
import io.dcloud.uniappxv.QuitFlags
import io.dcloud.uniappxv.R
import io.dcloud.uniappxv.SdkDetectTask
import io.dcloud.uniappxv.SplashPreDrawListener
import io.dcloud.uniappxv.UiThreadState
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.WindowInsetsHelper
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uniappxv.runtime.AppConfigFactory
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import java.lang.ref.WeakReference
import java.lang.reflect.Method

abstract class AppLaunchActivity : UniPageActivity(), IActivityOverlay {

    /**
     * Set after createApp in onCreate or a restart, and set back to null at the end of onDestroy.
     */
    internal var app: UniApp2? = null
    private var overlay: View? = null
    private var errorDialog: AlertDialog? = null
    /**
     * Kept so removePreDrawListener can unregister it from the content view's ViewTreeObserver.
     */
    internal var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Defaults to "onShow", and a restart resets it to that. onLoadAppReady can replace it with
     * the config's autoClose value, or with "onAdReady" when a splash ad is shown. The page
     * callbacks only act on these two values, so any other value leaves shouldKeepOnScreen
     * unchanged by them.
     */
    private var splashAutoCloseMode: String? = null
    /**
     * Only the companion helpers set this to false; detaching a page and restarting set it back to
     * true.
     */
    var shouldKeepOnScreen: Boolean = true
    var shouldAutoClose: Boolean = true

    init {
        splashAutoCloseMode = "onShow"
    }

    abstract fun getAppIdStr(): String

    override fun isLaunchActivity(): Boolean = true

    fun getApp(): UniApp? = app

    /**
     * Does nothing outside debug builds. The dialog is built once and reused, and it is not
     * cancelable, so only its OK button closes it; that button also finishes the activity.
     */
    fun showLoadErrorDialog(activity: AppLaunchActivity) {
        if (!APKConfig.DEBUG) return
        val dialog = this.errorDialog ?: AlertDialog.Builder(activity)
            .setMessage(R.string.uniappx_app_load_error_tips)
            .setPositiveButton(android.R.string.ok) { dialogInterface, which ->
                onErrorDialogOk(activity, this, dialogInterface, which)
            }
            .create()
            .apply { this@AppLaunchActivity.errorDialog = this; setCancelable(false) }
        dialog?.show()
    }

    /**
     * Builds a new config on each call. A null result means the config was not found: onCreate
     * then shows the error dialog, and a restart reports failure.
     */
    fun getAppConfig(): AppConfig? = AppConfigFactory.create(this, getAppIdStr())

    /**
     * Leaves the activity alive for reuse but strips the page from it. The page fields are cleared
     * only if they still hold oldPage, so a page attached in the meantime is kept. The content
     * container is emptied last.
     */
    internal fun detachPagePreservingLaunchActivity(oldPage: UniPageImpl) {
        removePreDrawListener()
        removeOverlay()
        WindowInsetsHelper.removeInsetsListeners(window.decorView)
        if (page === oldPage) {
            page = null
            pageId = -1
        }
        oldPage.attachActivity(null)
        shouldKeepOnScreen = true
        findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
    }

    override fun getOverlay(): View? = overlay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = getAppIdStr()
        val existingApp = HostEngine.findAppByAppId(appId)
        // An app that is still alive makes this launch a duplicate. The activity brings the
        // running task forward when it can, and it always finishes and returns, whether or not the
        // task was restored. An app that is no longer alive is removed, and a fresh one is built
        // below.
        if (existingApp != null) {
            if (HostEngine.isAppAlive(existingApp)) {
                if (ActivityTaskUtils.bringTaskToFront(this, existingApp, intent, "AppLaunchActivity")) {
                    ActivityTaskUtils.finishWithoutAnimation(this)
                } else {
                    UniLog.w("AppLaunchActivity", "Skip duplicate launch because running task could not be restored")
                    ActivityTaskUtils.finishWithoutAnimation(this)
                }
                return
            }
            HostEngine.removeApp(existingApp)
        }

        HostEngine.debugManager?.startDebugSession(appId, intent)
        HostEngine.initUTSComponents(HostEngine.application)
        Bridge.initBridge(
            HostEngine.scale, assets,
            cacheDir.absolutePath, APKConfig.DEBUG, AndroidVersion.isAndroid10OrAbove()
        )
        KeyedInstanceCache.getOrCreate(getAppIdStr()).timestamp = System.currentTimeMillis()

        UniActivityLifecycle.setTopActivity(this)
        window.decorView.setPadding(0, 0, 0, 0)

        val config = getAppConfig()
        if (config != null) {
            // These extras are removed after they are read, so later reads of the same intent do
            // not apply them again.
            val loadDexDirectInfo = intent.getStringExtra("load_dex_direct_info")
            HostEngine.devToolsInfo = intent.getStringExtra("devtools_info")
            intent.removeExtra("load_dex_direct_info")
            // Any value that ValueHelper cannot parse falls back to false.
            APKConfig.AUTO_TEST = ValueHelper.toBoolean(intent.getStringExtra("autoTest"), false)
            intent.removeExtra("autoTest")
            val newApp = HostEngine.createApp(getAppIdStr(), config, loadDexDirectInfo)
            // The app is passed in directly, because the app field is assigned only after this
            // call.
            onLoadAppReady(newApp)
            this.app = newApp
            this.appId = newApp.id
            newApp.activityRef = WeakReference(this)
            newApp.uri = intent?.data
            // Startup is deferred until the insets are available. startApp checks again for
            // finishing, because the activity may close before the callback runs.
            WindowInsetsHelper.runAfterInsets(this) { startApp(this, newApp) }
        } else {
            UniLog.e("test", "AppLaunchActivity onCreate appId=${getAppIdStr()} config not found")
            showLoadErrorDialog(this)
        }
        KeyedInstanceCache.getOrCreate(getAppIdStr())
        System.currentTimeMillis()
    }

    /**
     * Restart path. If the activity is closing or the config is missing, it reports failure
     * through the fallback callback and returns. Otherwise it resets the splash state and builds
     * the app as onCreate does, but it activates and initializes the app inline instead of waiting
     * for insets. The started page is then handed to HostEngine.
     */
    internal fun recreateRuntimeForRestart(startupUrl: String?, restartRequestId: Long) {
        if (isFinishing || isDestroyed) {
            HostEngine.onRuntimeRestartAppStartedFallback(restartRequestId, false)
            return
        }
        val config = getAppConfig()
        if (config == null) {
            HostEngine.onRuntimeRestartAppStartedFallback(restartRequestId, false)
            return
        }
        splashAutoCloseMode = "onShow"
        shouldAutoClose = true
        shouldKeepOnScreen = true
        HostEngine.devToolsInfo = intent.getStringExtra("devtools_info")
        // startupUrl takes the argument slot that onCreate fills with the dex info extra.
        val newApp = HostEngine.createApp(getAppIdStr(), config, startupUrl)
        onLoadAppReady(newApp)
        this.app = newApp
        this.appId = newApp.id
        newApp.activityRef = WeakReference(this)
        newApp.uri = intent?.data
        val safeAreaInsets = WindowInsetsHelper.computeSafeAreaInsets(this, null)
        if (safeAreaInsets != null) newApp.setSafeAreaInsets(safeAreaInsets)
        UniActivityLifecycle.setTopActivity(this)
        HostEngine.activateApp(newApp)
        val startedPage = newApp.initialize()
        HostEngine.onRuntimeRestartAppStarted(newApp, startedPage)
    }

    /**
     * Declared final so subclasses cannot bypass this teardown.
     */
    final override fun onDestroy() {
        removePreDrawListener()
        super.onDestroy()
        errorDialog?.let { dlg -> if (dlg.isShowing) dlg.dismiss(); errorDialog = null }
        val currentApp = this.app ?: return
        val ref = currentApp.activityRef
        // The app's reference is cleared only if it still points to this activity, so a newer
        // activity bound to the same app keeps its link.
        if (ref != null && ref.get() is AppLaunchActivity && ref.get() === this) {
            currentApp.activityRef?.clear()
            currentApp.activityRef = null
        }
        // When the app is stopping or restarting, this method leaves the runtime alone and only
        // drops its own reference.
        if (currentApp.state.get() == AppState.STOPPING || HostEngine.isRuntimeRestarting(currentApp)) {
            this.app = null
            return
        }
        // Searches for another page activity that is neither this one nor finishing or destroyed.
        // For example, if one page lives here and another lives in a live second activity, the
        // runtime is kept.
        var hasAliveActivity = false
        val pages = currentApp.allPages
        if (pages != null && !pages.isEmpty()) {
            for (page in pages) {
                val act = (page as? UniPageImpl)?.activity
                if (act == null || act === this || act.isFinishing || act.isDestroyed) continue
                hasAliveActivity = true
                break
            }
        }
        if (!hasAliveActivity) {
            currentApp.destroyRuntime()
            HostEngine.removeApp(currentApp)
        }
        this.app = null
    }

    /**
     * The previous listener is removed first, so a restart does not leave two of them registered.
     * The reflected class and its load method are resolved once and cached in the companion. Any
     * exception from them is ignored, and splash setup continues.
     */
    fun onLoadAppReady(app: UniApp2) {
        removePreDrawListener()
        try {
            val cls = loadedClass ?: Class.forName(AppLaunchStrings.resolveClassName(strings)).also { loadedClass = it }
            val loadFn = loadMethod ?: cls.getDeclaredMethod(
                "load", UniApp::class.java, Activity::class.java
            ).also { loadMethod = it }
            loadFn.invoke(cls.getDeclaredConstructor().newInstance(), app, this)
        } catch (_: Exception) {}

        val splashScreen = app.config.splashScreen
        // The config value is turned into a string with toString. A splash ad then overrides it.
        if (splashScreen?.containsKey("autoClose") == true) {
            splashAutoCloseMode = splashScreen["autoClose"].toString()
        }
        if (app.config.isShowSplashAd) splashAutoCloseMode = "onAdReady"

        // Without a content view no listener is installed, and nothing registers one later.
        val content = findViewById<View>(android.R.id.content) ?: return
        val viewTreeObserver = content.viewTreeObserver
        val observer = SplashPreDrawListener(this, app, viewTreeObserver, content)
        preDrawListener = observer
        viewTreeObserver.addOnPreDrawListener(observer)
    }

    override fun onPageReady(page: UniPageImpl) {
        // Posted to the page's content view, so the flag changes after the work already queued
        // there.
        if (shouldAutoClose && splashAutoCloseMode == "onAdReady") {
            page.contentView.post { unsetKeepOnScreen(this) }
        }
        super.onPageReady(page)
    }

    override fun onPageShow(page: UniPageImpl) {
        if (shouldAutoClose && splashAutoCloseMode == "onShow") {
            page.contentView.post { clearKeepOnScreen(this) }
        }
        super.onPageShow(page)
    }

    /**
     * The current overlay is removed first. The new view is detached from any old parent, because
     * a view can have only one parent. It is then added at full size above the content.
     */
    override fun setOverlay(v: View) {
        removeOverlay()
        (v.parent as? ViewGroup)?.removeView(v)
        overlay = v
        try {
            addContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            overlay = v
        } catch (e: Exception) {
            UniLog.e("AppLaunchActivity", "setOverlay failed", e)
        }
    }

    override fun removeOverlay() {
        overlay?.let { view ->
            try {
                (view.parent as? ViewGroup)?.removeView(view)
            } catch (e: Exception) {
                UniLog.e("AppLaunchActivity", "removeOverlay failed", e)
            } finally {
                overlay = null
            }
        }
    }

    /**
     * Unregisters from the content view's current observer. Any throwable is ignored, and the
     * field is cleared in every case.
     */
    fun removePreDrawListener() {
        val listener = preDrawListener ?: return
        val content = findViewById<View>(android.R.id.content)
        try {
            content?.viewTreeObserver?.removeOnPreDrawListener(listener)
        } catch (_: Throwable) {
        }
        preDrawListener = null
    }

    /**
     * Static state shared by every launch activity in the process.
     */
    companion object {
        @JvmField
        val strings = AppLaunchStrings()

        @JvmField
        val classNameBytes = byteArrayOf(
            105, 111, 46, 100, 99, 108, 111, 117, 100, 46, 117, 110, 105, 97, 112, 112, 46, 115,
            112, 108, 97, 115, 104, 46, 65, 79, 76, 70, 101, 97, 116, 117, 114, 101
        )

        /**
         * Filled by the first onLoadAppReady call and reused by later instances and restarts.
         */
        @JvmField
        var loadedClass: Class<*>? = null

        @JvmField
        var loadMethod: Method? = null

        /**
         * Returns early if the activity is closing. Otherwise it applies the safe-area insets,
         * then activates and initializes the app. Under the lock, at most one SdkDetectTask is
         * marked active at a time. For example, with activeId 4 the task is submitted with 5. If
         * the executor throws, the flag is reset and the id moves on to 6.
         */
        @JvmStatic
        fun startApp(activity: AppLaunchActivity, app: UniApp2) {
            if (activity.isFinishing || activity.isDestroyed) return

            val safeAreaInsets = WindowInsetsHelper.computeSafeAreaInsets(activity, null)
            if (safeAreaInsets != null) app.setSafeAreaInsets(safeAreaInsets)

            HostEngine.activateApp(app)
            app.initialize()

            QuitFlags.DEBUG_MODE = true
            QuitFlags.ALLOWED = true
            QuitFlags.FALLBACK_MODE = true

            synchronized(UiThreadState.lock) {
                if (!UiThreadState.active) {
                    UiThreadState.active = true
                    UiThreadState.activeId++
                    try {
                        BackgroundExecutors.fixedPool
                            .execute(SdkDetectTask(UiThreadState.activeId, activity, ""))
                    } catch (e: RuntimeException) {
                        UiThreadState.active = false
                        UiThreadState.activeId++
                    }
                }
            }
        }

        @JvmStatic
        fun unsetKeepOnScreen(activity: AppLaunchActivity) {
            activity.shouldKeepOnScreen = false
        }

        @JvmStatic
        fun onErrorDialogOk(activity: Activity, self: AppLaunchActivity, dialog: DialogInterface?, which: Int) {
            activity.finish()
            self.errorDialog?.dismiss()
            self.errorDialog = null
        }

        @JvmStatic
        fun clearKeepOnScreen(activity: AppLaunchActivity) {
            activity.shouldKeepOnScreen = false
        }
    }
}
