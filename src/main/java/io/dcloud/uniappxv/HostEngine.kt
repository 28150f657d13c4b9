/*
 * Keeps process-wide engine state in a single object. initEngine runs the one-time setup: it reads
 * version properties, sets up storage, crash handling and cookies, preloads the canvas runtime,
 * registers UTS hooks and providers, builds the Fresco pipeline and installs the platform
 * adapters. createApp and removeApp manage a cache of UniApp2 instances keyed by an increasing int
 * id, currentApp marks the active one, and the lookups filter by isRunning and activity liveness.
 * A runtime restart is driven on the UI thread: requestRuntimeRestart records a request and starts
 * teardown, then callbacks move the state machine through DESTROYING_NATIVE and STARTING_NEW_APP
 * to IDLE or FAILED, dropping any callback whose requestId no longer matches the sessionId.
 */
package io.dcloud.uniappxv

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.view.ViewConfiguration
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import io.dcloud.uniapp.common.cookie.CookieManager
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.runtime.AppConfig
import io.dcloud.uniappxv.runtime.UTSAndroidImpl
import io.dcloud.uniappxv.runtime.UniApp
import io.dcloud.uniappxv.runtime.UniAppErrorEvent
import io.dcloud.uniappxv.utils.SPUtil
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSAndroidHookProxy
import io.dcloud.uts.baselib.IErrorAdapter
import io.dcloud.uts.baselib.IUniAdapter
import io.dcloud.uts.baselib.IUniDeviceAdapter
import io.dcloud.uts.baselib.IUniNetworkAdapter
import io.dcloud.uts.baselib.UniPlatform
import io.dcloud.uts.registerProvider
import io.dcloud.uts.utslib.UTSPlatform
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * HostEngine - 全局引擎
 *
 * 负责：
 * - Fresco 初始化（全局共享）
 * - 全局 UTS 模块注册
 * - DebugManager 初始化
 * - 应用缓存与运行时重启管理
 */
object HostEngine {

  /**
   * Log tag shared by every runtime restart message below, so a whole restart flow can be filtered
   * by one tag.
   */
  private const val RUNTIME_RESTART_TAG = "RuntimeRestart"

  // MARK: - 状态

  private var isInitialized = false

  /** 默认字体大小（px） */
  val DEFAULT_FONT_SIZE: Float by lazy {
    // Lazy, so the conversion runs on first read and not when the object is loaded.
    ValueHelper.value2px(16f)
  }
  /** 获取 scaledTouchSlop */
  val TOUCH_SLOP: Int by lazy {
    // Lazy because application is lateinit, so reading this before initEngine assigns application
    // throws UninitializedPropertyAccessException.
    ViewConfiguration.get(application).scaledTouchSlop
  }
  /** 是否已初始化 UTS hooks */
  private var isInitUTSHooksClass = false
  /** 是否已预热内置 Canvas runtime */
  private var isCanvasRuntimePreloaded = false

  /**
   * The restart in flight, or null when there is none. After a FAILED restart it stays set until a
   * new request replaces it.
   */
  private var runtimeRestartRequest: RuntimeRestartRequest? = null
  /**
   * Owns the restart state and the sessionId, and issues tickets whose requestId identifies each
   * restart.
   */
  private val runtimeRestartStateMachine = RuntimeRestartStateMachine()
  /**
   * The id the recreated app is expected to get. It is captured from appIdCounter after the old
   * app is removed and is checked in onRuntimeRestartAppStarted.
   */
  private var runtimeRestartNewAppId = 0

  // MARK: - 公开属性

  /** DebugManager 实例 */
  private val _debugManager: DebugLauncher? by lazy {
    // A launcher is built only when APKConfig.DEBUG is set, and otherwise this stays null.
    if (APKConfig.DEBUG) DebugLauncher(application) else null
  }
  val debugManager: DebugLauncher?
    get() = _debugManager

  /** 调试信息 */
  internal var devToolsInfo: String? = null

  /** 缩放比例 */
  var scale = 0f
    get() {
      // A value of zero or less means the density has not been read yet. The first read caches it,
      // so a density of 2.75 is returned unchanged on every later read.
      if (field <= 0) {
        field = application.getResources().getDisplayMetrics().density
      }
      return field
    }
    private set

  /** 应用缓存 */
  private val appCache = ConcurrentHashMap<Int, UniApp2>()

