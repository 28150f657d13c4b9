/*
 * Forwards runtime events from Kotlin into native code through JNI, but only for event types that
 * a listener has been registered for. Callers record interest through the @JvmStatic register*
 * methods, which fill six concurrent maps keyed by app, by app and page, by app, page and element,
 * or by a packed Long for bubbling element types. Each notify* method first asks the matching has*
 * method and calls its external function only on a hit. Event names become numeric ids through
 * BridgeEventType.fromName, and id 0 is rejected on every path. Bubbling element types are kept as
 * page-wide registration counts rather than per-element sets, and the clear* methods drop whole
 * app, page or element scopes at once.
 */
package io.dcloud.uniappxv.bridge

import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.runtime.UniAppErrorEvent
import io.dcloud.uniappxv.runtime.UniAppEvent
import io.dcloud.uniappxv.runtime.UniAppNewIntentEvent
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniKeyEvent
import io.dcloud.uniappxv.runtime.UniPageEvent
import io.dcloud.uniappxv.runtime.UniPageRestartEvent
import io.dcloud.uniappxv.runtime.UniResizeEvent
import io.dcloud.uniappxv.runtime.UniThemeChangeEvent
import io.dcloud.uniappxv.utils.UniLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Event -> Bridge -> C
 */
object CEventManager {
  /**
   * Maps an app id to the set of event type ids registered for it. The sets come from
   * newSetFromMap over a ConcurrentHashMap, so the has* methods can call contains without taking
   * any lock.
   */
  private val appEventListeners = ConcurrentHashMap<Int, MutableSet<Int>>()
  private val keyEventListeners = ConcurrentHashMap<Int, MutableSet<Int>>()
  private val pageEventListeners = ConcurrentHashMap<PageScope, MutableSet<Int>>()
  /**
   * Keys are packed by bubblingElementListenerKey and values count outstanding registrations. A
   * count that would drop to zero is removed instead, so a present key always means at least one
   * listener.
   */
  private val bubblingElementListenerCounts = ConcurrentHashMap<Long, Int>()
  private val elementEventListeners = ConcurrentHashMap<ElementScope, MutableSet<Int>>()
  /**
   * Custom listeners are keyed by the raw event name instead of a numeric id, so names that
   * fromName does not know can still be listened for.
   */
  private val customElementEventListeners = ConcurrentHashMap<CustomElementScope, MutableSet<String>>()

  /**
   * 布局变化事件
   */
  fun notifyResizeEvent(
    page: UniPageImpl,
    eventTypeId: Int,
    deviceOrientation: String,
    windowWidth: Float,
    windowHeight: Float,
    screenWidth: Float,
    screenHeight: Float
  ) {
    // The caller supplies the numeric type id directly here, unlike notifyPageEvent, which
    // resolves it from the event's name.
    if (!hasPageEventListener(page.appInstance.id, page.pageId, eventTypeId)) {
      return
    }
    onResizeEvent(
      page.appInstance.id,
      page.pageId,
      eventTypeId,
      deviceOrientation,
      windowWidth,
      windowHeight,
      screenWidth,
      screenHeight
    )
  }

  /**
   * 页面级别的事件
   */
  fun notifyPageEvent(page: UniPageImpl, event: UniPageEvent) {
    // A type id of 0 is treated as "no id" and never reaches native code. The listener check runs
    // before any event data is read.
    val eventType = BridgeEventType.fromName(event.type)
    if (eventType == 0 || !hasPageEventListener(page.appInstance.id, page.pageId, eventType)) {
      return
    }

    val appId = page.appInstance.id
    // The event's runtime subtype picks the native entry point. Resize events send the window and
    // screen sizes converted to Float, restart events add the page URL, and every other page event
    // sends only the ids.
    when (event) {
      is UniResizeEvent -> {
        onResizeEvent(
          appId, page.pageId, eventType,
          event.deviceOrientation,
          event.size.windowWidth.toFloat(),
          event.size.windowHeight.toFloat(),
          event.size.screenWidth.toFloat(),
          event.size.screenHeight.toFloat()
        )
      }

      is UniPageRestartEvent -> {
        onPageRestartEvent(
          appId, page.pageId, eventType,
          page.pageUrl
        )
      }

      else -> {
        onPageEvent(appId, page.pageId, eventType)
      }
    }
  }

