/*
 * Hosts one page of a running app inside an Android activity. onCreate reads the app and page ids
 * from the intent, copying them in from saved state after a recreation. It looks the app up
 * through HostEngine and the page in that app's pageManager, then either attaches and shows the
 * page through loadPage or, after a restart, fires an onRestart page event. While a page is
 * attached, touch, back and key input is forwarded to it or its app, theme changes are pushed to
 * the app, and insets changes update the safe area through applyPageOrientation. onDestroy runs
 * the page's close callback, closes the page unless closePageActivity came first, and resets all
 * ids and flags.
 */
package io.dcloud.uniappxv.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.Window
import insetscontrol.InsetsController
import insetsimpl.InsetsControllerApi26
import insetsimpl.InsetsControllerApi30
import insetsimpl.InsetsControllerLegacy
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.KeyEventRegistry
import io.dcloud.uniappxv.RefreshRateHelper
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.WindowInsetsHelper
import io.dcloud.uniappxv.WindowStyler
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniPageRestartEvent
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uts.substring
import viewsupport.ViewHandle

open class UniPageActivity : UniBasicActivity() {

    /**
     * Page currently shown; set only by loadPage and cleared in onDestroy.
     */
    var page: UniPageImpl? = null
    /**
     * 0 is the value used when no app id extra is present and the value restored by onDestroy.
     */
    var appId: Int = 0
    /**
     * Set in onCreate only when the saved state carries the marker that onSaveInstanceState always
     * writes; it makes onCreate send onRestart instead of calling loadPage.
     */
    var activityRestart: Boolean = false
    /**
     * -1 means no page; it is the default for a missing extra and the value restored by onDestroy.
     */
    var pageId: Int = -1
    /**
     * Set by closePageActivity before finish so that onDestroy does not call page.close itself.
     */
    private var closeRequested: Boolean = false
    private var closingForAppExit: Boolean = false

    companion object {
         /**
          * Acts only when the page is the last entry in activePages or has type 2. The safe area
          * is always refreshed in that case. If the code differs from the stored navigationMode,
          * it is stored and the navigation spacer is rebuilt; otherwise the spacer is only
          * resized. For example, with navigationMode 0, code 1 rebuilds the spacer and stores 1,
          * and a second call with 1 only resizes it.
          */
         fun applyPageOrientation(page: UniPage, activity: UniPageActivity, orientationCode: Int) {
            // Throws ClassCastException if the page is not a UniPageImpl.
            val pageImpl = page as UniPageImpl
            val appManager = pageImpl.appInstance.pageManager
            // the top of the page stack is the page currently shown
            val activePage = appManager.activePages.lastOrNull() as UniPageImpl?
            if (activePage == pageImpl || pageImpl.type == 2) {
                pageImpl.updateSafeArea(activity, orientationCode)
                if (orientationCode != pageImpl.navigationMode) {
                    pageImpl.navigationMode = orientationCode
                    pageImpl.updateNavigationSpacer(activity, pageImpl.threeButtonNavigationTranslucent)
                } else {
                    pageImpl.resizeNavigationSpacer(activity, orientationCode)
                }
            }
        }

    }

    /**
     * Flags are set before finish so that onDestroy, which runs later, sees them.
     */
    fun closePageActivity(isAppExit: Boolean = false) {
        closeRequested = true
        closingForAppExit = isAppExit
        finish()
    }

    /**
     * The view hierarchy gets the event first and the page always gets it afterwards, whatever the
     * hierarchy returned; only the hierarchy's result is returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val ret = super.dispatchTouchEvent(ev)
        page?.dispatchTouch(ev)
        return ret
    }

    val activityOrientation: String
        get() {
            // Only ORIENTATION_LANDSCAPE gives "landscape"; square or undefined orientations
            // report "portrait".
            val orientation: String =
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    "landscape"
                } else {
                    "portrait"
                }
            return orientation
        }

    val pageTheme: String
        get() {
            // Keeps only the night bits, so an undefined night mode falls to "light".
            val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return when (mode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    "dark"
                }

                Configuration.UI_MODE_NIGHT_NO -> {
                    "light"
                }

                else -> {
                    "light"
                }
            }
        }

    override fun getPageRoute(): String {
        val path = page?.pageUrl ?: return ""
        // Strips one leading slash, so "/pages/index" becomes "pages/index"; with no page the
        // route is "".
        return if (path.startsWith("/", false)) path.substring(1) else path
    }

    internal val isClosingForAppExit: Boolean
        get() = closingForAppExit

    /**
     * Empty hooks for subclasses.
     */
    open fun onPageReady(page: UniPageImpl) {}
    open fun onPageShow(page: UniPageImpl) {}