  /** 应用 ID 计数器 */
  private var appIdCounter = 0

  /** Android Application */
  lateinit var application: Application

  /** 顶部导航栏高度 */
  const val TOP_NAVIGATION_BAR_HEIGHT = 44

  /**
   * 当前活跃应用
   * 使用 @Volatile 确保多线程可见性
   */
  @Volatile
  var currentApp: UniApp2? = null

  // MARK: - 平台适配器

  /** UTS Platform 适配器 */
  private val utsPlatformAdapter = HostUtsAdapter()

  /** UniPlatform 适配器 */
  val uniPlatformAdapter: IUniAdapter = UniAdapterImpl()

  /** 错误适配器 */
  val uniErrorAdapter: IErrorAdapter = ErrorReporter()

  /** 设备适配器 */
  val uniDeviceAdapter: IUniDeviceAdapter = NotchDeviceAdapter()

  /** 网络适配器 */
  val uniNetworkAdapter: IUniNetworkAdapter = NetworkAdapterImpl()

  /** 默认 User-Agent，读取时总是由 hxVersion 生成 */
  var defaultUerAgent = ""
    get() = "uni-app-x/" + DeviceInfoHolder.model

  // MARK: - 生命周期

  private fun catchMainError() {
  }

  /**
   * Sends the throwable as an onError event to the current app. Nothing happens when there is no
   * current app or it has no onError listeners.
   */
  private fun dispatchAppErrorEvent(e: Throwable) {
    val app = currentApp
    if (app != null && app.appEventRegistry.value.hasListeners("onError")) {
      val dispatcher = app.appEventRegistry.value
      if (dispatcher.hasListeners("onError")) {
        dispatcher.dispatch(UniAppErrorEvent("onError", e))
      }
    }
  }

  fun initEngine(context: Application) {
    // isInitialized is set only after UTSAndroidImpl.init, so if an earlier call threw before that
    // point, the next call runs every step again.
    if (isInitialized) {
      return
    }

    // 从 assets 的 uni-app-x-vapor.properties 读取版本信息（只读取一次）
    if (!DeviceInfoHolder.isKnownDevice) {
      try {
        val props = java.util.Properties()
        context.assets.open("uni-app-x-vapor.properties").use { input ->
          props.load(input)
        }
        // innerVersion: 内测版本
        DeviceInfoHolder.brand = props.getProperty("innerVersion", "unknown")
        // hxVersion: hbuilderx版本
        DeviceInfoHolder.model = props.getProperty("hxVersion", "unknown")
      } catch (ignore:Exception) { }
      // Marked known even when the properties file is missing or unreadable, so the read is not
      // retried; brand and model then keep whatever values they already had.
      DeviceInfoHolder.isKnownDevice = true
    }

    val initStartTime = System.currentTimeMillis()
    // application must be assigned before the steps below, because CookieManager, the Fresco
    // builders and TOUCH_SLOP all read it.
    this.application = context
    SPUtil.initialize(context)

    CrashHelper.install(context)

    CookieManager.initCookieConfig(this.application)

    // Runs before provider registration, so hooks and providers load after any canvas runtime
    // classes are warmed.
    preloadCanvasRuntime()

    // 注册 Provider
    initUTSHooksClassArray(this.application)
    // Hook classes get onCreate before providers are registered from the same BuildConfig.
    registerProvider(this.application)

    // 初始化 Fresco（全局共享）
    // Fresco 内部已处理重复初始化检查
    val diskCacheConfig = DiskCacheConfig.newBuilder(application)
      .setBaseDirectoryName("uni-net-cache/image")
      .build()
    // Adds AVIF and SVG decoding, each paired with its own format detector and decoder, on top of
    // the default formats.
    val imageDecoderConfig = ImageDecoderConfig.newBuilder()
      .addDecodingCapability(ImageSizeReader.AVIF_FORMAT, MagicBytesFormatDetector(), AndroidImageDecoder())
      .addDecodingCapability(SvgConstants.svgFormat, HeaderPatternFormatDetector(), NativeImageDecoder())
      .build()
    // All four timeouts are 30 s. Only HTTP/1.1 is offered, and cookies go through
    // WebViewCookieJar, so image requests share cookies with the web layer.
    val okHttpClient = OkHttpClient.Builder()
      .connectTimeout(30_000, TimeUnit.MILLISECONDS)
      .readTimeout(30_000, TimeUnit.MILLISECONDS)
      .writeTimeout(30_000, TimeUnit.MILLISECONDS)
      .callTimeout(30_000, TimeUnit.MILLISECONDS)
      .protocols(listOf(Protocol.HTTP_1_1))
      .cookieJar(WebViewCookieJar())
      .build()
    // Network fetches go through the client above, and the disk cache lives under
    // uni-net-cache/image.
    val imagePipelineConfig = ImagePipelineConfig.newBuilder(application)
      .setNetworkFetcher(OkHttpImageFetcher(okHttpClient))
      .setMainDiskCacheConfig(diskCacheConfig)
      .setImageDecoderConfig(imageDecoderConfig)
      .build()
    // Custom drawable factories are added in this order, which is the order they are registered
    // with Drawee.
    val draweeConfig = DraweeConfig.newBuilder()
      .addCustomDrawableFactory(BitmapDrawableFactory())
      .addCustomDrawableFactory(DrawableFactory())
      .addCustomDrawableFactory(WebpDrawableFactory())
      .build()
    // The pipeline and drawee configs are used only if this is the first Fresco initialization in
    // the process.
    Fresco.initialize(application, imagePipelineConfig, draweeConfig)

    catchMainError()

    // 初始化 UTS Android 单例
    UTSAndroidImpl.init()
    isInitialized = true

    // 设置 UTS Platform 适配器
    UTSPlatform.setPlatformAdapter(utsPlatformAdapter)

    // 设置 UniPlatform 适配器（让 UTS 模块通过全局单例调用）
    UniPlatform.setPlatformAdapter(uniPlatformAdapter)
    // The error, device and network adapters are installed after the UTS singleton init, so
    // modules reach them through UniPlatform.
    UniPlatform.setErrorAdapter(uniErrorAdapter)
    UniPlatform.setDeviceAdapter(uniDeviceAdapter)
    UniPlatform.setNetworkAdapter(uniNetworkAdapter)

    val initEndTime = System.currentTimeMillis()
  }