  /**
   * 键盘输入事件
   */
  fun notifyKeyEvent(
    app: UniApp2,
    event: UniKeyEvent
  ): Boolean {
    // When no id resolves or nothing is registered, this returns false without crossing into
    // native code. Otherwise it returns whatever onKeyEvent returns.
    val eventTypeId = BridgeEventType.fromName(event.type)
    if (eventTypeId == 0 || !hasKeyEventListener(app.id, eventTypeId)) {
      return false
    }
    return onKeyEvent(
      app.id,
      eventTypeId,
      event.keyCode.toInt(),
      event.keyType
    )
  }

  fun notifyTouchEvent(
    page: UniPageImpl,
    targetNodeId: Int,
    eventTypeId: Int,
    touchesCount: Int,
    packedTouchesBuffer: FloatArray,
    changedTouchesCount: Int,
    bufferLayout: Int
  ): Boolean {
    val appId = page.appInstance.id
    // The gate is page-wide: targetNodeId plays no part in it. A type id that
    // isBubblingElementEvent rejects always returns false here, so non-bubbling touch types are
    // never sent.
    if (!hasBubblingElementEventListener(appId, page.pageId, eventTypeId)) {
      return false
    }
    // The packed buffer, counts and bufferLayout pass through unchanged, so how the floats are
    // laid out is decided on the native side.
    return onTouchEvent(
      appId,
      page.pageId,
      targetNodeId,
      eventTypeId,
      touchesCount,
      packedTouchesBuffer,
      changedTouchesCount,
      bufferLayout
    )
  }

  fun notifyPointerEvent(
    page: UniPageImpl,
    targetNodeId: Int,
    eventTypeId: Int,
    x: Float,
    y: Float,
    clientX: Float,
    clientY: Float,
    pageX: Float,
    pageY: Float,
    screenX: Float,
    screenY: Float
  ): Boolean {
    val appId = page.appInstance.id
    // Uses the same page-wide bubbling gate as notifyTouchEvent, so any pointer type that is not a
    // bubbling type is dropped.
    if (!hasBubblingElementEventListener(appId, page.pageId, eventTypeId)) {
      return false
    }
    return onPointerEvent(
      appId,
      page.pageId,
      targetNodeId,
      eventTypeId,
      x,
      y,
      clientX,
      clientY,
      pageX,
      pageY,
      screenX,
      screenY
    )
  }

  /**
   * 应用级别的事件
   */
  fun notifyAppEvent(app: UniApp2, event: UniAppEvent) {
    val appId = app.id
    val eventTypeId = BridgeEventType.fromName(event.type)
    if (eventTypeId == 0 || !hasAppEventListener(appId, eventTypeId)) {
      return
    }

    when (event) {
      is UniAppNewIntentEvent -> {
        // Null scheme or link values are sent as empty strings because the native parameters are
        // non-null String.
        onAppNewIntentEvent(
          appId, eventTypeId,
          event.appScheme ?: "", event.appLink ?: ""
        )
      }

      is UniThemeChangeEvent -> {
        onThemeChangeEvent(appId, eventTypeId, event.theme)
      }

      is UniAppErrorEvent -> {
        val error = event.error
        // The message may be null, which the native side accepts. The class name comes from the
        // runtime class, and Java's getSimpleName returns an empty string for anonymous classes.
        onAppErrorEvent(appId, eventTypeId, error.message, error::class.java.simpleName, UniLog.getStackTraceString(error))
      }

      else -> {
        onAppEvent(appId, eventTypeId)
      }
    }
  }

