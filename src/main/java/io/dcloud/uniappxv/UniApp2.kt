/*
 * Represents one running app runtime and owns its page stack, event registries, theme, safe-area
 * insets and native app handle. initialize loads native libraries and creates the native app
 * through Bridge, and page factories record every page in the page manager's map by id. App events
 * go first to CEventManager listeners and then to the registries in appEventRegistry and
 * keyEventRegistry. The AtomicReference state lets destroyRuntime or restartRuntime each move the
 * app out of RUNNING only once. Both then run cleanup, which clears listeners, pages and caches
 * before the native side is destroyed.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.adapter.FrescoImageLoaderAdapter
import io.dcloud.uniappxv.adapter.ImageLoaderAdapter
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.js_invoke.JSMethodInvoke
import io.dcloud.uniappxv.json_bridge.core.NativeChannel
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uniappxv.runtime.BitmapListener
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.runtime.UniAppEvent
import io.dcloud.uniappxv.runtime.UniAppNewIntentEvent
import io.dcloud.uniappxv.runtime.UniKeyEvent
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniSafeAreaInsets
import io.dcloud.uniappxv.runtime.UniThemeChangeEvent
import io.dcloud.uniappxv.utils.SPUtil
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.utsMapOf
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicReference

/**
 * The numeric id keys the Bridge, CEventManager and JSMethodInvoke calls, while appId keys
 * preference entries, KeyedInstanceCache entries, theme registry maps and the native library name.
 */