  fun initUTSComponents(context: Context) {
    // The first call loads the components through load and returns. Later calls invoke the cached
    // init method directly.
    val method = UTSComponentsLoader.cachedInitMethod()
    if (method == null) {
      UTSComponentsLoader.load(context)
      return
    }
    UTSComponentsLoader.invoke(method)
  }

  /** 实例化 BuildConfig.UTSHooksClassArray 中的 hook 类并回调 onCreate（只执行一次） */
  fun initUTSHooksClassArray(application: Application) {
    if (isInitUTSHooksClass) {
      return
    }
    // The flag is set before the reflection work, so a failure is logged once and not retried on a
    // later call.
    isInitUTSHooksClass = true
    try {
      // Reads the static UTSHooksClassArray field from the host app's BuildConfig. A missing class
      // or field ends up in the outer catch.
      val value = Class.forName(application.packageName + ".BuildConfig")
        .getField("UTSHooksClassArray")
        .get(null)
      @Suppress("UNCHECKED_CAST")
      val classNames = value as? Array<String>
      if (classNames != null) {
        for (className in classNames) {
          try {
            val hook = Class.forName(className).getDeclaredConstructor().newInstance()
            // A class that does not implement UTSAndroidHookProxy is still constructed but never
            // receives onCreate.
            if (hook is UTSAndroidHookProxy) {
              hook.onCreate(application)
            }
          } catch (e: Exception) {
            UniLog.e("HostEngine", "initUTSHooksClassArray error: " + e.message)
          }
        }
      }
    } catch (e: Exception) {
      UniLog.e("HostEngine", "initUTSHooksClassArray error: ${e.message}")
    }
  }

  /** 按 BuildConfig.UTSRegisterProviders（JSON 数组）注册 Provider */
  fun registerProvider(application: Application) {
    // A missing class or field, or a value that is not a string, yields an empty string, which
    // means no providers.
    val providers = try {
      val value = Class.forName(application.packageName + ".BuildConfig")
        .getField("UTSRegisterProviders")
        .get(null)
      value as? String ?: ""
    } catch (e: Exception) {
      ""
    }
    if (providers.isEmpty()) {
      return
    }
    // Malformed JSON makes fastjson throw here, and nothing in this method catches it.
    val array: JSONArray? = JSON.parseArray(providers)
    if (array == null || array.isEmpty()) {
      return
    }
    for (i in 0 until array.size) {
      val item: JSONObject = array.getJSONObject(i)
      val service = item.getString("service")
      val name = item.getString("name")
      val className = item.getString("class")
      // An item such as {"service":"s","name":"n","class":"c"} is registered. An item missing or
      // empty in any of the three keys is skipped.
      if (!service.isNullOrEmpty() && !name.isNullOrEmpty() && !className.isNullOrEmpty()) {
        UTSAndroid.registerProvider(service, name, className)
      }
    }
  }