    /**
     * Does nothing in multi-window mode. The controller is chosen by SDK level: 30 and up, 26 to
     * 29, and below 26. Hiding also applies the hidden-bars behavior, while showing does not. This
     * is the same sequence as hideStatusBar but with type 2 instead of 1.
     */
    fun hideBottomNavigationIndicator(hide: Boolean) {
        if(DeviceInfo.isInMultiWindowMode(this)){
            return
        }
        val window = this.window
        val viewHandle = ViewHandle(this.window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val controller: InsetsController = if (sdkInt >= 30) {
            // The window is assigned to the controller after construction, in addition to the
            // insetsController it is built from.
            InsetsControllerApi30(window.insetsController, viewHandle).also { it.window = window }
        } else if (sdkInt >= 26) {
            InsetsControllerApi26(window, viewHandle)
        } else {
            InsetsControllerLegacy(window, viewHandle)
        }
        if(hide){
            controller.hide(2)
            controller.applyHiddenBarsBehavior()
        }else{
            controller.show(2)
        }
    }

    fun hideStatusBar(hide: Boolean) {
        if(DeviceInfo.isInMultiWindowMode(this)){
            return
        }
        val window = this.window
        val viewHandle = ViewHandle(this.window.decorView)
        val sdkInt = Build.VERSION.SDK_INT
        val controller: InsetsController = if (sdkInt >= 30) {
            InsetsControllerApi30(window.insetsController, viewHandle).also { it.window = window }
        } else if (sdkInt >= 26) {
            InsetsControllerApi26(window, viewHandle)
        } else {
            InsetsControllerLegacy(window, viewHandle)
        }
        if(hide){
            controller.hide(1)
            controller.applyHiddenBarsBehavior()
        }else{
            controller.show(1)
        }
    }


    /**
     * onCreate resolves a page only when this returns false; subclasses returning true skip the
     * app and page lookup.
     */
    open fun isLaunchActivity(): Boolean = false

    /**
     * Inputs other than UniPageImpl are ignored. The steps run in order: store the page and id,
     * attach, observe insets, run the pending start callback, notify show, then optionally set the
     * content view.
     */
    open fun loadPage(page: UniPage, setContentView: Boolean = false) {
        if (page is UniPageImpl) {
            this.page = page
            this.pageId = page.pageId
            page.attachActivity(this)
            WindowInsetsHelper.observeWindowInsets(window, page) { orientationCode ->
                applyPageOrientation(page, this, orientationCode)
            }
            // remove both fetches and drops the start callback, so it runs at most once per page
            // id.
            page.appInstance.pageRegistry.startCallbacks.value.remove(page.pageId)?.invoke()
            page.notifyShow()
            if (setContentView) {
                val parent = page.contentView.parent
                // A view can have only one parent; setContentView would throw
                // IllegalStateException if the content view were still attached elsewhere.
                if (parent != null && parent is ViewGroup) {
                    parent.removeView(page.contentView)
                }
                setContentView(page.contentView)
            }
        }
    }

    override fun onBackPressed() {
        val app = page?.appInstance
        // The app gets the first chance; a true result suppresses the default back handling.
        if (app != null && app.dispatchBackButton()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Both listener sets are checked and the event is built once. The manager is notified before
     * the registry, and both run even if the first one handles the event. The key is consumed if
     * either handles it; otherwise default handling applies. onKeyUp and onKeyLongPress follow the
     * same pattern.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val app = page?.appInstance ?: return super.onKeyDown(keyCode, event)
        val hasPageListener = app.keyEventRegistry.value.hasListeners("onKeyDown")
        val managerListener = CEventManager.hasKeyEventListener(app.id, "onKeyDown")
        if (hasPageListener || managerListener) {
            val uniEvent = KeyEventRegistry.createKeyEvent("onKeyDown", keyCode)
            val managerHandled = if (managerListener) CEventManager.notifyKeyEvent(app, uniEvent) else false
            val pageHandled = if (hasPageListener) app.keyEventRegistry.value.dispatch(uniEvent) else false
            if (managerHandled || pageHandled) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val app = page?.appInstance ?: return super.onKeyUp(keyCode, event)
        val hasPageListener = app.keyEventRegistry.value.hasListeners("onKeyUp")
        val managerListener = CEventManager.hasKeyEventListener(app.id, "onKeyUp")
        if (hasPageListener || managerListener) {
            val uniEvent = KeyEventRegistry.createKeyEvent("onKeyUp", keyCode)
            val managerHandled = if (managerListener) CEventManager.notifyKeyEvent(app, uniEvent) else false
            val pageHandled = if (hasPageListener) app.keyEventRegistry.value.dispatch(uniEvent) else false
            if (managerHandled || pageHandled) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        val app = page?.appInstance ?: return super.onKeyLongPress(keyCode, event)
        val hasPageListener = app.keyEventRegistry.value.hasListeners("onKeyLongPress")
        val managerListener = CEventManager.hasKeyEventListener(app.id, "onKeyLongPress")
        if (hasPageListener || managerListener) {
            val uniEvent = KeyEventRegistry.createKeyEvent("onKeyLongPress", keyCode)
            val managerHandled = if (managerListener) CEventManager.notifyKeyEvent(app, uniEvent) else false
            val pageHandled = if (hasPageListener) app.keyEventRegistry.value.dispatch(uniEvent) else false
            if (managerHandled || pageHandled) {
                return true
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val app = page?.appInstance ?: return
        // Only YES and NO update the theme; an undefined night mode leaves the app theme
        // unchanged, unlike pageTheme, which reports "light".
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> app.updateTheme("dark")
            Configuration.UI_MODE_NIGHT_NO -> app.updateTheme("light")
        }
    }

    final override fun onNewIntent(intent: Intent) {
        // When a debug manager exists, it receives each new intent before the default handling.
        val dm = HostEngine.debugManager
        dm?.startDebugSession("", intent)
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
        // Saved ids are copied into the intent extras, so the reads below take one path for fresh
        // and restored starts.
        if (savedInstanceState != null && savedInstanceState.containsKey(IntentConst.APPID_INT)) {
            intent.putExtra(
                IntentConst.APPID_INT, savedInstanceState.getInt(
                    IntentConst.APPID_INT
                )
            )
            savedInstanceState.remove(IntentConst.APPID_INT)
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(IntentConst.PAGE_ID)) {
            intent.putExtra(IntentConst.PAGE_ID, savedInstanceState.getInt(IntentConst.PAGE_ID))
            savedInstanceState.remove(IntentConst.PAGE_ID)
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE)) {
            activityRestart = true
            savedInstanceState.remove(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE)
        }
        val window = window
        WindowStyler.applyEdgeToEdge(window)
        if (savedInstanceState != null) {
            appId = intent.getIntExtra(IntentConst.APPID_INT, 0)
            pageId = intent.getIntExtra(IntentConst.PAGE_ID, -1)
        } else {
            appId = intent.getIntExtra(IntentConst.APPID_INT, 0)
            pageId = intent.getIntExtra(IntentConst.PAGE_ID, -1)
        }
        // An unknown app finishes the activity and returns early, which also skips the
        // refresh-rate request.
        if (!isLaunchActivity()) {
            val appIdExtra = intent.getIntExtra(IntentConst.APPID_INT, 0)
            val app = HostEngine.findAppById(appIdExtra)
            if (app == null) {
                finish()
                return
            }
            appId = appIdExtra
            pageId = intent.getIntExtra(IntentConst.PAGE_ID, -1)
            //路由加载
            val page =
                app.pageManager.pageMap.get(pageId) as UniPageImpl?
            if (page != null) {
                // On restart the page is detached and the onRestart event goes to CEventManager
                // only if it has a listener, but always to the page's own dispatch. If the page id
                // is not in pageMap, the activity stays open with no page.
                if (activityRestart) {
                    page.attachActivity(null)
                    val restartEvent = UniPageRestartEvent(
                        "onRestart",
                        page as UniPage
                    )
                    if (CEventManager.hasPageEventListener(
                            app.id,
                            page.pageId,
                            "onRestart"
                        )
                    ) {
                        CEventManager.notifyPageEvent(page, restartEvent)
                    }
                    page.dispatchPageEvent(restartEvent)
                } else {
                    loadPage(page, true)
                }
            }
        }
        // Reached for launch activities and for every non-launch start whose app was found.
        RefreshRateHelper.requestHighRefreshRate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Insets listeners are removed, then the page's close callback is removed and run.
        WindowInsetsHelper.removeInsetsListeners(window.decorView)
        val page = page
        val activityEvent = page?.appInstance?.pageRegistry?.closeCallbacks?.value?.remove(pageId)
        activityEvent?.invoke()
        // Pages closed through closePageActivity are not closed again here.
        if (!closeRequested) {
            page?.close(null)
        }
        // Fields are reset so that no page or ids outlive the destroyed activity.
        this.page = null
        pageId = -1
        appId = 0
        closeRequested = false
        closingForAppExit = false
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // The marker written here is what sets activityRestart in the next onCreate.
        outState.putInt(IntentConst.APPID_INT, appId)
        outState.putInt(IntentConst.PAGE_ID, pageId)
        outState.putBoolean(IntentConst.PAGE_HAS_SAVED_INSTANCE_STATE, true)
        super.onSaveInstanceState(outState)
    }

    fun setPageActivityOrientation(pageOrientation: String) {
        // "auto" maps to USER and "landscape" to SENSOR_LANDSCAPE; anything else, including
        // "portrait" or "Landscape", maps to PORTRAIT because equals is case-sensitive.
        val targetOrientation = when {
            pageOrientation.equals("auto") -> ActivityInfo.SCREEN_ORIENTATION_USER
            pageOrientation.equals("landscape") -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Assigned only when different, so an unchanged orientation is not requested again.
        if (targetOrientation != requestedOrientation) {
            requestedOrientation = targetOrientation
        }
    }

}