  fun notifyScrollEvent(
    page: UniPageImpl,
    elementId: Int,
    eventTypeId: Int,
    scrollTop: Float,
    scrollLeft: Float,
    scrollHeight: Float,
    scrollWidth: Float,
    deltaY: Float,
    deltaX: Float
  ) {
    // Checked per element. If eventTypeId happens to be a bubbling type, hasElementEventListener
    // answers from the page-wide count instead of from this element.
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, eventTypeId)) {
      return
    }
    onScrollEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      eventTypeId,
      scrollTop,
      scrollLeft,
      scrollHeight,
      scrollWidth,
      deltaY,
      deltaX
    )
  }

  fun notifyScrollEdgeEvent(
    page: UniPageImpl,
    elementId: Int,
    eventTypeId: Int,
    direction: String
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, eventTypeId)) {
      return
    }
    onScrollEdgeEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      eventTypeId,
      direction
    )
  }

  fun notifyRefresherEvent(
    page: UniPageImpl,
    elementId: Int,
    eventTypeId: Int,
    dy: Float
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, eventTypeId)) {
      return
    }
    onRefresherEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      eventTypeId,
      dy
    )
  }

  fun notifyRichTextNativeViewOnClickEvent(
    page: UniPageImpl,
    targetNodeId: Int,
    eventTypeId: Int,
    src: String?,
    href: String?
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, targetNodeId, eventTypeId)) {
      return
    }
    onRichTextNativeViewOnClickEvent(
      page.appInstance.id,
      page.pageId,
      targetNodeId,
      eventTypeId,
      src,
      href
    )
  }

  fun notifyImageLoadEvent(
    page: UniPageImpl,
    elementId: Int,
    width: Float,
    height: Float
  ) {
    // The fixed type id is written twice, once in the check and once in the native call. The two
    // must stay identical, and the same holds for each fixed-id notifier below.
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, 500)) {
      return
    }
    onImageLoadEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      500,
      width,
      height
    )
  }

  fun notifyImageErrorEvent(
    page: UniPageImpl,
    elementId: Int,
    errMsg: String
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, 501)) {
      return
    }
    onImageErrorEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      501,
      errMsg
    )
  }

  fun notifyTransitionEvent(
    page: UniPageImpl,
    elementId: Int,
    propertyName: String
  ) {
    val appId = page.appInstance.id
    if (!hasElementEventListener(appId, page.pageId, elementId, 502)) {
      return
    }
    onTransitionEvent(
      appId,
      page.pageId,
      elementId,
      502,
      propertyName
    )
  }

  fun notifyNativeViewInitEvent(
    page: UniPageImpl,
    elementId: Int,
    nativeViewElementId: Int
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, 503)) {
      return
    }

    onNativeViewInitEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      503,
      nativeViewElementId
    )
  }

  fun notifyNativeViewEvent(
    page: UniPageImpl,
    elementId: Int,
    customType: String,
    detailJson: String
  ) {
    // The gate is a custom listener registered under customType, while the id sent is the fixed
    // 505. The name itself travels to native code as customType.
    if (!hasCustomElementEventListener(page.appInstance.id, page.pageId, elementId, customType)) {
      return
    }
    onNativeViewEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      505,
      customType,
      detailJson
    )
  }

  fun notifyCustomEvent(
    page: UniPageImpl,
    elementId: Int,
    customType: String,
    detailJson: String,
  ) {
    // Gated on an element-level registration of the fixed id, whatever customType is.
    // notifyCustomElementEvent below instead gates on the name, but sends the same id and
    // arguments.
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, 504)) {
      return
    }
    onCustomJsonEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      504,
      customType,
      detailJson
    )
  }

  fun notifyCustomElementEvent(
    page: UniPageImpl,
    elementId: Int,
    customType: String,
    detailJson: String,
  ) {
    if (!hasCustomElementEventListener(page.appInstance.id, page.pageId, elementId, customType)) {
      return
    }
    onCustomJsonEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      504,
      customType,
      detailJson
    )
  }

  fun notifyElementEvent(
    page: UniPageImpl,
    elementId: Int,
    eventTypeId: Int
  ) {
    if (!hasElementEventListener(page.appInstance.id, page.pageId, elementId, eventTypeId)) {
      return
    }
    onElementEvent(
      page.appInstance.id,
      page.pageId,
      elementId,
      eventTypeId
    )
  }

  fun hasAppEventListener(
    appId: Int,
    eventType: String
  ): Boolean {
    // An unknown name resolves to 0, which the Int overload rejects.
    return hasAppEventListener(appId, BridgeEventType.fromName(eventType))
  }

  /**
   * 应用级别的事件监听
   */
  fun hasAppEventListener(
    appId: Int,
    eventTypeId: Int
  ): Boolean {
    if (eventTypeId == 0) return false
    // A missing set gives null, and the comparison with true turns that into false.
    return appEventListeners[appId]?.contains(eventTypeId) == true
  }

  /**
   * 应用级别的事件监听
   */
  @JvmStatic
  fun registerAppEventListener(
    appId: Int,
    eventTypeId: Int
  ) {
    // Id 0 is silently ignored, matching the has* check that always reports false for it.
    if (eventTypeId == 0) return
    // Registration race: compute adds under the map's per-key lock, the same lock
    // removeEventTypeListener takes, so no registration lands in a set that is not in the map.
    appEventListeners.compute(appId) { _, listeners ->
      (listeners ?: Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())).apply { add(eventTypeId) }
    }
  }

  @JvmStatic
  fun unregisterAppEventListener(
    appId: Int,
    eventTypeId: Int
  ) {
    removeEventTypeListener(appEventListeners, appId, eventTypeId)
  }

  fun hasKeyEventListener(
    appId: Int,
    eventType: String
  ): Boolean = hasKeyEventListener(appId, BridgeEventType.fromName(eventType))

  fun hasKeyEventListener(appId: Int, eventTypeId: Int): Boolean {
    if (eventTypeId == 0) return false
    return keyEventListeners[appId]?.contains(eventTypeId) == true
  }

  @JvmStatic
  fun registerKeyEventListener(appId: Int, eventTypeId: Int) {
    if (eventTypeId == 0) return
    // Same create-or-add pattern as registerAppEventListener, applied to a separate map, so key
    // listeners and app listeners never see each other.
    keyEventListeners.compute(appId) { _, listeners ->
      (listeners ?: Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())).apply { add(eventTypeId) }
    }
  }

  @JvmStatic
  fun unregisterKeyEventListener(appId: Int, eventTypeId: Int) {
    removeEventTypeListener(keyEventListeners, appId, eventTypeId)
  }

  fun hasPageEventListener(appId: Int, pageId: Int, eventType: String): Boolean {
    return hasPageEventListener(appId, pageId, BridgeEventType.fromName(eventType))
  }

  fun hasPageEventListener(appId: Int, pageId: Int, eventTypeId: Int): Boolean {
    // Pages are matched on both ids. The same pageId under another app is a different scope.
    val scope = PageScope(appId, pageId)
    if (eventTypeId == 0) return false
    return pageEventListeners[scope]?.contains(eventTypeId) == true
  }

  @JvmStatic
  fun registerPageEventListener(appId: Int, pageId: Int, eventTypeId: Int) {
    val scope = PageScope(appId, pageId)
    if (eventTypeId == 0) return
    pageEventListeners.compute(scope) { _, listeners ->
      (listeners ?: Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())).apply { add(eventTypeId) }
    }
  }

  @JvmStatic
  fun unregisterPageEventListener(appId: Int, pageId: Int, eventTypeId: Int) {
    val scope = PageScope(appId, pageId)
    removeEventTypeListener(pageEventListeners, scope, eventTypeId)
  }

  fun hasElementEventListener(element: UniElement, eventType: String): Boolean {
    // An element whose page is not a UniPageImpl reports no listener, because there are no app or
    // page ids to look it up by.
    val page = element.uniPage as? UniPageImpl ?: return false
    return hasElementEventListener(page.appInstance.id, page.pageId, element.nodeId, eventType)
  }

  fun hasElementEventListener(element: UniElement, eventTypeId: Int): Boolean {
    val page = element.uniPage as? UniPageImpl ?: return false
    return hasElementEventListener(page.appInstance.id, page.pageId, element.nodeId, eventTypeId)
  }

  fun hasElementEventListener(appId: Int, pageId: Int, elementId: Int, eventType: String): Boolean {
    val eventTypeId = BridgeEventType.fromName(eventType)
    // A known name matches either a typed registration or a custom registration under the same
    // name. An unknown name can match only a custom registration.
    if (eventTypeId != 0) {
      return hasElementEventListener(appId, pageId, elementId, eventTypeId) ||
        hasCustomElementEventListener(appId, pageId, elementId, eventType)
    }
    return hasCustomElementEventListener(appId, pageId, elementId, eventType)
  }

  fun hasElementEventListener(appId: Int, pageId: Int, elementId: Int, eventTypeId: Int): Boolean {
    // For bubbling types, elementId is ignored and the answer comes from the page-wide count. Any
    // registration of that type on the page therefore makes every element report true.
    if (BridgeEventType.isBubblingElementEvent(eventTypeId)) {
      return hasBubblingElementEventListener(appId, pageId, eventTypeId)
    }
    val scope = ElementScope(appId, pageId, elementId)
    if (eventTypeId == 0) return false
    return elementEventListeners[scope]?.contains(eventTypeId) == true
  }

  fun hasBubblingElementEventListener(appId: Int, pageId: Int, eventTypeId: Int): Boolean {
    if (!BridgeEventType.isBubblingElementEvent(eventTypeId)) return false
    val key = bubblingElementListenerKey(appId, pageId, eventTypeId)
    // An absent key counts as 0, so the answer is true only while at least one registration is
    // outstanding.
    return (bubblingElementListenerCounts[key] ?: 0) > 0
  }

  @JvmStatic
  fun registerElementEventListener(appId: Int, pageId: Int, elementId: Int, eventTypeId: Int) {
    // Bubbling registrations only increment a page-wide counter, without recording which element
    // asked. Each register therefore needs exactly one matching unregister. For example, two
    // elements registering the same type give a count of 2, and one unregister leaves 1.
    if (BridgeEventType.isBubblingElementEvent(eventTypeId)) {
      registerBubblingElementEventListener(appId, pageId, eventTypeId)
      return
    }
    val scope = ElementScope(appId, pageId, elementId)
    if (eventTypeId == 0) return
    elementEventListeners.compute(scope) { _, listeners ->
      (listeners ?: Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())).apply { add(eventTypeId) }
    }
  }

  @JvmStatic
  fun unregisterElementEventListener(appId: Int, pageId: Int, elementId: Int, eventTypeId: Int) {
    // This decrements the page-wide counter whichever elementId is passed, mirroring
    // registerElementEventListener.
    if (BridgeEventType.isBubblingElementEvent(eventTypeId)) {
      unregisterBubblingElementEventListener(appId, pageId, eventTypeId)
      return
    }
    val scope = ElementScope(appId, pageId, elementId)
    removeEventTypeListener(elementEventListeners, scope, eventTypeId)
  }

  fun hasCustomElementEventListener(element: UniElement, eventType: String): Boolean {
    val page = element.uniPage as? UniPageImpl ?: return false
    return hasCustomElementEventListener(page.appInstance.id, page.pageId, element.nodeId, eventType)
  }

  fun hasCustomElementEventListener(appId: Int, pageId: Int, elementId: Int, eventType: String): Boolean {
    val scope = CustomElementScope(appId, pageId, elementId)
    // Blank names never match, and the register method refuses to store them, so the two stay
    // consistent.
    if (eventType.isNullOrBlank()) return false
    return customElementEventListeners[scope]?.contains(eventType) == true
  }

  @JvmStatic
  fun registerCustomElementEventListener(appId: Int, pageId: Int, elementId: Int, eventType: String) {
    val scope = CustomElementScope(appId, pageId, elementId)
    if (eventType.isNullOrBlank()) return
    customElementEventListeners.compute(scope) { _, listeners ->
      (listeners ?: Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())).apply { add(eventType) }
    }
  }

  @JvmStatic
  fun unregisterCustomElementEventListener(appId: Int, pageId: Int, elementId: Int, eventType: String) {
    val scope = CustomElementScope(appId, pageId, elementId)
    // The set is emptied and then dropped from the map by returning null. A missing scope is a
    // no-op.
    customElementEventListeners.computeIfPresent(scope) { _, listeners ->
      listeners.remove(eventType)
      if (listeners.isEmpty()) null else listeners
    }
  }

  @JvmStatic
  fun clearPageScopedListeners(appId: Int, pageId: Int) {
    // Page listeners and bubbling counts for the page go first, then element and custom scopes.
    // Each scan copies the matching keys into a list before removing them, so a scope registered
    // after the filter runs survives the clear.
    pageEventListeners.remove(PageScope(appId, pageId))
    // Bubbling keys are found by decoding the app and page bits back out of each packed Long.
    val bubblingKeys = bubblingElementListenerCounts.keys.filter {
      bubblingListenerAppId(it) == appId && bubblingListenerPageId(it) == pageId
    }
    bubblingKeys.forEach { key -> bubblingElementListenerCounts.remove(key) }
    val scopes = elementEventListeners.keys.filter { it.appId == appId && it.pageId == pageId }
    scopes.forEach { scope -> elementEventListeners.remove(scope) }
    val customScopes = customElementEventListeners.keys.filter { it.appId == appId && it.pageId == pageId }
    customScopes.forEach { scope -> customElementEventListeners.remove(scope) }
  }

  @JvmStatic
  fun clearAppScopedListeners(appId: Int) {
    appEventListeners.remove(appId)
    keyEventListeners.remove(appId)
    val pageScopes = pageEventListeners.keys.filter { it.appId == appId }
    pageScopes.forEach { scope -> pageEventListeners.remove(scope) }
    val bubblingKeys = bubblingElementListenerCounts.keys.filter { bubblingListenerAppId(it) == appId }
    bubblingKeys.forEach { key -> bubblingElementListenerCounts.remove(key) }
    val elementScopes = elementEventListeners.keys.filter { it.appId == appId }
    elementScopes.forEach { scope -> elementEventListeners.remove(scope) }
    val customScopes = customElementEventListeners.keys.filter { it.appId == appId }
    customScopes.forEach { scope -> customElementEventListeners.remove(scope) }
  }

  @JvmStatic
  fun clearElementScopedListeners(appId: Int, pageId: Int, elementId: Int) {
    // Bubbling counts are page-level and are not touched here. They go away only through
    // unregister or a page or app clear.
    elementEventListeners.remove(ElementScope(appId, pageId, elementId))
    customElementEventListeners.remove(CustomElementScope(appId, pageId, elementId))
  }

  private fun registerBubblingElementEventListener(appId: Int, pageId: Int, eventTypeId: Int) {
    if (eventTypeId == 0) return
    val key = bubblingElementListenerKey(appId, pageId, eventTypeId)
    // The read and the write are two separate map calls, so the monitor keeps concurrent
    // registrations from losing an increment. Readers in hasBubblingElementEventListener do not
    // take the lock.
    synchronized(bubblingElementListenerCounts) {
      bubblingElementListenerCounts[key] = (bubblingElementListenerCounts[key] ?: 0) + 1
    }
  }

  private fun unregisterBubblingElementEventListener(appId: Int, pageId: Int, eventTypeId: Int) {
    val key = bubblingElementListenerKey(appId, pageId, eventTypeId)
    synchronized(bubblingElementListenerCounts) {
      // Unregistering a key that has no count returns without creating one, so an extra unregister
      // cannot push a count below zero.
      val count = bubblingElementListenerCounts[key] ?: return
      // A count of 1 (or less) removes the key instead of storing 0, which keeps
      // hasBubblingElementEventListener's greater-than-zero test and the clear scans simple.
      if (count <= 1) {
        bubblingElementListenerCounts.remove(key)
      } else {
        bubblingElementListenerCounts[key] = count - 1
      }
    }
  }

  private fun <K> removeEventTypeListener(
    listenerMap: ConcurrentHashMap<K, MutableSet<Int>>,
    key: K,
    eventTypeId: Int
  ) {
    // Returning null from computeIfPresent removes the key, so empty sets are never kept in the
    // map. Removal runs under the same per-key lock as the compute calls in the register methods.
    listenerMap.computeIfPresent(key) { _, listeners ->
      listeners.remove(eventTypeId)
      if (listeners.isEmpty()) null else listeners
    }
  }

  /**
   * Data classes give value-based equals and hashCode, which the map lookups depend on. This type
   * has the same fields as ElementScope, but as a distinct type it keeps custom scopes from ever
   * being equal to element scopes.
   */
  private data class CustomElementScope(
    val appId: Int,
    val pageId: Int,
    val elementId: Int
  )

  private data class ElementScope(
    val appId: Int,
    val pageId: Int,
    val elementId: Int
  )

  private data class PageScope(
    val appId: Int,
    val pageId: Int
  )

  /**
   * The native entry points are bound by JNI on this object's class. Renaming one or changing its
   * parameter types needs the same change in the native library, or the call fails to link at
   * runtime.
   */
  private external fun onAppNewIntentEvent(
    appId: Int,
    eventType: Int,
    appScheme: String,
    appLink: String
  )

  private external fun onPageRestartEvent(
    appId: Int,
    pageId: Int,
    eventType: Int,
    pageUrl: String
  )

  private external fun onThemeChangeEvent(
    appId: Int,
    eventType: Int,
    theme: String
  )

  private external fun onAppErrorEvent(
    appId: Int,
    eventType: Int,
    errMsg: String?,
    name: String,
    stack: String
  )

  private external fun onKeyEvent(
    appId: Int,
    eventType: Int,
    keyCode: Int,
    pageKeyType: String
  ): Boolean

  private external fun onAppEvent(
    appId: Int,
    eventType: Int
  )

  /**
   * The buffer is declared nullable here, but notifyTouchEvent only ever passes its non-null
   * FloatArray.
   */
  private external fun onTouchEvent(
    appId: Int,
    pageId: Int,
    targetNodeId: Int,
    eventType: Int,
    touchesCount: Int,
    packedTouchesBuffer: FloatArray?,
    changedTouchesCount: Int,
    bufferLayout: Int
  ): Boolean

  private external fun onPointerEvent(
    appId: Int,
    pageId: Int,
    targetNodeId: Int,
    eventType: Int,
    x: Float,
    y: Float,
    clientX: Float,
    clientY: Float,
    pageX: Float,
    pageY: Float,
    screenX: Float,
    screenY: Float
  ): Boolean

  private external fun onResizeEvent(
    appId: Int,
    pageId: Int,
    eventType: Int,
    pageOrientation: String,
    windowWidth: Float,
    windowHeight: Float,
    screenWidth: Float,
    screenHeight: Float
  )

  private external fun onPageEvent(
    appId: Int,
    pageId: Int,
    eventType: Int
  )

  private external fun onScrollEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    scrollTop: Float,
    scrollLeft: Float,
    scrollHeight: Float,
    scrollWidth: Float,
    deltaY: Float,
    deltaX: Float
  )

  private external fun onScrollEdgeEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    edge: String
  )

  private external fun onRefresherEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    dy: Float
  )

  private external fun onRichTextNativeViewOnClickEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    imageSrc: String?,
    richLinkHref: String?
  )

  private external fun onImageLoadEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    naturalWidth: Float,
    naturalHeight: Float
  )

  private external fun onImageErrorEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    errMsg: String?
  )

  private external fun onTransitionEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    propertyNames: String?
  )

  private external fun onNativeViewInitEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    nativeWidgetId: Int
  )

  /**
   * customType and jsData are non-null String here, while onCustomJsonEvent accepts a null jsData.
   */
  private external fun onNativeViewEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    customType: String,
    jsData: String
  )

  private external fun onCustomJsonEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int,
    customType: String,
    jsData: String?
  )

  private external fun onElementEvent(
    appId: Int,
    pageId: Int,
    elementId: Int,
    eventType: Int
  )

  // appId: bits 56-63, pageId: bits 16-47, eventTypeId: bits 0-15
  private fun bubblingElementListenerKey(appId: Int, pageId: Int, eventTypeId: Int): Long {
    // appId is masked to its low 8 bits and eventTypeId to 16 bits, and bits 48-55 stay zero. For
    // example, appId 3, pageId 7 and eventTypeId 5 pack to 0x0300000000070005. A pageId of -1
    // becomes 0xFFFFFFFF in bits 16-47.
    return ((appId.toLong() and 0xFF) shl 56) or
      ((pageId.toLong() and 0xFFFFFFFFL) shl 16) or
      (eventTypeId.toLong() and 0xFFFF)
  }

  private fun bubblingListenerAppId(key: Long): Int {
    return ((key ushr 56) and 0xFF).toInt()
  }

  private fun bubblingListenerPageId(key: Long): Int {
    // Converting the 32 masked bits with toInt restores negative page ids. For example, bits
    // 0xFFFFFFFF decode back to -1, so the comparisons in the clear methods match the original id.
    return ((key ushr 16) and 0xFFFFFFFFL).toInt()
  }

  /**
   * Java sees these as static final fields of CEventManager. The native side interprets the
   * bufferLayout value passed through notifyTouchEvent.
   */
  const val TOUCH_BUFFER_LAYOUT_COMPACT = 0
  const val TOUCH_BUFFER_LAYOUT_SEGMENTED = 1
}