  private fun preloadCanvasRuntime() {
    if (isCanvasRuntimePreloaded) {
      return
    }
    // Set before the attempt, so a runtime that fails to preload is not tried again.
    isCanvasRuntimePreloaded = true

    try {
      val initializerClass = Class.forName("io.dcloud.canvas.CanvasRuntimeInitializer")
      val preload = initializerClass.getDeclaredMethod("preload")
      preload.isAccessible = true
      preload.invoke(null)
    } catch (e: ClassNotFoundException) {
      // An absent canvas module is expected and stays silent. Any other error is logged.
      return
    } catch (e: Throwable) {
      UniLog.e("HostEngine", "preloadCanvasRuntime error: ${e.message}")
    }
  }

  // MARK: - 工厂方法

  /** 创建新应用
   * @param appConfig 应用配置
   */
  fun createApp(appIdStr: String, appConfig: AppConfig, directInfo: String?): UniApp2 {
    // Post-increment: the first app gets id 0 and the counter moves to 1.
    val id = appIdCounter++
    val app = UniApp2(appIdStr, id, appConfig, directInfo)
    appCache[id] = app
    return app
  }

  /** 激活应用 */
  fun activateApp(app: UniApp2) {
    // Only sets the pointer. The app stays in appCache whether or not it is active.
    currentApp = app
  }

  /** 获取当前应用（内部使用） */
  fun getCurrentAppForInternal(): UniApp? = currentApp

  /** 移除应用 */
  fun removeApp(app: UniApp2) {
    val removed = appCache.remove(app.id)
    if (removed != null) {
      // currentApp is cleared only when it is the instance just removed.
      if (currentApp == removed) {
        currentApp = null
      }
      // For example, with apps 0 and 1 cached, removing both means the next createApp returns id
      // 0.
      if (appCache.isEmpty()) {
        // Resetting here makes the next createApp hand out id 0 again.
        appIdCounter = 0
      }
    }
  }

  internal fun isRuntimeRestarting(app: UniApp2): Boolean {
    val request = runtimeRestartRequest
    // True only when the pending request targets this exact instance and the state is not IDLE;
    // FAILED still counts as restarting.
    return request?.app === app && runtimeRestartStateMachine.state != AppLaunchState.IDLE
  }

