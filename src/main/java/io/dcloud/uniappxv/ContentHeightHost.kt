/*
 * Wraps a NativeRichTextView for one page node and connects it to the page's style, selection,
 * theme and layout calls. Style values that arrive before createNativeView are kept in
 * pendingStyles, then replayed onto the new view and cleared. After the view is created, the host
 * applies the app theme and registers a theme listener, which destroy removes again. Selection
 * calls go through the view's nativeView delegate by reflection, and content height changes are
 * written back to the element's style height on the DOM thread.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.net.Uri
import android.view.View
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.RichTextSelectionCopyContent
import io.dcloud.uniappxv.runtime.RichTextSelectionRect
import io.dcloud.uniappxv.runtime.UniCSSLineHeightType
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeViewOnClickEvent
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeViewOnClickEventDetail
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

public class ContentHeightHost(
  nodePointer: Int,
  contextValue: UniPageImpl,
) : UniNativeViewBase(nodePointer, contextValue), UniNativeRichTextNativeView {

  override fun getAndroidView(): View? {
      val richTextView = richTextView
      return richTextView ?: return null
    }

  override fun getHostView(): NativeView? {
    val richTextView = richTextView
    return richTextView ?: return null
  }

  var richTextView: NativeRichTextView? = null
  private var themeListenerId: Int? = null

  // Styles set before the native view exists, applied in createNativeView.
  private val pendingStyles = LinkedHashMap<Int, Any?>()
  /**
   * Last height sent by reportContentHeight. Because reported heights are clamped to zero or more,
   * the MIN_VALUE start makes sure the first report is always sent.
   */
  private var lineHeight: Int = Int.MIN_VALUE

  override fun createNativeView(context: Context) {
    val richTextView = NativeRichTextView(context)
    this.richTextView = richTextView

    // The image loader, click listeners and height listener must be wired before any content
    // loads, so they are set as soon as the view exists.
    richTextView.setRecyclingStateProvider(RecyclingAccessor(this.context))
    richTextView.setImageLoader(ImageUrlLoader(context, ::resolveUri))
    richTextView.setOnImageClickListener(::dispatchImageClick)
    richTextView.setOnLinkClickListener(::dispatchLinkClick)
    richTextView.setOnContentLayoutHeightChangedListener(ContentHeightReporter(this))

    // LinkedHashMap keeps first-insertion order, so buffered styles are replayed in the order
    // their keys were first set. A key set twice keeps its first position but holds its latest
    // value.
    for ((key, value) in pendingStyles) {
      when (key) {
        LINE_HEIGHT -> richTextView.setLineHeight(value)
        FONT_SIZE -> richTextView.setFontSize(value)
        FONT_FAMILY -> richTextView.setFontFamily(value)
        COLOR -> richTextView.setDefaultTextColor(value)
        BACKGROUND_COLOR -> richTextView.setRichTextBackgroundColor(value)
      }
    }

    // Once the view exists, setStyleAny writes to it directly, so the buffer is emptied to avoid
    // replaying stale values.
    pendingStyles.clear()
    richTextView.richTextFeature = RichTextThemeConfig()
    // Scrolling is turned off and auto height is turned on, so the view's size follows its content
    // and is reported through the height listener.
    richTextView.nativeView?.applyOptions(scrollEnabled = false, autoHeight = true)
    // Applies the current theme and registers for theme changes. This runs after the view is
    // assigned, so applyTheme has a view to update.
    syncLineHeight()
  }

  override fun getStyleString(key: Int): String? {
    return when (key) {
      // Only line height is formatted here, for example the Normal type becomes "normal".
      LINE_HEIGHT -> RichTextStyleValues.toCssString(getStyleAny(key))
      else -> super.getStyleString(key)
    }
  }

  override fun getStyleAny(key: Int): Any? {
    return when (key) {
      LINE_HEIGHT -> {
        val richTextView = richTextView
        if (richTextView != null) {
          // The view's own value wins, then any buffered value, then Normal.
          richTextView.lineHeightStyleValue ?: pendingStyles[LINE_HEIGHT] ?: UniCSSLineHeightType.Normal
        } else {
          pendingStyles[LINE_HEIGHT] ?: UniCSSLineHeightType.Normal
        }
      }
      else -> super.getStyleAny(key)
    }
  }

  /**
   * Only the five rich text keys are handled here; every other key goes to the base class
   * unchanged.
   */
  override fun setStyleAny(key: Int, value: Any?) {
    when (key) {
      LINE_HEIGHT,
      FONT_SIZE,
      FONT_FAMILY,
      COLOR,
      BACKGROUND_COLOR -> {}
      else -> {
        super.setStyleAny(key, value)
        return
      }
    }

    val richTextView = richTextView
    if (richTextView == null) {
      val pendingValue = when (key) {
        // Line height is validated before buffering. For example "24px" is stored as a px unit
        // value, while "-1" or "abc" parse to null and the whole call is dropped.
        LINE_HEIGHT -> RichTextStyleValues.parseCssValue(value) ?: return
        else -> value
      }
      pendingStyles[key] = pendingValue
    } else {
      when (key) {
        LINE_HEIGHT -> {
          // A line height the view rejects ends the call here.
          if (!richTextView.setLineHeight(value)) return
        }
        FONT_SIZE -> richTextView.setFontSize(value)
        FONT_FAMILY -> richTextView.setFontFamily(value)
        COLOR -> richTextView.setDefaultTextColor(value)
        BACKGROUND_COLOR -> richTextView.setRichTextBackgroundColor(value)
      }
    }

    // Background color is also given to the base class, in addition to the rich text view, whether
    // the value was buffered or applied.
    if (key == BACKGROUND_COLOR) {
      super.setStyleAny(key, value)
    }
  }

  /**
   * Content sent before the view exists is ignored. Any scheduled deferred load is cancelled
   * first, so its runnable cannot replace this content later.
   */
  override fun html(content: String) {
    val richTextView = richTextView ?: return
    richTextView.pendingContent = content
    richTextView.deferredContent = null
    if (richTextView.deferredLoadPending) {
      richTextView.deferredLoadPending = false
      richTextView.removeCallbacks(richTextView.deferredLoadRunnable)
    }

    // While the view is suspended, the content is queued and flagged for resume instead of being
    // rendered.
    if (richTextView.suspended) {
      richTextView.queuedContent = content
      richTextView.resumePending = true
    } else {
      richTextView.updateContent(content)
    }
  }

  override fun selectAll(): Boolean {
    val richTextView = richTextView ?: return false
    val delegate = richTextView.nativeView ?: return false
    // If the reflective call returns null or a non-Boolean, the result is false.
    return ReflectionUtils.callMethod(delegate.viewClass, delegate.androidView, "selectAll") as? Boolean ?: false
  }

  override fun clearSelection() {
    val richTextView = richTextView ?: return
    val delegate = richTextView.nativeView ?: return
    ReflectionUtils.callMethod(delegate.viewClass, delegate.androidView, "clearSelection")
  }

  override fun userSelect(userSelect: Boolean) {
    val richTextView = richTextView ?: return
    // The flag is stored on the view even when no delegate exists yet.
    richTextView.selectable = userSelect
    val delegate = richTextView.nativeView ?: return
    ReflectionUtils.callMethod(
      delegate.viewClass,
      delegate.androidView,
      "setSelectable",
      Boolean::class.javaPrimitiveType,
      userSelect,
    )
  }

  override fun disableSplitScreenRender(disable: Boolean) {
    val richTextView = richTextView ?: return
    // Returns early if the value is unchanged, so the delegate is only told about real changes.
    if (richTextView.allowsScrollIntercept == disable) return
    richTextView.allowsScrollIntercept = disable
    richTextView.nativeView?.setSplitScreenRenderDisabled(disable)
  }

  override fun selectionBackgroundColor(color: Int) {
    val richTextView = richTextView ?: return
    // The color is passed on as an unsigned ARGB value.
    val colorValue = color.toLong() and 0xffffffffL
    richTextView.selectionBackgroundColor = colorValue
    val delegate = richTextView.nativeView ?: return
    ReflectionUtils.callMethod(
      delegate.viewClass,
      delegate.androidView,
      "setSelectionBackgroundColor",
      Long::class.javaPrimitiveType,
      colorValue,
    )
  }

  override fun selectionHandleColor(color: Int) {
    val richTextView = richTextView ?: return
    // Masking keeps the ARGB bits positive, for example -1 becomes 4294967295L, not -1L. The color
    // is stored before the delegate check.
    val colorValue = color.toLong() and 0xffffffffL
    richTextView.selectionHandleColor = colorValue
    val delegate = richTextView.nativeView ?: return
    ReflectionUtils.callMethod(
      delegate.viewClass,
      delegate.androidView,
      "setSelectionHandleColor",
      Long::class.javaPrimitiveType,
      colorValue,
    )
  }

  override fun getSelectionRects(): UTSArray<RichTextSelectionRect> {
    val result = UTSArray<RichTextSelectionRect>()
    val richTextView = richTextView ?: return result
    // If there is no view or no selection, an empty array is returned.
    val selectionRects = richTextView.getSelectionRects() ?: return result
    for (rectValue in selectionRects) {
      result.add(rectValue)
    }
    return result
  }

  override fun getSelectionCopyContent(): RichTextSelectionCopyContent {
    val richTextView = richTextView
    // Without a view, a default RichTextSelectionCopyContent is returned.
    return richTextView?.getSelectionCopyContent() ?: RichTextSelectionCopyContent()
  }

  /**
   * The theme listener is unregistered before super.destroy. Clearing richTextView afterwards
   * makes later calls return early.
   */
  override fun destroy() {
    themeListenerId?.let { AppThemeRegistry.unregisterCallback(it, AppThemeRegistry.handlersByName) }
    themeListenerId = null
    super.destroy()
    richTextView = null
  }

  /**
   * Passed to ImageUrlLoader so image URIs go through the app's uriRewriter.
   */
  fun resolveUri(value: Uri): Uri = context.appInstance.uriRewriter.resolveUri(value)

  /**
   * The image value fills the second detail slot and the link slot is null. The event goes to
   * layoutEndListener if one is set, and the click is always reported as handled.
   */
  fun dispatchImageClick(value: String): Boolean {
    val event = UniNativeRichTextNativeViewOnClickEvent(
      UniNativeRichTextNativeViewOnClickEventDetail(null, value)
    )
    layoutEndListener?.dispatchEvent(event)
    return true
  }

  fun dispatchLinkClick(value: String): Boolean {
    val event = UniNativeRichTextNativeViewOnClickEvent(
      UniNativeRichTextNativeViewOnClickEventDetail(value, null)
    )
    layoutEndListener?.dispatchEvent(event)
    // Returning true consumes the link click, so the view does not open it in a browser.
    return true
  }

  private fun syncLineHeight() {
    // Any earlier registration is removed so repeated calls do not stack listeners.
    themeListenerId?.let { AppThemeRegistry.unregisterCallback(it, AppThemeRegistry.handlersByName) }
    themeListenerId = null

    val page = context
    val appInstance = page.appInstance
    val storedTheme = appInstance.storedTheme
    // A stored theme of "auto" is replaced by the app's current theme.
    applyTheme(if (storedTheme == "auto") appInstance.theme else storedTheme)

    val registeredId = AppThemeRegistry.registerCallback(
      appInstance,
      AppThemeRegistry.eventIdCounter,
      AppThemeRegistry.handlersByName,
      { data -> onThemeChanged(data as UTSJSONObject) },
    )
    // Only non-negative ids are kept, so destroy only unregisters real registrations.
    themeListenerId = if (registeredId != null && registeredId >= 0) registeredId else null
  }

  fun onThemeChanged(data: UTSJSONObject) {
    // Theme events without an appTheme string are ignored.
    val appTheme = data.getString("appTheme") ?: return
    applyTheme(appTheme)
  }

  private fun applyTheme(appTheme: String) {
    // Any theme other than "dark" turns the dark theme off. The update is posted to the UI thread
    // and uses a null-safe call, since the view may already be destroyed.
    val isDarkTheme = appTheme == "dark"
    ThreadManager.runOnUI {
      richTextView?.setDarkThemeEnabled(isDarkTheme)
    }
  }

  /**
   * Negative heights are clamped to 0, and a repeat of the last value sends nothing. The height is
   * converted with value2dip before being sent to the bridge on the DOM thread.
   */
  fun reportContentHeight(value: Int) {
    val safeValue = if (value < 0) 0 else value
    if (safeValue == lineHeight) return
    lineHeight = safeValue
    val lineHeightPx = ValueHelper.value2dip(safeValue)
    ThreadManager.runOnDom {
      Bridge.updateElementStyleHeight(
        context.appInstance.id,
        context.pageId,
        nodeId,
        lineHeightPx,
      )
    }
  }

  private companion object {
    // Style property keys handled by the rich text view.
    private const val BACKGROUND_COLOR = 65
    private const val FONT_FAMILY = 68
    private const val FONT_SIZE = 69
    private const val LINE_HEIGHT = 72
    private const val COLOR = 75
  }
}
