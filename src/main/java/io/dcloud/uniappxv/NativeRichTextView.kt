/*
 * Hosts a native rich-text child view inside a FrameLayout and adapts it to the host's layout,
 * styling, scrolling and recycling contracts. Style setters normalize CSS-like input, cache it in
 * fields and forward it through RichTextViewBridge, and bindNativeView replays those cached values
 * whenever a native view is created or recreated. Content flows from updateContent to loadHtml,
 * which sets the HTML and then resolves a content height through applyContentHeight; updateLayout
 * turns that height plus padding into the applied bounds and registers this view with the nearest
 * ScrollContainer ancestor. dispatchTouchEvent records drag state for canScrollVertically and
 * scrollTo, attach and detach drive suspend and resume of the native view, and destroy tears
 * everything down once.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import functions.Action
import functions.AnimationCallback
import io.dcloud.uniappxv.runtime.RichTextSelectionCopyContent
import io.dcloud.uniappxv.runtime.RichTextSelectionRect
import io.dcloud.uniappxv.runtime.UniCSSLineHeightType
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.utils.ValueHelper
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

class NativeRichTextView(
  context: Context,
) : FrameLayout(context), NativeView, TransformableView {
  /**
   * Nullable because the factory may return null and because destroy and padding-driven recreation
   * replace or clear it; every use goes through a null-safe call, so with no native view the
   * styling and content calls only update cached fields.
   */
  var nativeView: RichTextViewBridge? = RichTextViewFactory.create(context)
  private var imageLoader: EmptyContract? = null
  private var imageClickListener: ((String) -> Unit)? = null
  private var linkClickListener: ((String) -> Boolean)? = null
  /**
   * The style fields below cache the last normalized value of each setter, so unchanged values are
   * not re-sent and bindNativeView can replay them onto a fresh native view.
   */
  private var fontFamilies = arrayOf("sans-serif")
  private var fontSize = 16f
  private var lineHeight = 1.5f
  private var lineHeightUnitless = true
  /**
   * Holds the value produced by RichTextStyleValues.parseCssValue for the last accepted line
   * height, starting as Normal; it is compared, together with lineHeight and lineHeightUnitless,
   * to decide whether the native view must be updated.
   */
  @JvmField var lineHeightStyleValue: Any? = UniCSSLineHeightType.Normal
  /**
   * Colors are kept as unsigned ARGB in a Long, so the masked values from setDefaultTextColor and
   * setRichTextBackgroundColor compare equal to these literals.
   */
  private var defaultTextColor = 0xFF000000
  private var richTextBackgroundColor = 0L
  var richTextFeature: RichTextThemeConfig? = null
  private var darkThemeEnabled = false
  var selectable = false
  var allowsScrollIntercept = false
  var selectionBackgroundColor: Long? = null
  var selectionHandleColor: Long? = null
  /**
   * Distance in pixels a finger must travel from ACTION_DOWN before touchMoved turns true.
   */
  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
  private val visibleRect = Rect()
  private var touchDownRawX = 0f
  private var touchDownRawY = 0f
  private var touchMoved = false
  private var scrollIntercepted = false
  private var destroyed = false
  private var transformSpec: TransformSpec? = null
  private var skewMatrix: Matrix? = null
  private var parentView: ViewContainer? = null
  private var realParentView: ViewGroup? = null
  private var zIndex = 0
  private var fixed = false
  private var layoutSize: UniNativeLayout? = null
  private var appliedLayoutSize: UniNativeLayout? = null
  /**
   * contentHeightPx is only meaningful while contentHeightFixed is true; loadHtml clears both when
   * the layout is not preserved, and applyContentHeight sets both when it accepts a height.
   */
  private var contentHeightPx = 0
  private var contentHeightFixed = false
  private var contentHeightChangedListener: ((Int) -> Unit)? = null
  /**
   * pendingContent is what the view is expected to show, loadedContent is what was last passed to
   * loadHtml, and contentLoaded records whether a non-empty value reached an existing native view.
   */
  var pendingContent: String? = null
  private var loadedContent: String? = null
  private var contentLoaded = false
  /**
   * True only while native.setHtml runs, so height callbacks fired during that call are ignored
   * and loadHtml resolves the height itself afterwards.
   */
  private var loadingContent = false
  /**
   * While deferredLoadPending is true, a posted deferredLoadRunnable will load deferredContent,
   * and updateContent only replaces deferredContent instead of loading directly.
   */
  var deferredContent: String? = null
  var deferredLoadPending = false
  /**
   * suspended tracks whether the native view was put into its recycle state; resumePending and
   * queuedContent let resumeNativeView replay one content update after resuming.
   */
  var suspended = false
  var resumePending = false
  var queuedContent = ""
  private var recyclingStateProvider: Action? = null
  private var layoutRunnable: DeferredRedrawTask = DeferredRedrawTask(this)
  /**
   * Set by scheduleLayout and cleared by attachToParent, so repeated requests before the posted
   * runnable runs collapse into one.
   */
  private var layoutScheduled = false
  /**
   * Weak so a container that is gone does not stay reachable through this view; it remembers where
   * the scroll listener was added so it can be removed after reparenting.
   */
  private var parentContainerRef: WeakReference<ScrollContainer>? = null
  /**
   * Runs the deferred load posted by setPadding; it clears the pending state first and loads only
   * if the view is alive and the stored content still equals pendingContent, so content replaced
   * in the meantime is not loaded stale.
   */
  val deferredLoadRunnable = Runnable {
    deferredLoadPending = false
    val content = deferredContent
    deferredContent = null
    if (!destroyed && content != null && content == pendingContent) {
      loadHtml(content, false)
    }
  }

  companion object {
    /**
     * Trims a font-family token and strips one matching pair of single or double quotes; for
     * example " 'My Font' " gives "My Font", "''" gives null, a blank string gives null, and
     * "'abc" with no closing quote is returned unchanged as "'abc".
     */
    fun parseQuoted(raw: String): String? {
      val s = raw.trim()
      if (s.isEmpty()) {
        return null
      }
      if (s.length >= 2) {
        val q = s[0]
        val last = s.last()
        if ((q == '\'' && last == '\'') || (q == '"' && last == '"')) {
          val inner = s.substring(1, s.length - 1).trim()
          if (inner.isNotEmpty()) {
            return inner
          }
          return null
        }
      }
      return s
    }

    /**
     * Accepts zero and positive finite values; NaN, infinities and negatives map to null, which
     * callers treat as rejected input.
     */
    fun nonNegativeFinite(value: Float): Float? {
      if (value.isNaN() || value.isInfinite() || value < 0f) {
        return null
      }
      return value
    }

    // Units: 0 = unitless, 2 = px, 3 = rpx, 4 = %, 5 = em, 6 = rem
    fun toLineHeightValue(value: UniCSSUnitValue): LineHeightValue? {
      // Units 0, 5, 6 and 4 become multipliers (unitless true) while px and rpx become absolute
      // values; for example 150 with unit 4 gives 1.5 unitless and 24 with unit 2 gives 24
      // absolute.
      return when (value.unit) {
        2 ->
          nonNegativeFinite(value.value)?.let { LineHeightValue(it, false) }
        // The rpx value is converted with a 750 design width through ValueHelper before the sign
        // check, and the converted result is returned only when the original value is non-negative
        // and finite.
        3 -> {
          val lineHeightValue =
            LineHeightValue(ValueHelper.value2dip(ValueHelper.rpx2px(value.value, 750f)), false)
          if (nonNegativeFinite(value.value) != null) lineHeightValue else null
        }
        4 ->
          nonNegativeFinite(value.value)?.let { LineHeightValue(it / 100f, true) }
        0, 5, 6 ->
          nonNegativeFinite(value.value)?.let { LineHeightValue(it, true) }
        else -> null
      }
    }
  }

  init {
    // Clears the will-not-draw flag so this FrameLayout's own drawing callbacks run.
    setWillNotDraw(false)
    // The native child fills this view, and bindNativeView then pushes the default style values
    // and listeners onto it.
    nativeView?.androidView?.also { native ->
      addView(native, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
    nativeView?.also { bindNativeView(it) }
  }

  /**
   * Defers attachToParent to a posted runnable so the ancestor chain is resolved after the current
   * layout pass; extra calls before it runs are dropped.
   */
  fun scheduleLayout() {
    if (layoutScheduled) {
      return
    }
    layoutScheduled = true
    post { attachToParent() }
  }

  override fun onLayout(
    changed: Boolean,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
  ) {
    // The child is measured and laid out on every pass to exactly the size of this view, starting
    // at its own origin.
    nativeView?.androidView?.also { native ->
      layoutNativeChild(native, right - left, bottom - top)
    }
    // A bounds change may mean the view moved under a different scroll container, so registration
    // is re-resolved on the next loop.
    if (changed) {
      scheduleLayout()
    }
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int,
  ) {
    // Both the child and this view take the incoming spec sizes as they are, whatever the spec
    // mode; the child gets EXACTLY specs with negative sizes clamped to zero.
    val baseWidth = MeasureSpec.getSize(widthMeasureSpec)
    val baseHeight = MeasureSpec.getSize(heightMeasureSpec)
    nativeView?.androidView?.also { native ->
      native.measure(
        MeasureSpec.makeMeasureSpec(if (baseWidth < 0) 0 else baseWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(if (baseHeight < 0) 0 else baseHeight, MeasureSpec.EXACTLY),
      )
    }
    setMeasuredDimension(baseWidth, baseHeight)
  }

  override fun onAttach() {
  }

  override fun onDetach() {
  }

  /**
   * Shared by onLayout, updateLayout, setLayoutSize and updateContent to size the native child to
   * exactly width by height, clamping negatives to zero.
   */
  private fun layoutNativeChild(
    child: View,
    width: Int,
    height: Int,
  ) {
    val childWidth = if (width < 0) 0 else width
    val childHeight = if (height < 0) 0 else height
    child.measure(
      MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY),
    )
    child.layout(0, 0, childWidth, childHeight)
  }

  /**
   * Returns the content height plus vertical padding once a height is fixed, e.g. 200 content px
   * with 8 px top and bottom padding gives 216; it returns null while a zero height coexists with
   * non-blank pending content, so a not-yet-measured document does not collapse the view.
   */
  fun getContentLayoutHeightPx(): Int? {
    if (!contentHeightFixed) {
      return null
    }
    if (contentHeightPx == 0) {
      val content = pendingContent
      if (content != null && !content.isBlank()) {
        return null
      }
    }
    val height = contentHeightPx + paddingTop + paddingBottom
    return if (height < 0) 0 else height
  }

  /**
   * Applies the host layout with the height replaced by the content height when one is known, then
   * re-registers with the scroll container; for example left 10, top 20, width 300 and content
   * height 216 lays this view out at (10, 20, 310, 236).
   */
  fun updateLayout() {
    val size = layoutSize ?: return
    val contentLayoutHeightPx = getContentLayoutHeightPx()
    val heightPx = contentLayoutHeightPx ?: size.height
    val finalHeight = if (heightPx < 0) 0 else heightPx
    // Records the bounds actually applied so getLayoutSize reports the content-driven height
    // rather than the host's requested one.
    appliedLayoutSize = UniNativeLayout.copy(size, 0, 0, 0, finalHeight, 7)
    val layoutRight = size.left + size.width
    val layoutBottom = size.top + finalHeight
    // Re-measures only when the measured size differs, which avoids redundant measure passes when
    // the height listener fires with an unchanged height.
    if (measuredWidth != size.width || measuredHeight != finalHeight) {
      setMeasuredDimension(
        resolveSizeAndState(size.width, 0, 0),
        resolveSizeAndState(finalHeight, 0, 0),
      )
      nativeView?.androidView?.also { native ->
        native.measure(
          MeasureSpec.makeMeasureSpec(if (size.width < 0) 0 else size.width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY),
        )
      }
    }
    // When the bounds already match, only the child is re-laid out; otherwise layout on this view
    // triggers onLayout, which lays out the child.
    if (left == size.left && top == size.top && right == layoutRight && bottom == layoutBottom) {
      nativeView?.androidView?.also { native ->
        layoutNativeChild(native, size.width, finalHeight)
      }
    } else {
      layout(size.left, size.top, layoutRight, layoutBottom)
    }
    // The listener is only told about a resolved content height, never about the fallback host
    // height.
    if (contentLayoutHeightPx != null) {
      contentHeightChangedListener?.invoke(contentLayoutHeightPx)
    }
    val parentContainer = findScrollContainer()
    val registeredContainer = resolveParentContainer()
    // If the view now sits under a different container than the one it registered with, the old
    // registration is removed before adding the new one.
    if (registeredContainer != null && registeredContainer !== parentContainer) {
      registeredContainer.removeScrollListener(this)
    }
    if (parentContainer == null) {
      parentContainerRef = null
      return
    }
    parentContainerRef = WeakReference(parentContainer)
    parentContainer.addScrollListener(this)
  }

  override fun getLayoutSize(): UniNativeLayout? =
    appliedLayoutSize ?: layoutSize

  /**
   * Any width or height change, including the first call, applies the raw host size at once, and
   * updateLayout may then override the height with the content height; a change only in position
   * skips straight to updateLayout.
   */
  override fun setLayoutSize(newValue: UniNativeLayout) {
    val oldValue = layoutSize
    val widthChanged = oldValue == null || newValue.width != oldValue.width
    val heightChanged = oldValue == null || newValue.height != oldValue.height
    layoutSize = newValue
    if (widthChanged || heightChanged) {
      appliedLayoutSize = newValue
      setMeasuredDimension(
        resolveSizeAndState(newValue.width, 0, 0),
        resolveSizeAndState(newValue.height, 0, 0),
      )
      layout(newValue.left, newValue.top, newValue.left + newValue.width, newValue.top + newValue.height)
      nativeView?.androidView?.also { native ->
        layoutNativeChild(native, newValue.width, newValue.height)
      }
    }
    updateLayout()
  }

  override fun getSkewMatrix(): Matrix? = skewMatrix

  override fun setSkewMatrix(newValue: Matrix?) {
    skewMatrix = newValue
  }

  override fun drawContent(canvas: Canvas) {
  }

  override fun setRenderMode(mode: Int) {
  }

  override fun getTransform(): TransformSpec = getTransformSpec()

  override fun getTransformSpec(): TransformSpec {
    var spec = transformSpec
    if (spec == null) {
      spec = TransformSpec()
      transformSpec = spec
    }
    return spec
  }

  override fun setTransformSpec(newValue: TransformSpec) {
    transformSpec = newValue
  }

  /**
   * Both this view and the native child are invalidated so the new transform is redrawn.
   */
  override fun setTransform(newValue: TransformSpec) {
    super.setTransform(newValue)
    nativeView?.invalidate()
    invalidate()
  }

  override fun getZIndex(): Int = zIndex

  override fun setZIndex(newValue: Int) {
    zIndex = newValue
  }

  override fun getParentView(): ViewContainer? = parentView

  override fun setParentView(newValue: ViewContainer?) {
    parentView = newValue
  }

  override fun getRealParentView(): ViewGroup? = realParentView

  override fun setRealParentView(newValue: ViewGroup?) {
    realParentView = newValue
  }

  override fun setFixed(fixed: Boolean) {
    this.fixed = fixed
  }

  override fun isDisplayed(): Boolean = fixed

  override fun getAndroidView(): View = this

  override fun isRealNativeView(): Boolean = true

  /**
   * Brings a native view in line with the cached state: the height callback relays only heights
   * reported outside loadHtml on a live view, and the cached styles, theme, scroll setting,
   * selection options, loader and listeners are all replayed so a recreated view matches the old
   * one.
   */
  fun bindNativeView(native: RichTextViewBridge) {
    native.bindHeightChangedListener { height: Int ->
      if (!loadingContent && !destroyed) {
        // updateLayout runs only when applyContentHeight accepted the height, so a rejected zero
        // height for non-blank content leaves the layout alone.
        if (applyContentHeight(height)) {
          updateLayout()
        }
      }
      Unit
    }
    imageLoader?.also { native.setImageLoader(it) }
    native.bindImageClickListener(imageClickListener)
    native.bindLinkClickListener(linkClickListener)
    RichTextViewBridge.invokeRenderMethod(native, html = fontFamilies)
    RichTextViewBridge.invokeRenderMethod(native, paddingHorizontal = fontSize)
    RichTextViewBridge.invokeRenderMethod(native, paddingVertical = lineHeight, enableDark = lineHeightUnitless)
    RichTextViewBridge.invokeRenderMethod(native, maxWidth = defaultTextColor)
    RichTextViewBridge.invokeRenderMethod(native, maxHeight = richTextBackgroundColor)
    if (richTextFeature != null) {
      RichTextViewBridge.invokeRenderMethod(native, isVirtual = false, disableAutoOffset = true)
    }
    // Dark mode is tried through two boolean methods in order, and the render-method fallback is
    // used only when both return false.
    if (!native.invokeBooleanMethod("setDarkThemeEnabled", darkThemeEnabled) &&
      !native.invokeBooleanMethod("setPrefersDarkTheme", darkThemeEnabled)
    ) {
      RichTextViewBridge.invokeRenderMethod(native, disableSplitScreen = darkThemeEnabled)
    }
    native.setSplitScreenRenderDisabled(allowsScrollIntercept)
    // Selection options are set by reflection on the native view's class; the colors are sent only
    // when they have been set.
    ReflectionUtils.callMethod(
      native.viewClass,
      native.androidView,
      "setSelectable",
      Boolean::class.javaPrimitiveType,
      selectable,
    )
    selectionBackgroundColor?.also {
      ReflectionUtils.callMethod(
        native.viewClass,
        native.androidView,
        "setSelectionBackgroundColor",
        Long::class.javaPrimitiveType,
        it,
      )
    }
    selectionHandleColor?.also {
      ReflectionUtils.callMethod(
        native.viewClass,
        native.androidView,
        "setSelectionHandleColor",
        Long::class.javaPrimitiveType,
        it,
      )
    }
  }

  /**
   * Skips work when the same content is already loaded in the same state; otherwise it decides
   * whether the current layout can be kept and either loads now or hands the value to a pending
   * deferred load.
   */
  fun updateContent(newValue: String) {
    // The second check makes an empty string, or content that never reached a native view, count
    // as not loaded, so the same value is retried after the native view was recreated.
    if (newValue == loadedContent && contentLoaded == newValue.isNotEmpty()) {
      return
    }
    // Keep the current layout when the native view asks for it, or when the new content only appends to the old one.
    var preserveLayout = true
    val currentContent = loadedContent
    if (currentContent != null) {
      val native = nativeView
      val presentationOverride: Boolean? =
        if (native != null) {
          // The native view may supply attachMethod, called with the old and new content, whose
          // result is read for a preserveHostPresentation value through a getter, an is-getter or
          // the field itself; failing that, detachMethod's Boolean result is used.
          val setAndDetach = native.attachMethod
          val previousPresentationGuard =
            setAndDetach?.let { method ->
              runCatching { method.invoke(native.androidView, currentContent, newValue) }.getOrNull()
            }
          val setPreserve =
            previousPresentationGuard?.let { guard ->
              val preserveValue =
                ReflectionUtils.callMethod(guard.javaClass, guard, "getPreserveHostPresentation")
                  ?: ReflectionUtils.callMethod(guard.javaClass, guard, "isPreserveHostPresentation")
              preserveValue as? Boolean
                ?: runCatching {
                  val declaredField = guard.javaClass.getDeclaredField("preserveHostPresentation")
                  declaredField.isAccessible = true
                  declaredField.get(guard) as? Boolean
                }.getOrNull()
            }
          setPreserve
            ?: native.detachMethod?.let { detachMethod ->
              runCatching { detachMethod.invoke(native.androidView, currentContent, newValue) as? Boolean }.getOrNull()
            }
        } else {
          null
        }
      // Without an override, content that only grows by appending keeps the layout, e.g.
      // "<p>a</p>" followed by "<p>a</p><p>b</p>"; a shorter or differently prefixed value resets
      // it.
      if (presentationOverride != null) {
        preserveLayout = presentationOverride
      } else if (newValue.length < currentContent.length || !newValue.startsWith(currentContent)) {
        preserveLayout = false
      }
    } else {
      // With nothing loaded before, the layout is always reset.
      preserveLayout = false
    }
    // Resetting snaps this view and the native child back to the host's layoutSize, dropping any
    // earlier content-driven height.
    if (!preserveLayout) {
      layoutSize?.also { boundedLayout ->
        appliedLayoutSize = boundedLayout
        setMeasuredDimension(
          resolveSizeAndState(boundedLayout.width, 0, 0),
          resolveSizeAndState(boundedLayout.height, 0, 0),
        )
        layout(
          boundedLayout.left,
          boundedLayout.top,
          boundedLayout.left + boundedLayout.width,
          boundedLayout.top + boundedLayout.height,
        )
        nativeView?.androidView?.also { native ->
          layoutNativeChild(native, boundedLayout.width, boundedLayout.height)
        }
      }
    }
    if (!deferredLoadPending) {
      loadHtml(newValue, preserveLayout)
    } else {
      deferredContent = newValue
    }
  }

  /**
   * Loads HTML into the native view and resolves the content height; with preserveMinimumHeight
   * the height never shrinks, e.g. a previous 300 px and a new measured 250 px keeps 300 px.
   */
  fun loadHtml(
    newValue: String,
    preserveMinimumHeight: Boolean,
  ) {
    val native = nativeView
    val previousHeightFixed = contentHeightFixed
    val previousHeight = contentHeightPx
    // A full reload forgets the old height so a shorter document can shrink the view.
    if (!preserveMinimumHeight) {
      contentHeightFixed = false
      contentHeightPx = 0
    }
    contentLoaded = native != null && newValue.isNotEmpty()
    loadingContent = true
    // The finally block clears loadingContent even if setHtml throws, so later height callbacks
    // are not ignored forever.
    try {
      native?.setHtml(newValue)
    } finally {
      loadingContent = false
    }
    // When no measured height is available, the native getContentHeightPx result is used, but only
    // if it is positive or the content is blank, so an empty document may settle at zero while a
    // non-empty one waits for a real height.
    if (!applyContentHeight(null)) {
      val currentNative = nativeView
      val nativeHeight =
        if (currentNative != null) {
          val nativeHeightResult =
            ReflectionUtils.callMethod(currentNative.viewClass, currentNative.androidView, "getContentHeightPx")
          nativeHeightResult as? Number
        } else {
          null
        }?.toInt()
      if (nativeHeight != null && (nativeHeight > 0 || newValue.isBlank())) {
        applyContentHeight(nativeHeight)
      }
    }
    if (preserveMinimumHeight && contentHeightPx < previousHeight) {
      contentHeightPx = previousHeight
      contentHeightFixed = true
    }
    // Layout is refreshed on every full reload, and on a preserving load only when the height was
    // not fixed before or its value changed.
    val heightChanged = !previousHeightFixed || contentHeightPx != previousHeight
    if (!preserveMinimumHeight || heightChanged) {
      updateLayout()
    }
    // A preserving load keeps the current bounds, so the native view is invalidated to repaint the
    // appended content.
    if (preserveMinimumHeight) {
      native?.invalidate()
    }
    loadedContent = newValue
  }

  /**
   * Prefers the height reported by the contentHeight method of the object in the native view's
   * imageLoaderField, scaled by display density and rounded up, e.g. 100.3 at density 2 gives 201
   * px; otherwise it uses the given height clamped at zero, and returns false when neither exists.
   */
  fun applyContentHeight(height: Int?): Boolean {
    val native = nativeView
    val measuredHeight =
      native
        ?.imageLoaderField
        ?.let { field -> runCatching { field.get(native.androidView) }.getOrNull() }
        ?.let { loader ->
          val reportedHeight = ReflectionUtils.callMethod(loader.javaClass, loader, "contentHeight")
          reportedHeight?.let { ReflectionUtils.toFloat(it) }
        }
        ?.takeIf { value -> !value.isNaN() && !value.isInfinite() }
        ?.let { value ->
          val normalized =
            if (value < 0f) 0f else value
          // Negative reported heights are treated as zero before scaling; NaN and infinite values
          // are discarded earlier so the caller's height is used instead.
          ceil(normalized * resources.displayMetrics.density).toInt()
        }
    val finalHeight =
      measuredHeight
        ?: height?.let { requestedHeight ->
          if (requestedHeight < 0) 0 else requestedHeight
        }
        ?: return false
    // A zero height is rejected while non-blank content is pending, so the view is not collapsed
    // before the document has been measured.
    if (finalHeight == 0) {
      val content = pendingContent
      if (content != null && !content.isBlank()) {
        return false
      }
    }
    contentHeightPx = finalHeight
    contentHeightFixed = true
    return true
  }

  fun setOnContentLayoutHeightChangedListener(listener: ((Int) -> Unit)?) {
    contentHeightChangedListener = listener
  }

  fun setRecyclingStateProvider(provider: Action?) {
    recyclingStateProvider = provider
  }

  /**
   * Accepts null, Normal, CSS strings, unit values or plain numbers and returns false without
   * changing anything when the value cannot be parsed or mapped; normal and null become 1.5
   * unitless.
   */
  fun setLineHeight(newValue: Any?): Boolean {
    val lineHeightValue =
      when {
        newValue == null -> LineHeightValue(1.5f, true)
        newValue is UniCSSLineHeightType -> LineHeightValue(1.5f, true)
        newValue is String -> {
          val value = newValue.trim()
          if (value.isEmpty() || value.equals("normal", ignoreCase = true)) {
            LineHeightValue(1.5f, true)
          } else {
            val lowercase = value.lowercase(Locale.ROOT)
            // Suffixes are tested longest first because "rpx" also ends with "px" and "rem" with
            // "em"; for example "24px" gives (24, unit 2), "150%" gives (150, unit 4), and a bare
            // "1.8" gives unit 0.
            val (numberText, unit) =
              when {
                lowercase.endsWith("rpx") -> value.dropLast(3) to 3
                lowercase.endsWith("rem") -> value.dropLast(3) to 6
                lowercase.endsWith("px") -> value.dropLast(2) to 2
                lowercase.endsWith("em") -> value.dropLast(2) to 5
                lowercase.endsWith("%") -> value.dropLast(1) to 4
                else -> value to 0
              }
            val lineHeightValue =
              numberText.trim().toFloatOrNull()
                ?.let { number -> UniCSSUnitValue(number, unit) }
                ?.takeIf { parsed -> nonNegativeFinite(parsed.value) != null }
            lineHeightValue?.let { toLineHeightValue(it) }
          }
        }
        newValue is UniCSSUnitValue -> toLineHeightValue(newValue)
        newValue is Number ->
          nonNegativeFinite(newValue.toFloat())
            ?.let { LineHeightValue(it, true) }
        else -> null
      } ?: return false
    // Both the numeric value and the mapped style value must be available; the native view is
    // updated only when either part differs from the cached state.
    val mappedValue = RichTextStyleValues.parseCssValue(newValue) ?: return false
    if (lineHeight != lineHeightValue.lineHeight ||
      lineHeightUnitless != lineHeightValue.unitless ||
      lineHeightStyleValue != mappedValue
    ) {
      lineHeightStyleValue = mappedValue
      lineHeight = lineHeightValue.lineHeight
      lineHeightUnitless = lineHeightValue.unitless
      nativeView?.also { native ->
        RichTextViewBridge.invokeRenderMethod(native, paddingVertical = lineHeightValue.lineHeight, enableDark = lineHeightValue.unitless)
      }
    }
    return true
  }

  /**
   * Normalizes a family list to unquoted names with sans-serif as the fallback when nothing usable
   * remains, and forwards it only when the array content differs from the current one.
   */
  fun setFontFamily(newValue: Any?) {
    val families =
      when (newValue) {
        null -> emptyList()
        is Array<*> ->
          newValue.mapNotNull { name ->
            parseQuoted(name?.toString().orEmpty())
          }
        is Iterable<*> ->
          newValue.mapNotNull { name ->
            parseQuoted(name?.toString().orEmpty())
          }
        else -> {
          // Split on commas that are not inside quotes
          val text = newValue.toString()
          val parts = ArrayList<String>()
          val builder = StringBuilder()
          var quote: Char? = null
          // Quote characters are kept in the token so parseQuoted can strip them later, and only
          // the same kind of quote closes the open one; for example "'A, B', serif" splits into
          // "'A, B'" and " serif", giving "A, B" and "serif".
          for (ch in text) {
            if (ch != '\'' && ch != '"') {
              if (ch == ',' && quote == null) {
                parts.add(builder.toString())
                builder.setLength(0)
              } else {
                builder.append(ch)
              }
            } else {
              if (quote == null) {
                quote = ch
              } else if (quote == ch) {
                quote = null
              }
              builder.append(ch)
            }
          }
          parts.add(builder.toString())
          parts.mapNotNull { parseQuoted(it) }
        }
      }
    val nextValue = families.ifEmpty { listOf("sans-serif") }.toTypedArray()
    if (!fontFamilies.contentEquals(nextValue)) {
      fontFamilies = nextValue
      nativeView?.also { native ->
        RichTextViewBridge.invokeRenderMethod(native, html = nextValue)
      }
    }
  }

  /**
   * Resolves the size into fontSize; percent and em are relative to the current fontSize while rem
   * uses a fixed 16, e.g. with fontSize 16, "150%" gives 24, "2em" gives 32 and "2rem" gives 32.
   */
  fun setFontSize(newValue: Any?) {
    val fontSizeValue =
      when (newValue) {
        is UniCSSUnitValue -> newValue
        is Number -> UniCSSUnitValue(newValue.toFloat(), 2)
        is String -> ValueHelper.parseUniCSSUnitValue(newValue, 16f)
        else -> UniCSSUnitValue(16f, 2)
      }
    // Unknown units and results that are NaN, infinite, zero or negative fall back to 16.
    val actualFontSize =
      when (fontSizeValue.unit) {
        0, 2 -> fontSizeValue.value
        3 ->
          ValueHelper.value2dip(ValueHelper.rpx2px(fontSizeValue.value, 750f))
        6 ->
          fontSizeValue.value * 16f
        4 ->
          fontSizeValue.value * fontSize / 100f
        5 ->
          fontSizeValue.value * fontSize
        else -> 16f
      }.let { value ->
        if (value.isNaN() || value.isInfinite() || value <= 0f) {
          16f
        } else {
          value
        }
      }
    if (fontSize != actualFontSize) {
      fontSize = actualFontSize
      nativeView?.also { native ->
        RichTextViewBridge.invokeRenderMethod(native, paddingHorizontal = actualFontSize)
      }
    }
  }

  fun getLineHeightStyleValue(): Any? = lineHeightStyleValue

  fun setDefaultTextColor(newValue: Any?) {
    // valueToColor returns a signed Int, so masking with 0xFFFFFFFF keeps the ARGB bits as a
    // positive Long; for example the default black, Int -16777216, becomes 4278190080, equal to
    // the 0xFF000000 field value.
    val annotatedValue = ValueHelper.valueToColor(newValue, 0xFF000000.toInt()).toLong() and 0xFFFFFFFFL
    if (defaultTextColor == annotatedValue) {
      return
    }
    defaultTextColor = annotatedValue
    nativeView?.also { native ->
      RichTextViewBridge.invokeRenderMethod(native, maxWidth = annotatedValue)
    }
  }

  fun setRichTextBackgroundColor(newValue: Any?) {
    // An unparseable or absent color falls back to 0 before the same unsigned masking.
    val annotatedValue = ValueHelper.valueToColor(newValue, 0).toLong() and 0xFFFFFFFFL
    if (richTextBackgroundColor == annotatedValue) {
      return
    }
    richTextBackgroundColor = annotatedValue
    nativeView?.also { native ->
      RichTextViewBridge.invokeRenderMethod(native, maxHeight = annotatedValue)
    }
  }

  /**
   * These setters store the value first so a later bindNativeView on a recreated native view
   * replays it, then forward it to the current native view if there is one.
   */
  fun setImageLoader(newValue: EmptyContract?) {
    imageLoader = newValue
    nativeView?.setImageLoader(newValue)
  }

  fun setOnImageClickListener(newValue: ((String) -> Unit)?) {
    imageClickListener = newValue
    nativeView?.bindImageClickListener(newValue)
  }

  fun setOnLinkClickListener(newValue: ((String) -> Boolean)?) {
    linkClickListener = newValue
    nativeView?.bindLinkClickListener(newValue)
  }

  /**
   * A horizontal padding change on loaded, non-empty content destroys, detaches and closes the
   * native view, creates and binds a new one, and schedules a deferred reload of pendingContent;
   * any padding change also updates the native child and the layout.
   */
  override fun setPadding(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
  ) {
    val hasChanged = left != paddingLeft || top != paddingTop || right != paddingRight || bottom != paddingBottom
    val horizontalPaddingChanged = left != paddingLeft || right != paddingRight
    super.setPadding(left, top, right, bottom)
    var captureState: String? = null
    if (horizontalPaddingChanged) {
      val content = pendingContent
      val replacementView = nativeView
      // A width change recreates the native view and reloads the content
      if (contentLoaded && !content.isNullOrEmpty() && replacementView != null) {
        // Clearing the loaded state makes updateContent treat the next value as new instead of
        // skipping it.
        contentLoaded = false
        loadedContent = null
        replacementView.destroy()
        if (replacementView.androidView.parent === this) {
          removeView(replacementView.androidView)
        }
        // The closed flag ensures close is invoked at most once per native view, here and in
        // destroy.
        if (!replacementView.closed) {
          replacementView.closed = true
          ReflectionUtils.callMethod(replacementView.viewClass, replacementView.androidView, "close")
        }
        val recreatedView = RichTextViewFactory.create(context)
        // If creation fails, nativeView becomes null and the deferred load finds no view to fill.
        if (recreatedView != null) {
          addView(recreatedView.androidView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
          bindNativeView(recreatedView)
        }
        nativeView = recreatedView
        captureState = content
      }
    }
    nativeView?.androidView?.also { native ->
      native.setPadding(left, top, right, bottom)
    }
    // The reload is posted rather than run inline so the new native view first receives its
    // padding and layout; an already pending deferred load just picks up the new content.
    captureState?.also { content ->
      deferredContent = content
      if (!deferredLoadPending) {
        deferredLoadPending = true
        post(deferredLoadRunnable)
      }
    }
    if (hasChanged) {
      updateLayout()
    }
  }

  override fun addChildView(
    child: View,
    index: Int,
  ) {
  }

  /**
   * After canScrollVertically claimed a scroll while readFlag is true, the next scrollTo is
   * swallowed once and the flag cleared, so this view keeps its scroll position for that step.
   */
  override fun scrollTo(
    x: Int,
    y: Int,
  ) {
    if (scrollIntercepted && nativeView?.readFlag() == true) {
      scrollIntercepted = false
      return
    }
    super.scrollTo(x, y)
  }

  /**
   * Claims vertical scrolling for direction values other than zero while readFlag returns true,
   * and records the claim in scrollIntercepted for scrollTo; in all other cases it clears the flag
   * and defers to FrameLayout.
   */
  override fun canScrollVertically(direction: Int): Boolean {
    // Once dragging, only claim the scroll while the view is not clipped on that side.
    val allowNestedScroll =
      direction != 0 && nativeView?.readFlag() == true && (
        !touchMoved || !(
          getLocalVisibleRect(visibleRect) &&
            visibleRect.height() > 0 &&
            (
              if (direction < 0) {
                visibleRect.top > paddingTop
              } else {
                visibleRect.bottom < height - paddingBottom
              }
            )
          )
        )
    if (allowNestedScroll) {
      scrollIntercepted = true
      return true
    }
    scrollIntercepted = false
    return super.canScrollVertically(direction)
  }

  /**
   * Cancels a posted layoutRunnable, suspends when the recycling provider returns true, and
   * removes the scroll listener from both the current ancestor container and the remembered one in
   * case they differ.
   */
  override fun onDetachedFromWindow() {
    removeCallbacks(layoutRunnable)
    if (recyclingStateProvider?.invoke() == true) {
      suspendNativeView()
    }
    val currentContainer = findScrollContainer()
    val registeredContainer = resolveParentContainer()
    currentContainer?.removeScrollListener(this)
    if (registeredContainer != null && registeredContainer !== currentContainer) {
      registeredContainer.removeScrollListener(this)
    }
    parentContainerRef = null
    super.onDetachedFromWindow()
  }

  /**
   * Runs from the posted scheduleLayout request; layoutScheduled is cleared first so a later
   * request can schedule again even when this run returns early for a destroyed or detached view.
   */
  private fun attachToParent() {
    layoutScheduled = false
    if (destroyed || !isAttachedToWindow) {
      return
    }
    val parentContainer = findScrollContainer()
    val registeredContainer = resolveParentContainer()
    if (registeredContainer != null && registeredContainer !== parentContainer) {
      registeredContainer.removeScrollListener(this)
    }
    if (parentContainer == null) {
      parentContainerRef = null
      return
    }
    parentContainerRef = WeakReference(parentContainer)
    parentContainer.addScrollListener(this)
  }

  /**
   * When the provider returns true the native view is suspended before attaching; a view that was
   * already suspended by an earlier detach is resumed instead, and a freshly suspended one gets
   * layoutRunnable posted on the next animation frame.
   */
  override fun onAttachedToWindow() {
    val shouldSuspendBeforeAttach = recyclingStateProvider?.invoke() == true
    if (shouldSuspendBeforeAttach) {
      suspendNativeView()
    }
    super.onAttachedToWindow()
    if (suspended) {
      if (shouldSuspendBeforeAttach) {
        removeCallbacks(layoutRunnable)
        postOnAnimation(layoutRunnable)
      } else {
        resumeNativeView()
      }
    }
    // Scroll container registration is refreshed only after the host has supplied a layout.
    if (layoutSize != null) {
      scheduleLayout()
    }
  }

  /**
   * Records the down position and resets the flags, marks touchMoved once either axis moves past
   * touchSlop while readFlag is true, and clears the flags on up or cancel only after children
   * handled the event, so the whole gesture sees them.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        touchDownRawX = event.rawX
        touchDownRawY = event.rawY
        touchMoved = false
        scrollIntercepted = false
      }
      MotionEvent.ACTION_MOVE -> {
        if (!touchMoved && nativeView?.readFlag() == true) {
          val horizontalDistance = abs(event.rawX - touchDownRawX)
          val verticalDistance = abs(event.rawY - touchDownRawY)
          touchMoved = horizontalDistance > touchSlop || verticalDistance > touchSlop
        }
      }
    }
    val handled = super.dispatchTouchEvent(event)
    if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
      touchMoved = false
      scrollIntercepted = false
    }
    return handled
  }

  /**
   * Does nothing unless suspended and alive; it prefers resumeFromRecycle and otherwise sets
   * setReleasesNativeEngineOnDetach to true, then replays one queued content update if
   * resumePending was set.
   */
  fun resumeNativeView() {
    removeCallbacks(layoutRunnable)
    if (destroyed || !suspended) {
      return
    }
    suspended = false
    nativeView?.also { native ->
      val resumeMethod = runCatching { native.viewClass.getMethod("resumeFromRecycle") }.getOrNull()
      if (resumeMethod != null) {
        ReflectionUtils.callNoArgMethod(resumeMethod, native.androidView)
      } else {
        ReflectionUtils.callMethod(
          native.viewClass,
          native.androidView,
          "setReleasesNativeEngineOnDetach",
          Boolean::class.javaPrimitiveType,
          true,
        )
      }
    }
    if (resumePending) {
      val currentContent = queuedContent
      resumePending = false
      // queuedContent is cleared before updateContent runs so that call starts from clean resume
      // state.
      queuedContent = ""
      updateContent(currentContent)
    }
  }

  /**
   * Mirror of resumeNativeView: marks the view suspended and calls suspendForRecycle, or otherwise
   * sets setReleasesNativeEngineOnDetach to false; repeated calls are no-ops while already
   * suspended.
   */
  fun suspendNativeView() {
    if (destroyed || suspended) {
      return
    }
    suspended = true
    nativeView?.also { native ->
      val suspendMethod = runCatching { native.viewClass.getMethod("suspendForRecycle") }.getOrNull()
      if (suspendMethod != null) {
        ReflectionUtils.callNoArgMethod(suspendMethod, native.androidView)
      } else {
        ReflectionUtils.callMethod(
          native.viewClass,
          native.androidView,
          "setReleasesNativeEngineOnDetach",
          Boolean::class.javaPrimitiveType,
          false,
        )
      }
    }
  }

  /**
   * Idempotent teardown: clears content and resume state, cancels posted runnables, unregisters
   * from scroll containers, destroys, detaches and closes the native view once, and nulls it so
   * every later nativeView call does nothing.
   */
  override fun destroy() {
    if (destroyed) {
      return
    }
    destroyed = true
    pendingContent = null
    loadedContent = null
    contentLoaded = false
    suspended = false
    resumePending = false
    queuedContent = ""
    recyclingStateProvider = null
    removeCallbacks(layoutRunnable)
    deferredContent = null
    if (deferredLoadPending) {
      deferredLoadPending = false
      removeCallbacks(deferredLoadRunnable)
    }
    val currentContainer = findScrollContainer()
    val registeredContainer = resolveParentContainer()
    currentContainer?.removeScrollListener(this)
    if (registeredContainer != null && registeredContainer !== currentContainer) {
      registeredContainer.removeScrollListener(this)
    }
    parentContainerRef = null
    contentHeightChangedListener = null
    nativeView?.also { native ->
      native.destroy()
      if (native.androidView.parent === this) {
        removeView(native.androidView)
      }
      if (!native.closed) {
        native.closed = true
        ReflectionUtils.callMethod(native.viewClass, native.androidView, "close")
      }
    }
    nativeView = null
    setParentView(null)
    setRealParentView(null)
  }

  /**
   * Reads selection rectangles by reflection; a result that is not Iterable gives an empty list,
   * and any item that is null or lacks one of its four coordinates is dropped.
   */
  fun getSelectionRects(): List<RichTextSelectionRect> {
    val currentNativeView = nativeView ?: return emptyList()
    val rectsResult = ReflectionUtils.callMethod(currentNativeView.viewClass, currentNativeView.androidView, "getSelectionRects")
    val rects =
      rectsResult as? Iterable<*> ?: return emptyList()
    return rects.mapNotNull { item ->
      item ?: return@mapNotNull null
      val left = ReflectionUtils.callMethod(item.javaClass, item, "getLeft")?.let { ReflectionUtils.toFloat(it) }
        ?: return@mapNotNull null
      val top = ReflectionUtils.callMethod(item.javaClass, item, "getTop")?.let { ReflectionUtils.toFloat(it) }
        ?: return@mapNotNull null
      val right = ReflectionUtils.callMethod(item.javaClass, item, "getRight")?.let { ReflectionUtils.toFloat(it) }
        ?: return@mapNotNull null
      val bottom = ReflectionUtils.callMethod(item.javaClass, item, "getBottom")?.let { ReflectionUtils.toFloat(it) }
        ?: return@mapNotNull null
      RichTextSelectionRect(left, top, right, bottom)
    }
  }

  /**
   * Builds copy content from the native selection by reflection, defaulting missing text to an
   * empty string and missing flags to false, or returns an empty object when there is no native
   * view or no result.
   */
  fun getSelectionCopyContent(): RichTextSelectionCopyContent {
    val currentNativeView = nativeView
    if (currentNativeView == null) {
      return RichTextSelectionCopyContent()
    }
    val currentNativeView1 =
      ReflectionUtils.callMethod(currentNativeView.viewClass, currentNativeView.androidView, "getSelectionCopyContent")
    val contentItem =
      currentNativeView1 ?: return RichTextSelectionCopyContent()
    return RichTextSelectionCopyContent(
      ReflectionUtils.callMethod(contentItem.javaClass, contentItem, "getPlainText")?.toString().orEmpty(),
      ReflectionUtils.callMethod(contentItem.javaClass, contentItem, "getHtmlFragment")?.toString().orEmpty(),
      ReflectionUtils.callMethod(contentItem.javaClass, contentItem, "getHasTable") as? Boolean ?: false,
      ReflectionUtils.callMethod(contentItem.javaClass, contentItem, "getHasImage") as? Boolean ?: false,
    )
  }

  /**
   * Unchanged values are ignored; otherwise the value is cached for later binds and forwarded
   * using the same two-method fallback as bindNativeView.
   */
  fun setDarkThemeEnabled(newValue: Boolean) {
    if (darkThemeEnabled == newValue) {
      return
    }
    darkThemeEnabled = newValue
    nativeView?.also { native ->
      if (!native.invokeBooleanMethod("setDarkThemeEnabled", newValue) &&
        !native.invokeBooleanMethod("setPrefersDarkTheme", newValue)
      ) {
        RichTextViewBridge.invokeRenderMethod(native, disableSplitScreen = newValue)
      }
    }
  }

  /**
   * Walks up the parent chain and returns the nearest ScrollContainer ancestor, or null when none
   * exists or the view is detached.
   */
  private fun findScrollContainer(): ScrollContainer? {
    var current: ViewParent? = parent
    while (current != null) {
      if (current is ScrollContainer) {
        return current
      }
      current = current.getParent()
    }
    return null
  }

  private fun resolveParentContainer(): ScrollContainer? =
    parentContainerRef?.get()
}