  fun requestRuntimeRestart(appId: Int, url: String?): Long {
    // All restart state is read and written on the UI thread, and this call enforces that.
    ThreadManager.checkUIThread("requestRuntimeRestart")

    // 重启流程进行中：分配新的 ticket 并更新当前请求的 url，不启动第二个重启流程。
    if (runtimeRestartRequest != null && runtimeRestartStateMachine.state != AppLaunchState.IDLE &&
        runtimeRestartStateMachine.state != AppLaunchState.FAILED) {
      // Only the url of the pending request is replaced. Its app, launchActivity and requestId
      // stay those of the first request. A FAILED restart starts a new flow instead.
      val supersedeTicket = runtimeRestartStateMachine.newTicket(url)
      runtimeRestartRequest!!.url = supersedeTicket.url
      // The caller gets the new ticket's id, while the running flow keeps the first request's app
      // and requestId.
      return supersedeTicket.requestId
    }
    // findAppById returns only a running app, so a stopped app is rejected here.
    val app = findAppById(appId)
    if (app == null) {
      UniLog.w(RUNTIME_RESTART_TAG, "reject request: app not found appId=$appId")
      return -1L
    }
    if (currentApp !== app) {
      UniLog.w(
        RUNTIME_RESTART_TAG,
        "reject request: app is not current appId=$appId currentAppId=${currentApp?.id}"
      )
      return -1L
    }
    // The launch activity is taken from app.launchActivity first, then from the first page hosted
    // in an AppLaunchActivity, then from the top activity if it belongs to this app.
    val launchActivity = app.launchActivity ?: app.allPages
      .asSequence()
      .mapNotNull { (it as? UniPageImpl)?.activity as? AppLaunchActivity }
      .firstOrNull()
      ?: (UniActivityLifecycle.topActivity as? AppLaunchActivity)?.takeIf { it.app === app }
    if (launchActivity == null) {
      UniLog.w(
        RUNTIME_RESTART_TAG,
        "reject request: launch activity unavailable appId=$appId pageCount=${app.allPages.size} " +
          "topActivity=${UniActivityLifecycle.topActivity?.javaClass?.simpleName}"
      )
      return -1L
    }

    // 分配 Ticket
    val ticket = runtimeRestartStateMachine.newTicket(url)
    // requestedAtMillis uses elapsedRealtime, so the teardown duration logged later is not
    // affected by wall-clock changes.
    runtimeRestartRequest = RuntimeRestartRequest(
      requestId = ticket.requestId,
      app = app,
      url = ticket.url,
      launchActivity = launchActivity,
      requestedAtMillis = SystemClock.elapsedRealtime()
    )
    UniLog.i(RUNTIME_RESTART_TAG, "request id=${ticket.requestId} appId=$appId url=${ticket.url ?: ""}")
    // A false result means teardown never started, so no completion callback will arrive for this
    // ticket.
    if (!app.restartRuntime(ticket.requestId)) {
      UniLog.w(
        RUNTIME_RESTART_TAG,
        "reject request: app teardown did not start id=${ticket.requestId} appId=$appId"
      )
      // teardown 未启动：若状态机仍处于本次请求的 CLOSING_PAGES，回滚到 IDLE，避免 stuck。
      if (ticket.requestId == runtimeRestartStateMachine.sessionId &&
          runtimeRestartStateMachine.state == AppLaunchState.CLOSING_PAGES) {
        runtimeRestartStateMachine.state = AppLaunchState.IDLE
        runtimeRestartStateMachine.pendingUrl = null
      }
      // Clearing the request makes later callbacks for this ticket treat it as stale.
      runtimeRestartRequest = null
      return -1L
    }
    return ticket.requestId
  }

  fun onRuntimeRestartTeardownComplete(requestId: Long, success: Boolean) {
    ThreadManager.checkUIThread("onRuntimeRestartTeardownComplete")
    val request = runtimeRestartRequest ?: run {
      UniLog.w(RUNTIME_RESTART_TAG, "ignore stale native completion id=$requestId")
      return
    }
    // 只处理当前请求且处于 DESTROYING_NATIVE 的回调，其余视为过期回调丢弃。
    if (requestId != runtimeRestartStateMachine.sessionId ||
        runtimeRestartStateMachine.state != AppLaunchState.DESTROYING_NATIVE) {
      UniLog.w(RUNTIME_RESTART_TAG, "ignore stale native completion id=$requestId")
      return
    }

    // On failure the request stays set. The next requestRuntimeRestart sees FAILED and starts a
    // new flow.
    runtimeRestartStateMachine.state =
      if (success) AppLaunchState.STARTING_NEW_APP else AppLaunchState.FAILED
    if (!success) {
      UniLog.e(RUNTIME_RESTART_TAG, "native teardown failed id=$requestId")
      return
    }
    // 将旧应用状态从 STOPPING 切换为 DESTROYED
    request.app.state.compareAndSet(AppState.STOPPING, AppState.DESTROYED)
    // If the cache is now empty, removeApp resets appIdCounter to 0, so the recreated app may get
    // id 0.
    removeApp(request.app)
    UniLog.i(
      RUNTIME_RESTART_TAG,
      "native teardown complete id=$requestId duration=" +
        "${SystemClock.elapsedRealtime() - request.requestedAtMillis}ms"
    )
    // The old app was removed just above. The recreated runtime is created with the current
    // counter value, which is the id that onRuntimeRestartAppStarted accepts.
    runtimeRestartNewAppId = appIdCounter
    // Uses request.url, which may have been replaced by a superseding request during teardown.
    request.launchActivity.recreateRuntimeForRestart(request.url, request.requestId)
  }

  fun onRuntimeRestartNativeTeardownStarted(requestId: Long) {
    ThreadManager.checkUIThread("onRuntimeRestartNativeTeardownStarted")
    if (runtimeRestartRequest == null) {
      return
    }
    if (requestId != runtimeRestartStateMachine.sessionId) {
      return
    }
    // The state moves only from CLOSING_PAGES. A late or repeated call in any other state changes
    // nothing.
    if (runtimeRestartStateMachine.state == AppLaunchState.CLOSING_PAGES) {
      runtimeRestartStateMachine.state = AppLaunchState.DESTROYING_NATIVE
    }
  }