class UniApp2(
    val appId: String,
    override val id: Int,
    val config: AppConfig,
    val url: String?,
) : UniApp {
    /**
     * destroyRuntime moves this from RUNNING to DESTROYED and restartRuntime moves it from RUNNING
     * to STOPPING; neither proceeds from any other state, so each teardown path starts at most
     * once per instance.
     */
    val state = AtomicReference(AppState.RUNNING)

    val pageManager = PageStackManager(this)
    val pageRegistry = UniActivityManager(this)

    /**
     * Both registries are lazy, but cleanup reads .value, so teardown creates them even if no
     * listener was ever added.
     */
    val keyEventRegistry = lazy { KeyEventRegistry(this) }
    val appEventRegistry = lazy { UniEventRegistry(this) }

    /** The app-wide font faces loaded through uni.loadFontFace (family name to typeface). */
    val lazyProvider: Lazy<MutableMap<String, android.graphics.Typeface?>> = lazy { LinkedHashMap<String, android.graphics.Typeface?>() }

    val uriRewriter = AssetUriResolver(this)
    val imageLoader = FrescoImageLoaderAdapter()

    val appDirectories = AppDirectories(HostEngine.application, appId, config)
    val safeAreaInsets_delegate = lazy {
        createMap()
    }

    /**
     * Holds "light" or "dark" from the system night-mode bits at construction; updateTheme can
     * replace it with any string passed in.
     */
    var theme: String

    init {
        // Only UI_MODE_NIGHT_YES yields "dark"; undefined, no, and any other masked value all
        // yield "light".
        val nightMode = HostEngine.application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        theme = when (nightMode) {
            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> "light"
            Configuration.UI_MODE_NIGHT_YES -> "dark"
            else -> "light"
        }
    }

    var ready = true
    var uri: Uri? = null
    var pendingNewIntent: PendingNewIntentOptions? = null
    var activityRef: WeakReference<AppLaunchActivity>? = null
    /**
     * Written through setSafeAreaInsets, which leaves it unchanged while safeAreaLocked is true.
     */
    @Volatile
    @JvmField var safeAreaInsets: UniSafeAreaInsets? = null
    @Volatile
    var safeAreaLocked = false

    /**
     * onExit is sent to CEventManager listeners and then to appEventRegistry before any listener
     * map is cleared, so exit handlers still run. This method does not change state or call
     * Bridge; destroyRuntime and performRestart do that around it.
     */
    fun cleanup() {
        JSMethodInvoke.clearApp(id)
        // The inspector is reached only by reflection, so a build without that class skips the
        // stop call, and a failed stop is logged but does not interrupt cleanup.
        if (APKConfig.DEBUG) {
            val inspectorAvailable = try {
                Class.forName("io.dcloud.v8.inspector.V8InspectorManager")
                true
            } catch (_: Throwable) {
                false
            }
            if (inspectorAvailable) {
                try {
                    Class.forName("io.dcloud.v8.inspector.V8InspectorManager")
                        .getMethod("stop", Int::class.javaPrimitiveType)
                        .invoke(null, id)
                } catch (t: Throwable) {
                    UniLog.e("V8Inspector", "Failed to stop V8 inspector", t)
                }
            }
        }

        val callbackManager = CEventManager
        if (callbackManager.hasAppEventListener(id, "onExit")) {
            callbackManager.notifyAppEvent(this, UniAppEvent("onExit"))
        }

        val appEventDispatcher = appEventRegistry.value
        if (appEventDispatcher.hasListeners("onExit")) {
            appEventDispatcher.dispatch(UniAppEvent("onExit"))
        }

        // Listener removal must follow the onExit dispatch above; doing it first would leave
        // nothing to notify.
        CEventManager.clearAppScopedListeners(this.id)
        NativeChannel.cleanupCallbacksForRuntimeDestroy()

        // Each inner listener collection is emptied before the outer map, so code still holding an
        // inner collection also sees it empty.
        keyEventRegistry.value.listeners.values.forEach { it.clear() }
        keyEventRegistry.value.listeners.clear()

        appEventRegistry.value.listeners.values.forEach { it.clear() }
        appEventRegistry.value.listeners.clear()

        // Queues, page maps and both busy flags are reset, so no push or pop stays marked as
        // running after teardown.
        pageManager.let {
            it.popQueue.clear()
            it.pushQueue.clear()
            it.removeAllPages()
            it.pageMap.clear()
            it.activePages.clear()
            it.dialogPages.clear()
            it.popBusy.set(false)
            it.pushBusy.set(false)
        }

        pageRegistry.let {
            it.startCallbacks.value.clear()
            it.closeCallbacks.value.clear()
        }

        // Drops this appId's cached instance; a later appStartDuration read would create a new
        // entry through getOrCreate.
        KeyedInstanceCache.entries.remove(appId)
    }

    /**
     * Must be called on the UI thread; the lambda casts the untyped registry event back to
     * UniAppEvent. When the registry returns null, a new wrapper built from the listener and event
     * name is returned instead.
     */
    override fun addAppEventListener(eventName: String, listener: (UniAppEvent) -> Unit): UniCallbackWrapper {
        ThreadManager.checkUIThread("addAppEventListener")
        return appEventRegistry.value.addListener(eventName) { event: Any? -> listener(event as UniAppEvent) }
            ?: UniCallbackWrapper(listener, eventName)
    }

    override fun addKeyEventListener(eventName: String, listener: (UniKeyEvent) -> Unit): UniCallbackWrapper {
        ThreadManager.checkUIThread("addKeyEventListener")
        return keyEventRegistry.value.addListener(eventName) { event: Any? -> listener(event as UniKeyEvent) }
            ?: UniCallbackWrapper(listener, eventName)
    }

    /**
     * 初始化运行环境。
     */
    fun initialize(): Boolean {
        // 仅 JS 引擎模式下加载本机库。
        if (config.isJSEngine) {
            // Load failures here are only logged, so initialize still goes on to Bridge.createApp.
            try {
                System.loadLibrary("ext_component")
            } catch (e: UnsatisfiedLinkError) {
                UniLog.e("UniApp", "Failed to load ext_component library: ${e.message}")
                e.printStackTrace()
            } catch (e: SecurityException) {
                UniLog.e("UniApp", "Security exception while loading ext_component library: ${e.message}")
            } catch (e: Exception) {
                UniLog.e("UniApp", "Unexpected error while loading ext_component library: ${e.message}")
            }

            if (!config.dynamicRender) {
                try {
                    // The name is "unixv" plus the uppercased part of appId after its last "__". Debug builds load
                    // the file from the app path, and release builds load it by name.
                    val libraryName = "unixv${appId.substringAfterLast("__").uppercase()}"
                    // For appId "demo__ab1" the name is "unixvAB1", and debug builds load
                    // "<appResourcePath>libunixvAB1.so". loadedLibraries lives in the companion,
                    // so a later instance with the same suffix skips loading.
                    if (!loadedLibraries.contains(libraryName)) {
                        if (APKConfig.DEBUG) {
                            System.load("${(appDirectories.`appResourcePath$delegate`.value as String)}lib${libraryName}.so")
                        } else {
                            System.loadLibrary(libraryName)
                        }
                        loadedLibraries.add(libraryName)
                    }
                } catch (e: UnsatisfiedLinkError) {
                    UniLog.e("UniApp", "Failed to load native library for app ${appId}: ${e.message}")
                    e.printStackTrace()
                } catch (e: SecurityException) {
                    UniLog.e("UniApp", "Security exception while loading native library for app ${appId}: ${e.message}")
                } catch (e: Exception) {
                    UniLog.e("UniApp", "Unexpected error while loading native library for app ${appId}: ${e.message}")
                }
            }
        }

        // 存在 V8 调试器类时启用调试支持。
        val inspectorPresent = try {
            Class.forName("io.dcloud.v8.inspector.V8InspectorManager")
            true
        } catch (_: Throwable) {
            false
        }
        if (inspectorPresent) {
            Bridge.setV8InspectorEnabled(true)
        }

        // Reading idCounter only touches AppThemeRegistry, so the registry is set up before theme
        // handling below.
        AppThemeRegistry.idCounter
        // A stored "auto" resolves to the current theme field. For example, stored "auto" with
        // night mode on gives "dark", sent to Bridge as 1, and any value other than "auto" or
        // "dark" is sent as 0.
        val effectiveTheme = storedTheme.let { savedTheme ->
            if (savedTheme == "auto") {
                theme
            } else {
                savedTheme
            }
        }

        val created = Bridge.createApp(
            id,
            (appDirectories.`appResourcePath$delegate`.value as String),
            config.isJSEngine,
            !config.dynamicRender,
            when (effectiveTheme) {
                "auto" -> 2
                "dark" -> 1
                else -> 0 // Default to light.
            },
        )

        // The inspector starts only when native creation succeeded and the inspector class loads;
        // otherwise created is returned unchanged.
        if (created) {
            val appName = config.name
            val appPath = (appDirectories.`appResourcePath$delegate`.value as String)
            val inspectorLoaded = try {
                Class.forName("io.dcloud.v8.inspector.V8InspectorManager")
                true
            } catch (_: Throwable) {
                false
            }
            if (!inspectorLoaded) {
                return created
            }
            Bridge.setV8InspectorEnabled(true)
            try {
                Class.forName("io.dcloud.v8.inspector.V8InspectorManager")
                    .getMethod("start", Int::class.javaPrimitiveType, String::class.java, String::class.java)
                    .invoke(null, id, appName, appPath)
            } catch (t: Throwable) {
                UniLog.e("V8Inspector", "Failed to start V8 inspector", t)
            }
        }

        return created
    }

    /**
     * 分发前台事件状态。
     */
    fun dispatchShow() {
        val callbackManager = CEventManager
        if (callbackManager.hasAppEventListener(id, "onShow")) {
            callbackManager.notifyAppEvent(this, UniAppEvent("onShow"))
        }
        val pending = pendingNewIntent
        if (pending != null) {
            // The pending intent is cleared before any check for a listener, so it is delivered at
            // most once and dropped if no onNewIntent listener exists; appEventRegistry never
            // receives it.
            pendingNewIntent = null

            if (callbackManager.hasAppEventListener(id, "onNewIntent")) {
                callbackManager.notifyAppEvent(
                    this,
                    UniAppNewIntentEvent(
                        "onNewIntent",
                        pending.appScheme,
                        null
                    )
                )
            }
        }

        val appEventDispatcher = appEventRegistry.value
        if (appEventDispatcher.hasListeners("onShow")) {
            appEventDispatcher.dispatch(UniAppEvent("onShow"))
        }
    }

    /**
     * Replaces any page already stored under pageId, keeping one page per id in pageMap, and links
     * the new dialog to launchPage when one is given.
     */
    override fun createDialogPage(pageId: Int, url: String, style: io.dcloud.uts.Map<String, Any?>, launchPage: UniPage?): UniPage {
        ThreadManager.checkUIThread("createDialogPage must be called on UI thread")

        pageManager.pageMap[pageId]?.let { existing ->
            pageManager.removePage(existing)
        }

        return DialogPage(pageId, url, pageManager.host, style, launchPage).also { created ->
            pageManager.pageMap[pageId] = created
            launchPage?.setDialogPage(created)
        }
    }

    override fun createPage(pageId: Int, url: String, style: io.dcloud.uts.Map<String, Any?>): UniPage {
        ThreadManager.checkUIThread("createPage must be called on UI thread")

        pageManager.pageMap[pageId]?.let { existing ->
            pageManager.removePage(existing)
        }

        // Only the exact url "tabBar" creates the tab bar page type; every other url creates a DOM
        // page.
        return if (url == "tabBar") {
            UniTabBarPageImpl(pageId, url, pageManager.host, style)
        } else {
            UniPageImpl(pageId, url, pageManager.host, style, NodeType.DOM)
        }.also { created ->
            pageManager.pageMap[pageId] = created
        }
    }

    /**
     * 返回已保存的主题的设置。
     */
    /** The key "<appId>__appTheme", or the config default when nothing is stored. */
    val storedTheme: String
        get() = SPUtil.get("${appId}__appTheme") ?: config.defaultAppTheme

    /** Null when the reference is cleared or the activity is finishing or destroyed. */
    val launchActivity: AppLaunchActivity?
        get() = activityRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    override fun findPageById(pageId: Int): UniPage? {
        return pageManager.pageMap[pageId]
    }

    val isRunning: Boolean
        get() = state.get() == AppState.RUNNING

    companion object {
        // 已加载的应用本机库名称。
        val loadedLibraries = LinkedHashSet<String>()

        fun createMap(): MutableMap<Any?, Any?> {
            return LinkedHashMap<Any?, Any?>()
        }

        /**
         * destroyRuntime returns early if state already left RUNNING, so repeat calls only retry
         * closing the activity.
         */
        fun closeActivityAndDestroy(app: UniApp2) {
            app.launchActivity?.closePageActivity(true)
            app.destroyRuntime()
        }

        /**
         * The finally block starts native teardown for this generation even when cleanup throws; a
         * non-Exception Throwable still reaches finally, then propagates.
         */
        fun performRestart(app: UniApp2, generation: Long) {
            try {
                app.cleanup()
            } catch (t: Exception) {
                UniLog.e("RuntimeRestart", "cleanup Kotlin runtime failed appId=${app.id}", t)
            } finally {
                HostEngine.onRuntimeRestartNativeTeardownStarted(generation)
                Bridge.destroyAppForRestart(app.id, generation)
            }
        }
    }

    override fun isJSEngine(): Boolean = config.isJSEngine

    override val appIdStr: String
        get() = appId

    override val appConfig: AppConfig
        get() = config

    /**
     * Returns a snapshot list, so later page additions or removals are not reflected in it.
     */
    override val allPages: List<UniPage>
        get() = pageManager.pageMap.values.toList()

    /**
     * Subtracts KeyedInstanceCache.lastAccess from this appId's cached timestamp.
     */
    override val appStartDuration: Long
        get() {
            val instance = KeyedInstanceCache.getOrCreate(appId)
            return instance.timestamp - KeyedInstanceCache.lastAccess
        }

    override val redirectInfo: io.dcloud.uts.Map<String, Any?>
        get() = utsMapOf(
            Pair("debug", mapOf(Pair("url", url)))
        )

    override val topPage: UniPage?
        get() = pageManager.getTopPage()

    override val context: Context
        get() = HostEngine.application

    /**
     * Returns false without building an event when neither listener kind exists. Both kinds get
     * the same event, CEventManager first, and the result is true if either one reports the event
     * handled.
     */
    fun dispatchBackButton(): Boolean {
        val hasAppListener = keyEventRegistry.value.hasListeners("onBackButton")
        val callbackManager = CEventManager
        val hasLegacyListener = callbackManager.hasKeyEventListener(this.id, "onBackButton")
        if (!hasAppListener && !hasLegacyListener) {
            return false
        }

        val keyEvent = KeyEventRegistry.createKeyEvent("onBackButton", 4)
        val legacyHandled = if (hasLegacyListener) {
            callbackManager.notifyKeyEvent(this, keyEvent)
        } else {
            false
        }

        val modernHandled = if (hasAppListener) {
            keyEventRegistry.value.dispatch(keyEvent)
        } else {
            false
        }

        return legacyHandled || modernHandled
    }

    fun destroyRuntime() {
        // Retries compareAndSet only while state still reads RUNNING; once another caller has
        // moved it, this returns without cleanup.
        while (!state.compareAndSet(AppState.RUNNING, AppState.DESTROYED)) {
            if (state.get() != AppState.RUNNING) {
                return
            }
        }

        try {
            cleanup()
        } finally {
            // Runs in finally, so the native app is destroyed even when cleanup throws.
            Bridge.destroyApp(id)
        }
    }

    override fun loadBitmap(
        src: String,
        maxWidth: Int,
        maxHeight: Int,
        listener: BitmapListener?,
    ): ImageLoaderAdapter.RequestHandle? {
        // An empty src or a parse or rewrite failure calls onFail and returns null from loadBitmap
        // without reaching imageLoader; otherwise the resolved URI string is loaded.
        val rewrittenUri = try {
            if (src.isEmpty()) {
                listener?.onFail("loadBitmap: src is empty")
                return null
            }

            val imageUri = Uri.parse(src)
            uriRewriter.resolveUri(imageUri).toString()
        } catch (t: Throwable) {
            listener?.onFail("loadBitmap: failed to rewrite uri: ${t.message}")
            return null
        }

        return imageLoader.loadBitmap(
            rewrittenUri,
            maxWidth,
            maxHeight,
            listener,
        )
    }

    override fun pauseRoute() {
        // Only sets the flag; resumeRoute clears it and restarts the queues.
        pageManager.paused = true
    }

    override fun quit() {
        // Under UiThreadState.lock, marks the UI state inactive, advances activeId and removes any
        // pending callback from the main handler, then resets the SDK payload flag.
        synchronized(UiThreadState.lock) {
            UiThreadState.active = false
            UiThreadState.activeId++
            UiThreadState.pendingState?.let {
                UiThreadState.mainHandler.removeCallbacks(it)
                UiThreadState.pendingState = null
            }
            SdkPayloadBuilder.initialized.set(false)
        }

        // The activity is closed and the runtime destroyed only in the completion callback of
        // closeAllPages.
        pageManager.closeAllPages(false) {
            closeActivityAndDestroy(this)
        }
    }

    /**
     * Finds the list by the wrapper's eventType; an unknown event type or wrapper leaves the
     * registry unchanged.
     */
    override fun removeAppEventListener(wrapper: UniCallbackWrapper) {
        ThreadManager.checkUIThread("removeAppEventListener")
        appEventRegistry.value
            .listeners[wrapper.eventType]
            ?.remove(wrapper)
    }

    override fun removeKeyEventListener(wrapper: UniCallbackWrapper) {
        ThreadManager.checkUIThread("removeKeyEventListener")
        keyEventRegistry.value
            .listeners[wrapper.eventType]
            ?.remove(wrapper)
    }

    override fun resumeRoute() {
        pageManager.let { manager ->
            manager.paused = false
            // Queued pops run before queued pushes.
            manager.runNextPop()
            manager.runNextPush()
        }
    }

    @Synchronized
    fun setSafeAreaInsets(insets: UniSafeAreaInsets) {
        if (!safeAreaLocked) {
            safeAreaInsets = insets.copy()
        }
    }

    /**
     * 在派发重启后清理运行时并销毁原生实例。
     */
    fun restartRuntime(generation: Long): Boolean {
        while (!state.compareAndSet(AppState.RUNNING, AppState.STOPPING)) {
            if (state.get() != AppState.RUNNING) {
                return false
            }
        }

        pageManager.closeAllPages(true) {
            performRestart(this, generation)
        }
        return true
    }

    fun saveTheme(appTheme: String) {
        // Only "auto", "dark" and "light" are written; any other value is dropped with no error.
        if (!(appTheme == "auto" || appTheme == "dark" || appTheme == "light")) {
            return
        }
        SPUtil.put("${appId}__appTheme", appTheme)
    }

    /**
     * 主题更新时通知 app 事件和已注册的主题回调。
     */
    fun updateTheme(newTheme: String) {
        if (theme == newTheme) return
        theme = newTheme

        val event = UniThemeChangeEvent("onThemeChange", newTheme)
        CEventManager.notifyAppEvent(this, event)
        AppThemeRegistry.callbacksByKey[appId]?.values?.forEach { callback ->
            callback(UTSJSONObject(mapOf("osTheme" to event.theme)))
        }

        if (storedTheme == "auto") {
            AppThemeRegistry.applyAppTheme(this)
            val appTheme = event.theme
            AppThemeRegistry.handlersByName[appId]?.values?.forEach { callback ->
                callback(UTSJSONObject(mapOf("appTheme" to appTheme)))
            }
        }
    }
}