  fun onRuntimeRestartAppStarted(app: UniApp2, success: Boolean) {
    ThreadManager.checkUIThread("onRuntimeRestartAppStarted")
    val request = runtimeRestartRequest ?: return
    // 只处理重启后新建的应用
    if (runtimeRestartStateMachine.state != AppLaunchState.STARTING_NEW_APP ||
        app.id != runtimeRestartNewAppId) {
      return
    }
    val isCurrentRequest = request.requestId == runtimeRestartStateMachine.sessionId
    if (!success) {
      if (isCurrentRequest) {
        runtimeRestartStateMachine.state = AppLaunchState.FAILED
      }
      UniLog.e(RUNTIME_RESTART_TAG, "new runtime start failed id=${request.requestId}")
      // A failed new app is cleaned up and uncached, while the request stays set.
      app.cleanup()
      removeApp(app)
      return
    }
    if (!isCurrentRequest) {
      return
    }
    // Success closes the flow: the state returns to IDLE and the pending url and the request are
    // cleared, so a later request starts fresh.
    runtimeRestartStateMachine.state = AppLaunchState.IDLE
    runtimeRestartStateMachine.pendingUrl = null
    UniLog.i(
      RUNTIME_RESTART_TAG,
      "new runtime started id=${request.requestId} appId=${app.id}"
    )
    runtimeRestartRequest = null
  }

  fun onRuntimeRestartAppStartedFallback(requestId: Long, success: Boolean) {
    ThreadManager.checkUIThread("onRuntimeRestartAppStartedFallback")
    val request = runtimeRestartRequest ?: return
    // 只处理当前请求且处于 STARTING_NEW_APP 的回调，其余视为过期回调丢弃。
    if (requestId != request.requestId ||
        requestId != runtimeRestartStateMachine.sessionId ||
        runtimeRestartStateMachine.state != AppLaunchState.STARTING_NEW_APP
    ) {
      return
    }
    // A success does nothing here, and finishing the flow is left to onRuntimeRestartAppStarted.
    if (!success) {
      // The request stays set until a later request starts a new restart flow.
      runtimeRestartStateMachine.state = AppLaunchState.FAILED
      UniLog.e(RUNTIME_RESTART_TAG, "launch activity unavailable id=$requestId")
    }
  }

  // MARK: - 查询

  /** 通过 appId 查找 */
  fun findAppByAppId(appId: String): UniApp2? {
    // With several running apps sharing an appId, the one returned depends on the map's iteration
    // order.
    return appCache.values.firstOrNull { it.appId == appId && it.isRunning }
  }

  /** 通过 id 查找 */
  fun findAppById(id: Int): UniApp2? {
    val app = appCache[id]
    // A cached app that is not running is treated as absent.
    return if (app != null && app.isRunning) app else null
  }

  /** 查找运行中的应用 */
  fun findRunningApp(appId: String): UniApp2? {
    val app = findAppByAppId(appId) ?: return null
    // Requires both a running app and a live activity, as checked by isAppAlive.
    return if (isAppAlive(app)) app else null
  }

  /** 找到最顶层的运行中应用 */
  fun findTopRunningApp(): UniApp2? {
    // 先检查当前 app
    val current = currentApp
    // The current app wins when it is running and alive, before any cached app is scanned.
    if (current != null && current.isRunning && isAppAlive(current)) {
      return current
    }
    // 遍历找第一个运行中的 app
    return appCache.values.firstOrNull { it.isRunning && isAppAlive(it) }
  }

  /** 检查 app 是否存活 */
  fun isAppAlive(app: UniApp2): Boolean {
    // activityRef may be empty or cleared. A live launch activity counts first, and otherwise only
    // the current app with a live top activity counts as alive.
    val launchActivity = app.activityRef?.get()
    if (launchActivity != null && !launchActivity.isFinishing && !launchActivity.isDestroyed) {
      return true
    }
    val top = io.dcloud.uniappxv.activity.UniActivityLifecycle.topActivity
    return currentApp == app && top != null && !top.isFinishing && !top.isDestroyed
  }
}
