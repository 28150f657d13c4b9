/*
 * Wraps a native multi-line EditText for a textarea element: it builds and styles the EditText,
 * applies prop updates coming from the element, and sends input, focus, blur, confirm, change,
 * linechange and keyboardheightchange events back through the element. Keyboard heights arrive
 * from a UniAndroidKeyboardManager through onKeyboardHeightChangedFromManager. While the field is
 * focused, UniAndroidAdjustPositionHelper is given the keyboard height and cursorSpacing. The
 * element's height comes from a measure callback that measures the EditText content when
 * autoHeight is on, and text, font and spacing changes mark the element dirty so it measures
 * again. beginUpdateBatch and endUpdateBatch let a caller group prop updates so the typeface and
 * height work runs once at the end, and destroy detaches the listeners, the keyboard manager and
 * the ancestor's weak reference.
 */
package uts.sdk.modules.DCloudUniForm

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import io.dcloud.uniappxv.runtime.UniLayoutSize
import io.dcloud.uniappxv.runtime.UniNativeMeasureSpecification
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.div
import io.dcloud.uts.isNaN
import io.dcloud.uts.minus
import io.dcloud.uts.number
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.times
import io.dcloud.uts.toString

import java.lang.ref.WeakReference

/**
 * Implements UniAndroidKeyboardClient so the keyboard manager can push height changes and ask for
 * the logical window height used in px conversions.
 */
internal class NativeTextareaView(
  private val element: UniNativeViewElement,
) : UniAndroidKeyboardClient {
  /**
   * Null until bindView finds an activity, and null again after destroy. Update methods check it,
   * so updates made while it is null are dropped, although several of them store their value
   * before that check.
   */
  private var editText: EditText? = null
  /**
   * Created once in bindView and reused by applyCursorColorIfNeeded for every later color change.
   */
  private var cursorDrawable: GradientDrawable? = null
  /**
   * Root view that the keyboard manager observes; resolveNativeWindowHeight also prefers its
   * height for px conversions.
   */
  private var rootView: View? = null
  /**
   * Set first in destroy, so the posted focus, keyboard-show and cursor-scroll runnables return
   * without touching the view.
   */
  private var destroyed = false
  /**
   * Incremented by each keyboard show request and by each programmatic blur. A delayed show runs
   * only if the revision it captured is still current, so a later blur cancels an earlier show.
   */
  private var focusRequestRevision: number = 0
  private var keyboardManager: UniAndroidKeyboardManager? = null
  private var adjustPositionHelper: UniAndroidAdjustPositionHelper? = null
  /**
   * Returned by blurAndroidEditor and passed back on the next blur so the same value is reused;
   * destroy removes it.
   */
  private var blurFocusSink: View? = null
  /**
   * Tracks focus as seen by the focus listener; keyboard adjustment and the delayed focus event
   * both require it.
   */
  private var isFocusing = false
  /**
   * Until updateAutoHeight runs once, refreshTextareaHeightForTextLayoutChange does nothing, so
   * earlier style or text updates cause no remeasure and no linechange event.
   */
  private var hasReceivedAutoHeightProp = false

  // 样式属性存储
  private var fontFamilyStyleValue: String? = null
  private var fontWeightStyleValue: String? = null
  private var fontStyleStyleValue: String? = null
  /**
   * Stored only after a successful parse, so an invalid string does not block a later retry of the
   * same string.
   */
  private var fontSizeStyleValue: String? = null
  private var textAlignValue: String? = null
  private var lineHeightStyleValue: String? = null
  private var letterSpacingStyleValue: String? = null

  // 属性值
  private var maxLength: number = -1
  private var autoHeight: Boolean = false
  /**
   * Text captured on focus; on blur it decides whether a change event fires, and it is then reset
   * to empty.
   */
  private var beginEditValue: String = ""
  private var adjustPosition: Boolean = true
  /**
   * Written by both updateConfirmHold and updateHoldKeyboard, so the last call wins. When true,
   * confirm and page-touch-end leave the keyboard up.
   */
  private var holdKeyboard: Boolean = false
  /**
   * Last keyboard height reported by the manager; 0 means no keyboard.
   */
  private var keyboardHeight: number = 0
  /**
   * Together with pendingSelectionEnd, -1 means no request. Values are clamped to the text length
   * when they are applied.
   */
  private var pendingSelectionStart: number = -1
  private var pendingSelectionEnd: number = -1
  /**
   * -2 means no request, -1 means move to the end of the text, and any value of 0 or more is a
   * position clamped to the text length.
   */
  private var pendingCursorPosition: number = -2
  /**
   * True while an applySelectionRequest is posted, so cursor and selection props set in one pass
   * are applied together.
   */
  private var pendingSelectionApply = false
  private var cursorSpacing: number = 0
  /**
   * In native px; 0 means the EditText's default line spacing.
   */
  private var lineHeight: number = 0
  private var letterSpacing: number = 0
  private var directionValue: String = "ltr"
  private val defaultCursorColor: String = "#3393E2"
  private var cursorColorValue: String = ""
  /**
   * True between beginUpdateBatch and endUpdateBatch; the two flags below record the work deferred
   * until the batch ends.
   */
  private var isBatchUpdating = false
  private var pendingBatchHeightRefresh = false
  private var pendingBatchTypefaceApply = false
  /**
   * True while the focus event waits for a keyboard height. The 180 ms timer or a positive
   * keyboard height report, whichever comes first, clears it and dispatches the event. Blur and
   * destroy clear it so that neither one dispatches.
   */
  private var pendingFocusDispatch = false

  /**
   * The adjust helper is created before bindView because bindView installs a cursor-offset
   * resolver on it; the measure callback is set last.
   */
  init {
    // Register this view on the nearest textarea ancestor element
    var parentElement = element.parentElement
    while (parentElement != null) {
      if (parentElement is UniTextareaElement) {
        // A weak reference, so the ancestor does not keep this view alive; destroy clears it only
        // if it still points to this instance.
        parentElement.textareaView = WeakReference(this)
        break
      }
      parentElement = parentElement.parentElement
    }
    // The lambda passed to the helper clamps values at zero, e.g. -12 becomes 0 and 30 stays 30.
    adjustPositionHelper = UniAndroidAdjustPositionHelper(element) { value: number ->
      Math.max(0, value)
    }.also { it.setUseLargerAncestorRect(true) }
    adjustPositionHelper?.setAllowRootTranslateAfterParentScroll(true)
    adjustPositionHelper?.setTraceCategory("textarea")
    bindView()
    // Width is passed through unchanged. Height comes from resolveMeasuredTextareaHeight, which
    // gives 0 in non-exact modes when autoHeight is off.
    element.setMeasureCallback { specification: UniNativeMeasureSpecification ->
      UniLayoutSize(
        specification.width,
        resolveMeasuredTextareaHeight(specification).toFloat()
      )
    }
  }

  private fun bindView() {
    // Without an activity this returns before an EditText is made. Only init calls bindView, so
    // editText then stays null for the life of this view.
    val context = element.androidActivity ?: return
    val bindingEditText = EditText(context).apply {
      setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }
    // Assigned before the listeners are installed, because those helpers and the listeners read
    // editText.
    editText = bindingEditText
    // 预生成统一样式的游标 Drawable 并设到 EditText 上
    cursorDrawable = createAndroidCursorDrawable(bindingEditText, android.graphics.Color.parseColor(defaultCursorColor))
    applyAndroidCursorDrawable(bindingEditText, cursorDrawable!!, android.graphics.Color.parseColor(defaultCursorColor))
    bindingEditText.setTextColor(android.graphics.Color.BLACK)
    // applyTextareaTextDirection later recomputes gravity from textAlign and direction.
    bindingEditText.gravity = android.view.Gravity.TOP or android.view.Gravity.LEFT
    // Zero padding keeps compoundPaddingTop and compoundPaddingBottom at 0 while no compound
    // drawables are set. That selects the autoHeight branch in
    // calculateContentNativeHeightForMeasureWidth.
    bindingEditText.setPadding(0, 0, 0, 0)
    bindingEditText.minHeight = 0
    bindingEditText.minimumHeight = 0
    bindingEditText.isSingleLine = false
    bindingEditText.minLines = 1
    bindingEditText.maxLines = 100
    bindingEditText.setHorizontallyScrolling(false)
    bindingEditText.inputType =
      TEXT_INPUT_TYPE_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    bindingEditText.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED
    bindingEditText.setRawInputType(TEXT_INPUT_TYPE_NO_SUGGESTIONS)
    // These let fixed-height content scroll inside the EditText; updateAutoHeight turns the
    // scrollbar off when autoHeight is on.
    bindingEditText.isVerticalScrollBarEnabled = true
    bindingEditText.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
    bindingEditText.isScrollContainer = true
    setTouchScrollListener()
    adjustPositionHelper?.setCursorBottomOffsetResolver { elementHeight ->
      resolveCursorBottomOffset(elementHeight)
    }
    addTextWatcher()
    setFocusChangeListener()
    setEditorActionListener()
    element.bindAndroidView(bindingEditText)
    // Also copies the manager's current keyboardHeight, so a keyboard that is already open is
    // known before the first focus.
    ensureKeyboardLayoutObserver()
  }

  /**
   * Resolver for the adjust helper. Every path returns elementHeight clamped at zero, e.g. 180
   * gives 180 and -4 gives 0; the layout values read below feed the trace output.
   */
  private fun resolveCursorBottomOffset(elementHeight: number): number {
    val targetBottomOffset = Math.max(0, elementHeight)
    val textarea = editText
    if (textarea == null) {
      trace("resolveCursorBottomOffset elementHeight=${elementHeight.toString(10)} targetBottomOffset=${targetBottomOffset.toString(10)} reason=noEditText")
      return targetBottomOffset
    }
    val layout = textarea.layout
    if (layout == null) {
      trace("resolveCursorBottomOffset elementHeight=${elementHeight.toString(10)} targetBottomOffset=${targetBottomOffset.toString(10)} reason=noLayout")
      return targetBottomOffset
    }
    var selectionStart = textarea.selectionStart
    // selectionStart is negative when there is no selection, so the end of the text is used
    // instead.
    if (selectionStart < 0) {
      selectionStart = textarea.text?.length ?: 0
    }
    val line = layout.getLineForOffset(selectionStart)
    val lineBottom = layout.getLineBottom(line)
    val paddingTop = textarea.totalPaddingTop
    val scrollY = textarea.scrollY
    val visibleLineBottom = lineBottom + paddingTop - scrollY
    val cursorBottomOffset: number =
      if (visibleLineBottom > 0) Math.min(visibleLineBottom, targetBottomOffset) else 0
    trace("resolveCursorBottomOffset elementHeight=${elementHeight.toString(10)} selectionStart=${selectionStart} line=${line} lineBottom=${lineBottom} paddingTop=${paddingTop} scrollY=${scrollY} cursorBottomOffset=${cursorBottomOffset.toString(10)} targetBottomOffset=${targetBottomOffset.toString(10)} returnValue=${targetBottomOffset.toString(10)}")
    return targetBottomOffset
  }

  private fun setEditorActionListener() {
    // Only the five listed IME actions are consumed by returning true; any other action id returns
    // false and the EditText handles it.
    editText?.setOnEditorActionListener { _, actionId, _ ->
      when (actionId) {
        android.view.inputmethod.EditorInfo.IME_ACTION_DONE,
        android.view.inputmethod.EditorInfo.IME_ACTION_GO,
        android.view.inputmethod.EditorInfo.IME_ACTION_NEXT,
        android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH,
        android.view.inputmethod.EditorInfo.IME_ACTION_SEND -> {
          val text = editText?.text?.toString() ?: ""
          dispatchConfirm(text)
          // With holdKeyboard set, confirm leaves the keyboard open.
          if (!holdKeyboard) {
            hideKeyboard()
          }
          true
        }
        else -> false
      }
    }
  }

  fun updateColor(value: String?) {
    // Null, empty and unparseable values keep the current text color; unparseable values are also
    // logged.
    if (editText == null || value == null || value == "") return

    val color = parseAndroidColorValue(value)
    if (color == null) {
      console.error("Invalid color value: ${value}")
      return
    }
    editText?.setTextColor(color)
  }

  private fun addTextWatcher() {
    editText?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable) {
        val value = s.toString()
        // A text longer than maxLength is cut, and setText with the cut value re-enters this
        // watcher. That nested call dispatches the input event, and this return keeps the
        // over-long value from being sent. E.g. maxLength 5 with 'abcdefg' becomes 'abcde' with
        // the cursor at 5.
        if (maxLength >= 0 && value.length > maxLength) {
          val truncated = value.substring(0, maxLength)
          editText?.setText(truncated)
          editText?.setSelection(truncated.length)
          return
        }
        // The cursor is selectionStart after the edit; composing is always false from this path.
        dispatchInput(value, editText?.selectionStart ?: 0, false)
        refreshTextareaHeightForTextLayoutChange()
        ensureCursorVisibleAfterLayout()
      }
    })
  }

  private fun setFocusChangeListener() {
    editText?.setOnFocusChangeListener { _, hasFocus ->
      if (destroyed || editText == null) return@setOnFocusChangeListener
      if (hasFocus) {
        isFocusing = true
        applyCursorColorIfNeeded()
        // Snapshot compared on blur to decide whether a change event fires.
        beginEditValue = editText?.text?.toString() ?: ""
        trace("focus hasFocus=true keyboardHeight=${keyboardHeight.toString(10)} adjustPosition=${adjustPosition} cursorSpacing=${cursorSpacing.toString(10)}")
        ensureKeyboardLayoutObserver()
        keyboardManager?.setFocusedClient(this)
        // Takes the manager's current height and keeps the old value when there is no manager.
        keyboardHeight = keyboardManager?.keyboardHeight ?: keyboardHeight
        adjustPositionHelper?.prepareForEditing()
        dispatchFocusWhenReady()
        // Adjusts now only if a keyboard is already up; otherwise
        // onKeyboardHeightChangedFromManager adjusts once a positive height arrives.
        if (keyboardHeight > 0 && adjustPosition) {
          trace("focus invokingAdjust keyboardHeight=${keyboardHeight.toString(10)} cursorSpacing=${cursorSpacing.toString(10)}")
          adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
          trace("focus invokedAdjust keyboardHeight=${keyboardHeight.toString(10)} cursorSpacing=${cursorSpacing.toString(10)}")
        }
      } else {
        isFocusing = false
        pendingFocusDispatch = false
        val value = editText?.text?.toString() ?: ""
        val cursor = editText?.selectionStart ?: 0
        trace("focus hasFocus=false keyboardHeight=${keyboardHeight.toString(10)} adjustPosition=${adjustPosition} cursorSpacing=${cursorSpacing.toString(10)} cursor=${cursor}")
        keyboardManager?.notifyBlur(this)
        adjustPositionHelper?.resetElementPosition()
        // Blur is sent before change. Change fires only when the text differs from the focus
        // snapshot, e.g. focus with 'ab' and blur with 'abc'.
        dispatchBlur(value, cursor)
        if (beginEditValue != value) {
          dispatchChange(value)
        }
        beginEditValue = ""
      }
    }
  }

  /**
   * With a known keyboard height the focus event goes out at once with that height. Otherwise the
   * manager callback or this 180 ms timer sends it, whichever runs first while
   * pendingFocusDispatch is still set; when the timer fires first, the event can carry height 0.
   */
  private fun dispatchFocusWhenReady() {
    val textarea = editText ?: return
    if (destroyed || !isFocusing) return
    if (keyboardHeight > 0) {
      pendingFocusDispatch = false
      dispatchFocus(keyboardHeight, textarea.text?.toString() ?: "")
      return
    }
    pendingFocusDispatch = true
    textarea.postDelayed({
      if (destroyed || editText == null || !pendingFocusDispatch || !isFocusing) {
        return@postDelayed
      }
      pendingFocusDispatch = false
      dispatchFocus(keyboardHeight, editText?.text?.toString() ?: "")
    }, 180)
  }

  /**
   * Always forwards a keyboardheightchange event, including height 0. A height of 0 or less resets
   * the helper's session position even when adjustPosition is off. A positive height adjusts only
   * while the field is focused and adjustPosition is on.
   */
  override fun onKeyboardHeightChangedFromManager(height: number, duration: number) {
    keyboardHeight = height
    if (pendingFocusDispatch && height > 0) {
      pendingFocusDispatch = false
      dispatchFocus(height, editText?.text?.toString() ?: "")
    }
    dispatchKeyboardHeightChange(height, duration)
    if (height <= 0) {
      adjustPositionHelper?.resetSessionPosition()
      return
    }
    if (!adjustPosition || !isFocusing) {
      return
    }
    trace("keyboardManager invokingAdjust keyboardHeight=${height.toString(10)} cursorSpacing=${cursorSpacing.toString(10)}")
    adjustPositionHelper?.adjustForKeyboardHeight(height, cursorSpacing)
    trace("keyboardManager invokedAdjust keyboardHeight=${height.toString(10)} cursorSpacing=${cursorSpacing.toString(10)}")
  }

  /**
   * Page height of the element, used as the logical window height in every px conversion in this
   * class.
   */
  override fun getKeyboardLogicalWindowHeight(): number {
    return element.uniPage.height
  }

  private fun ensureKeyboardLayoutObserver() {
    val nextRootView = resolveKeyboardObserverRootView()
    if (nextRootView == null) {
      trace("ensureKeyboardLayoutObserver skip reason=noRootView")
      return
    }
    // Returns early when the manager already observes this root, so repeated focus does not
    // acquire again. For a new root it also resyncs keyboardHeight.
    if (keyboardManager?.isObservingRootView(nextRootView) == true) return
    rootView = nextRootView
    keyboardManager = UniAndroidKeyboardManager.acquire(nextRootView, this).also {
      keyboardHeight = it.keyboardHeight
    }
    trace("ensureKeyboardLayoutObserver attached rootHeight=${nextRootView.height}")
  }

  private fun resolveKeyboardObserverRootView(): View? {
    // Prefers the activity's decor view and falls back to the EditText's root view only when no
    // activity is reachable.
    element.androidActivity?.let { activity ->
      val decorView = activity.window.decorView
      trace("resolveKeyboardObserverRootView source=decor height=${decorView.height}")
      return decorView
    }
    val editTextRootView = editText?.rootView ?: return null
    trace("resolveKeyboardObserverRootView source=editTextRoot height=${editTextRootView.height}")
    return editTextRootView
  }

  private fun hideKeyboard() {
    if (editText == null) return
    val activity = element.androidActivity ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val textarea = editText ?: return
    // The hide is posted 16 ms later on the EditText, and the window token is read when the
    // runnable runs.
    textarea.postDelayed(object : Runnable {
      override fun run() {
        imm.hideSoftInputFromWindow(textarea.windowToken, 0)
      }
    }, 16)
  }

  private fun showKeyboard() {
    val context = editText ?: return
    val activity = element.androidActivity ?: return
    val imm =
      activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Each call bumps the revision. The 50 ms delayed task focuses the view, requests its drawing
    // rect on screen and shows the keyboard, but only if no later show or blur has changed the
    // revision and the view is not destroyed.
    focusRequestRevision = focusRequestRevision + 1
    val requestRevision = focusRequestRevision
    context.postDelayed({
      val targetView = editText
      if (destroyed || targetView == null || !numberEquals(requestRevision, focusRequestRevision)) {
        return@postDelayed
      }
      targetView.requestFocus()
      val rect = Rect()
      targetView.getDrawingRect(rect)
      targetView.requestRectangleOnScreen(rect, true)
      if (destroyed) {
        return@postDelayed
      }
      imm.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT)
    }, 50)
  }

  /**
   * Each dispatch helper here builds a UTSJSONObject detail and sends it as a UniNativeViewEvent
   * with the event name shown.
   */
  private fun dispatchInput(value: String, cursor: number, composing: Boolean) {
    val detail = UTSJSONObject()
    detail["value"] = value
    detail["cursor"] = cursor
    detail["composing"] = composing
    element.dispatchEvent(UniNativeViewEvent("input", detail))
  }

  private fun dispatchFocus(height: Number, value: String) {
    val detail = UTSJSONObject()
    detail["height"] = height
    detail["value"] = value
    element.dispatchEvent(UniNativeViewEvent("focus", detail))
  }

  private fun dispatchBlur(value: String, cursor: number) {
    val detail = UTSJSONObject()
    detail["value"] = value
    detail["cursor"] = cursor
    element.dispatchEvent(UniNativeViewEvent("blur", detail))
  }

  private fun dispatchConfirm(value: String) {
    val detail = UTSJSONObject()
    detail["value"] = value
    element.dispatchEvent(UniNativeViewEvent("confirm", detail))
  }

  private fun dispatchChange(value: String) {
    val detail = UTSJSONObject()
    detail["value"] = value
    element.dispatchEvent(UniNativeViewEvent("change", detail))
  }

  private fun dispatchKeyboardHeightChange(height: number, duration: number) {
    val detail = UTSJSONObject()
    detail["height"] = height
    detail["duration"] = duration
    element.dispatchEvent(UniNativeViewEvent("keyboardheightchange", detail))
  }

  fun updateDisabled(value: Any) {
    if (editText == null) return

    val disabled = toBoolean(value)

    // Disabling also clears both focusable flags, so neither touch nor a later requestFocus can
    // focus the field; enabling restores all three flags.
    editText?.isEnabled = !disabled
    editText?.isFocusable = !disabled
    editText?.isFocusableInTouchMode = !disabled
  }

  fun updateAutoFocus(value: Any) {
    // Only a true value acts; false does not blur.
    if (toBoolean(value) && editText != null) {
      showKeyboard()
    }
  }

  fun updateMaxLength(value: Number) {
    // Stored before the null check; afterTextChanged also enforces it. The length filter replaces
    // any existing filters, and a negative value removes them all.
    maxLength = value
    if (editText == null) return
    if (value >= 0) {
      val filter = InputFilter.LengthFilter(value.toInt())
      editText?.filters = arrayOf(filter)
    } else {
      editText?.filters = arrayOf<InputFilter>()
    }
  }

  fun updateAutoHeight(value: Any) {
    // From here on, height refreshes run. With autoHeight on, the scrollbar is hidden.
    hasReceivedAutoHeightProp = true
    autoHeight = toBoolean(value)
    trace("updateAutoHeight autoHeight=${autoHeight}")
    editText?.isVerticalScrollBarEnabled = !autoHeight
    refreshTextareaHeightForTextLayoutChange()
  }

  fun updateFocus(value: Any) {
    if (editText == null) return
    // True shows the keyboard. False blurs only when this field is focused, and it bumps the
    // revision first so that any pending delayed show is cancelled.
    if (toBoolean(value)) {
      showKeyboard()
      return
    }
    if (!isFocusing && editText?.isFocused != true) return
    focusRequestRevision = focusRequestRevision + 1
    blurFocusSink = blurAndroidEditor(editText!!, blurFocusSink)
    hideKeyboard()
  }

  fun updateCursor(value: Number) {
    // -1 moves the cursor to the end; it is applied on the next posted pass together with any
    // selection props.
    pendingCursorPosition = value
    scheduleApplySelectionRequest()
  }

  fun updateSelectionStart(value: Number) {
    pendingSelectionStart = value
    // A negative start is stored but schedules nothing; a pass that is already pending then treats
    // it as no request.
    if (value >= 0) {
      scheduleApplySelectionRequest()
    }
  }

  fun updateSelectionEnd(value: Number) {
    pendingSelectionEnd = value
    if (value >= 0) {
      scheduleApplySelectionRequest()
    }
  }

  fun updateAdjustPosition(value: Any) {
    // Turning this off resets the element position at once. Turning it on adjusts at once only
    // while focused with a keyboard up.
    adjustPosition = toBoolean(value)
    trace("updateAdjustPosition adjustPosition=${adjustPosition} keyboardHeight=${keyboardHeight.toString(10)} isFocusing=${isFocusing} cursorSpacing=${cursorSpacing.toString(10)}")
    if (adjustPosition && keyboardHeight > 0 && isFocusing) {
      adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
    } else if (!adjustPosition) {
      adjustPositionHelper?.resetElementPosition()
    }
  }

  fun updateCursorSpacing(value: Number) {
    cursorSpacing = value
    val cursorSpacingText = cursorSpacing.toString(10)
    val keyboardHeightText = keyboardHeight.toString(10)
    trace("updateCursorSpacing cursorSpacing=${cursorSpacingText} keyboardHeight=${keyboardHeightText} isFocusing=${isFocusing} adjustPosition=${adjustPosition}")
    // A new spacing re-adjusts at once when the keyboard is up, the field is focused and
    // adjustPosition is on.
    if (keyboardHeight > 0 && adjustPosition && isFocusing) {
      adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
    }
  }

  fun updateCursorColor(value: String) {
    // Stored even without an EditText; an empty value means the default cursor color.
    cursorColorValue = value
    if (editText == null) return
    applyCursorColorIfNeeded()
  }

  fun updateFontFamily(value: String?) {
    // Family, weight and style each skip identical values and then resolve one combined typeface
    // through applyTypeface, which a batch defers.
    if (editText == null || fontFamilyStyleValue == value) return
    fontFamilyStyleValue = value
    applyTypeface()
  }

  fun updateFontWeight(value: String?) {
    if (editText == null || fontWeightStyleValue == value) return
    fontWeightStyleValue = value
    applyTypeface()
  }

  fun updateFontStyle(value: String?) {
    if (editText == null || fontStyleStyleValue == value) return
    fontStyleStyleValue = value
    applyTypeface()
  }

  fun updateFontSize(value: String?) {
    if (editText == null || value == null || value == "") return
    if (fontSizeStyleValue == value) return

    try {
      // Accepts a number with or without a px suffix, e.g. '16px' and '16' both give 16. The
      // result is converted from logical to native px using the native root height and the page
      // height.
      val sizeValue = if (value.endsWith("px")) {
        parseFloat(value.substring(0, value.length - 2))
      } else {
        parseFloat(value)
      }
      if (isNaN(sizeValue)) {
        console.error("Invalid font size value: ${value}")
        return
      }
      val sizePx = convertAndroidLogicalToNativePx(
        sizeValue,
        resolveNativeWindowHeight(),
        getKeyboardLogicalWindowHeight()
      )
      fontSizeStyleValue = value
      editText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx.toFloat())
      // Line spacing is stored as extra px above the text size, so it is recomputed for the new
      // size.
      applyLineHeight()
      refreshTextareaHeightForTextLayoutChange()
    } catch (e: Exception) {
      console.error("Invalid font size value: ${value}")
    }
  }

  fun updateTextAlign(value: String?) {
    if (editText == null) return
    // Unknown values clear the alignment, so alignment then follows direction.
    textAlignValue = when (value) {
      "left", "right", "center" -> value
      else -> null
    }
    applyTextareaTextDirection()
  }

  fun updateDirection(value: String?) {
    if (editText == null) return
    directionValue = if (value == "rtl") "rtl" else "ltr"
    applyTextareaTextDirection()
  }

  /**
   * An explicit left, center or right wins. With no alignment, rtl aligns right and ltr aligns
   * left. Vertical gravity is always top.
   */
  private fun applyTextareaTextDirection() {
    editText ?: return
    val isRTL = directionValue == "rtl"
    val directionFlag = if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    editText?.layoutDirection = directionFlag
    editText?.textDirection =
      if (isRTL) View.TEXT_DIRECTION_FIRST_STRONG_RTL else View.TEXT_DIRECTION_FIRST_STRONG_LTR
    val baseGravity = android.view.Gravity.TOP
    val isCenterText = textAlignValue == "center"
    val horizontalGravity = if (isCenterText) {
      android.view.Gravity.CENTER_HORIZONTAL
    } else if (textAlignValue == "left") {
      android.view.Gravity.LEFT
    } else if (textAlignValue == "right") {
      android.view.Gravity.RIGHT
    } else if (isRTL) {
      android.view.Gravity.RIGHT
    } else {
      android.view.Gravity.LEFT
    }
    editText?.gravity = baseGravity or horizontalGravity
  }

  fun updateLineHeight(value: String?) {
    // Null or empty sets lineHeight to 0. An em value multiplies the current text size, or 16
    // without an EditText, e.g. 1.5em at textSize 32 gives 48. Other values are converted from
    // logical to native px. A NaN parse stores the string but keeps the old lineHeight and skips
    // the refresh.
    if (lineHeightStyleValue == value) return
    lineHeightStyleValue = value
    if (value != null && value != "") {
      val val_ = parseFloat(value)
      if (isNaN(val_)) return
      if (value.endsWith("em")) {
        lineHeight = val_ * (if (editText != null) editText!!.textSize else 16)
      } else {
        lineHeight = convertAndroidLogicalToNativePx(
          val_,
          resolveNativeWindowHeight(),
          getKeyboardLogicalWindowHeight()
        )
      }
    } else {
      lineHeight = 0
    }
    applyLineHeight()
    refreshTextareaHeightForTextLayoutChange()
  }

  private fun applyLineHeight() {
    val currentEditText = editText ?: return
    if (lineHeight <= 0) {
      currentEditText.setLineSpacing(0f, 1f)
      return
    }
    // Adds only the part of lineHeight above the text size, e.g. 48 with textSize 32 adds 16. A
    // smaller lineHeight adds 0, since the spacing is never negative.
    val add = Math.max(0, lineHeight - currentEditText.textSize)
    editText?.setLineSpacing(add.toFloat(), 1f)
  }

  fun updateLetterSpacing(value: String?) {
    // Null or empty resets spacing to 0. Android letterSpacing is in em, so the px spacing is
    // divided by the text size, e.g. 4 px at textSize 32 gives 0.125. An em value is first
    // multiplied by the text size and then divided back. A NaN parse keeps the previous spacing.
    if (letterSpacingStyleValue == value) return
    if (editText == null || value == null || value == "") {
      letterSpacingStyleValue = value
      letterSpacing = 0
      val currentEditText = editText
      if (currentEditText != null) {
        currentEditText.letterSpacing = 0f
        refreshTextareaHeightForTextLayoutChange()
      }
      return
    }
    try {
      val spacing: Number
      if (value.endsWith("em")) {
        spacing = parseFloat(value.substring(0, value.length - 2)) * editText!!.textSize
      } else if (value.endsWith("px")) {
        spacing = convertAndroidLogicalToNativePx(
          parseFloat(value.substring(0, value.length - 2)),
          resolveNativeWindowHeight(),
          getKeyboardLogicalWindowHeight()
        )
      } else {
        spacing = convertAndroidLogicalToNativePx(
          parseFloat(value),
          resolveNativeWindowHeight(),
          getKeyboardLogicalWindowHeight()
        )
      }
      if (isNaN(spacing)) {
        console.error("Invalid letter spacing value: ${value}")
        return
      }
      letterSpacingStyleValue = value
      letterSpacing = spacing
      val textSize = editText!!.textSize
      // With a zero text size, the EditText's spacing is left unchanged.
      if (textSize > 0) {
        editText?.letterSpacing = (spacing / textSize).toFloat()
      }
      refreshTextareaHeightForTextLayoutChange()
    } catch (e: Exception) {
      console.error("Invalid letter spacing value: ${value}")
    }
  }

  fun updateConfirmType(value: String) {
    if (editText == null) return
    val confirmType = value
    val imeOption = CONFIRM_TYPES[confirmType]
    // Types missing from CONFIRM_TYPES fall back to IME_ACTION_NONE.
    if (imeOption != null) {
      editText?.imeOptions = imeOption
    } else {
      editText?.imeOptions = android.view.inputmethod.EditorInfo.IME_ACTION_NONE
    }
  }

  fun updateConfirmHold(value: Any) {
    holdKeyboard = toBoolean(value)
  }

  fun updateHoldKeyboard(value: Any) {
    holdKeyboard = toBoolean(value)
  }

  fun updateValue(value: String) {
    if (editText == null) return
    val currentValue = editText?.text?.toString() ?: ""
    // setText runs only when the text differs, so an echo of the current value keeps the cursor
    // where it is. setText triggers afterTextChanged, which also sends an input event. The old
    // selection is clamped to the new length, e.g. a cursor at 10 in a new 4-char value lands at
    // 4.
    if (currentValue != value) {
      val start = editText?.selectionStart ?: 0
      val end = editText?.selectionEnd ?: 0
      editText?.setText(value)
      // Restore cursor position if valid
      if (start >= 0 && end >= 0) {
        val length = editText!!.text?.length ?: 0
        editText!!.setSelection(
          Math.min(Math.max(0, start), length).toInt(),
          Math.min(Math.max(0, end), length).toInt()
        )
      }
      refreshTextareaHeightForTextLayoutChange()
    }
  }

  private fun updateTextareaHeight() {
    // resolvedHeight is in logical px; with autoHeight it decides whether the scroll resets to the
    // top.
    val resolvedHeight = resolveTextareaHeight()
    val lineCount = editText?.lineCount ?: -1
    val lineHeightPx = editText?.lineHeight ?: -1
    trace("updateTextareaHeight resolved=${resolvedHeight.toString(10)} autoHeight=${autoHeight} lineCount=${lineCount} nativeLineHeight=${lineHeightPx}")
    invalidateTextareaMeasure()
    resetTextareaScrollIfContentFits(resolvedHeight)
  }

  private fun invalidateTextareaMeasure() {
    element.setDirty()
    val currentEditText = editText ?: return
    currentEditText.requestLayout()
    currentEditText.invalidate()
  }

  private fun resetTextareaScrollIfContentFits(height: number) {
    if (!autoHeight || editText == null) return
    // The +1 tolerates fractional values from px conversion, e.g. content 100.6 against height 100
    // still resets the scroll.
    if (calculateContentHeight() <= height + 1) {
      editText?.scrollTo(0, 0)
    }
  }

  private fun refreshTextareaHeightForTextLayoutChange() {
    // Inside a batch only the pending flag is set. Outside a batch nothing happens until the
    // autoHeight prop has arrived, and then the height refresh runs before the linechange event.
    if (isBatchUpdating) {
      pendingBatchHeightRefresh = true
      return
    }
    if (!hasReceivedAutoHeightProp) return
    updateTextareaHeight()
    dispatchLineChange()
  }

  fun beginUpdateBatch() {
    // Clears leftover flags, so only updates made inside this batch are replayed.
    isBatchUpdating = true
    pendingBatchHeightRefresh = false
    pendingBatchTypefaceApply = false
  }

  fun endUpdateBatch() {
    isBatchUpdating = false
    // A pending typeface apply takes precedence and clears the height flag, because applyTypeface
    // refreshes the height itself.
    if (pendingBatchTypefaceApply) {
      pendingBatchTypefaceApply = false
      pendingBatchHeightRefresh = false
      applyTypeface()
      return
    }
    if (pendingBatchHeightRefresh) {
      pendingBatchHeightRefresh = false
      refreshTextareaHeightForTextLayoutChange()
    }
  }

  private fun dispatchLineChange() {
    val textarea = editText ?: return
    val lineCount = textarea.lineCount
    // height is the content height in logical px, not the view's height.
    val height = calculateContentHeight()
    trace("dispatchLineChange lineCount=${lineCount} height=${height.toString(10)}")
    val detail = UTSJSONObject()
    detail["lineCount"] = lineCount
    detail["height"] = height
    element.dispatchEvent(UniNativeViewEvent("linechange", detail))
  }

  private fun resolveTextareaHeight(): number {
    // With autoHeight the content height is used. Otherwise it is the laid-out height of the
    // EditText converted to logical px, or 0 before layout.
    if (autoHeight) {
      return calculateContentHeight()
    }
    val fixedHeight = editText?.height ?: 0
    if (fixedHeight > 0) {
      return convertAndroidNativePxToLogicalPx(
        fixedHeight,
        resolveNativeWindowHeight(),
        getKeyboardLogicalWindowHeight()
      )
    }
    return 0
  }

  /**
   * Native root height for px conversions; it is 0 when there is neither a root view nor an
   * activity.
   */
  private fun resolveNativeWindowHeight(): number {
    rootView?.let {
      return it.height
    }
    val activity = element.androidActivity ?: return 0
    return activity.window.decorView.height
  }

  private fun calculateContentHeight(): number {
    // Measures at the EditText's current width, which calls measure on the live view and
    // overwrites its measured size.
    val contentNativeHeight = calculateContentNativeHeightForMeasureWidth(editText?.width ?: 0)
    val contentHeight = convertAndroidNativePxToLogicalPx(
      contentNativeHeight,
      resolveNativeWindowHeight(),
      getKeyboardLogicalWindowHeight()
    )
    return Math.max(0, contentHeight)
  }

  private fun resolveMeasuredTextareaHeight(specification: UniNativeMeasureSpecification): number {
    val mode = specification.heightMode.toString()
    // Exactly returns the given height. Other modes return 0 unless autoHeight is on. Then the
    // content is measured at the given width, measured again at width 0 if that gives nothing, and
    // capped by the height in AtMost mode, e.g. content 300 capped to 200.
    if (mode == "Exactly") {
      return Math.max(0, specification.height)
    }
    if (!autoHeight) {
      return 0
    }
    val measuredHeight = calculateContentNativeHeightForMeasureWidth(specification.width)
    var resolvedHeight = measuredHeight
    if (resolvedHeight <= 0) {
      resolvedHeight = calculateContentNativeHeightForMeasureWidth(0)
    }
    if (mode == "AtMost" && specification.height >= 0) {
      resolvedHeight = Math.min(resolvedHeight, specification.height)
    }
    return Math.max(0, resolvedHeight)
  }

  private fun calculateContentNativeHeightForMeasureWidth(nativeMeasureWidth: number): number {
    val textarea = editText ?: return 0
    // With a positive width the EditText is measured at that exact width and unbounded height, and
    // its measured height, padding included, is returned if positive. Otherwise the height comes
    // from the existing layout or from the line count.
    if (nativeMeasureWidth > 0) {
      textarea.measure(
        View.MeasureSpec.makeMeasureSpec(nativeMeasureWidth.toInt(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      )
      if (textarea.measuredHeight > 0) {
        return textarea.measuredHeight
      }
    }
    val layout = textarea.layout
    val contentHeight: number = when {
      layout != null && layout.lineCount > 0 -> {
        if (
          textarea.compoundPaddingTop == 0 &&
            textarea.compoundPaddingBottom == 0 &&
            autoHeight
        ) {
          // The top of the last line plus max(lineHeight, textSize), e.g. three lines at 40 with
          // textSize 32 give 80 + 40 = 120.
          layout.getLineTop(layout.lineCount - 1) + Math.max(textarea.lineHeight, textarea.textSize)
        } else {
          layout.getLineTop(layout.lineCount)
        }
      }
      // Padding is subtracted here because the return adds it back.
      textarea.measuredHeight > 0 && nativeMeasureWidth > 0 -> textarea.measuredHeight - textarea.compoundPaddingTop - textarea.compoundPaddingBottom
      else -> Math.max(1, textarea.lineCount) * Math.max(textarea.lineHeight, textarea.textSize)
    }
    // Padding is added to every branch, and the total is clamped at zero.
    return Math.max(
      0,
      Math.max(0, contentHeight) + textarea.compoundPaddingTop + textarea.compoundPaddingBottom
    )
  }

  private fun ensureCursorVisibleAfterLayout() {
    val textarea = editText ?: return
    // Posted so the scroll uses the layout for the new text. It is skipped with autoHeight, where
    // scrollCursorIntoView also returns early.
    if (autoHeight) return
    textarea.post {
      scrollCursorIntoView()
    }
  }

  private fun scheduleApplySelectionRequest() {
    val textarea = editText ?: return
    // While an apply is pending, further requests only update the pending fields that the single
    // posted pass will read.
    if (pendingSelectionApply) return
    pendingSelectionApply = true
    textarea.post {
      applySelectionRequest()
    }
  }

  /**
   * Precedence: start and end together (applied only when start <= end, otherwise dropped), then
   * start alone, then end alone, then a cursor of 0 or more, then a cursor of -1 for the end of
   * the text. Every path clears the request. E.g. with text length 5, start 2 and end 9 select
   * 2..5.
   */
  private fun applySelectionRequest() {
    pendingSelectionApply = false
    val textarea = editText
    if (textarea == null) {
      clearSelectionRequest()
      return
    }
    val currentText = textarea.text ?: run {
      clearSelectionRequest()
      return
    }
    val textLength = currentText.length
    if (pendingSelectionStart >= 0 && pendingSelectionEnd >= 0) {
      if (pendingSelectionStart <= pendingSelectionEnd) {
        val start = Math.min(Math.max(0, pendingSelectionStart), textLength).toInt()
        val end = Math.min(Math.max(0, pendingSelectionEnd), textLength).toInt()
        textarea.setSelection(start, end)
      }
      clearSelectionRequest()
      return
    }
    if (pendingSelectionStart >= 0) {
      applyCursorPosition(pendingSelectionStart)
      clearSelectionRequest()
      return
    }
    if (pendingSelectionEnd >= 0) {
      applyCursorPosition(pendingSelectionEnd)
      clearSelectionRequest()
      return
    }
    if (pendingCursorPosition >= 0) {
      applyCursorPosition(pendingCursorPosition)
      clearSelectionRequest()
      return
    }
    if (numberEquals(pendingCursorPosition, -1)) {
      textarea.setSelection(textLength)
      clearSelectionRequest()
      return
    }
    clearSelectionRequest()
  }

  private fun clearSelectionRequest() {
    pendingSelectionStart = -1
    pendingSelectionEnd = -1
    pendingCursorPosition = -2
    pendingSelectionApply = false
  }

  private fun applyCursorPosition(value: number) {
    val textarea = editText ?: return
    val currentText = textarea.text ?: return
    // Clamps to the range 0 to length, e.g. 7 on a 3-char text becomes 3.
    val selection = Math.min(Math.max(0, value), currentText.length).toInt()
    editText?.setSelection(selection)
  }

  /**
   * Scrolls the least amount needed to show the line holding selectionEnd. A line below the
   * viewport has its bottom aligned to the viewport bottom; a line above has its top aligned to
   * scrollY. E.g. viewport 100, scrollY 0 and line bottom 160 give scrollY 60, which is then
   * clamped to 0..layout.height - viewport.
   */
  private fun scrollCursorIntoView() {
    val textarea = editText ?: return
    if (destroyed || autoHeight) return
    val layout = textarea.layout ?: return
    val selectionOffset = textarea.selectionEnd
    val textLength = textarea.text?.length ?: 0
    val offset = Math.min(Math.max(0, if (selectionOffset >= 0) selectionOffset else textLength), textLength)
    val line = layout.getLineForOffset(offset.toInt())
    val lineTop = layout.getLineTop(line)
    val lineBottom = layout.getLineBottom(line)
    val viewportHeight =
      textarea.height - textarea.compoundPaddingTop - textarea.compoundPaddingBottom
    if (viewportHeight <= 0) return
    var nextScrollY = textarea.scrollY
    if (lineBottom - nextScrollY > viewportHeight) {
      nextScrollY = lineBottom - viewportHeight
    } else if (lineTop < nextScrollY) {
      nextScrollY = lineTop
    }
    val maxScrollY = maxOf(0, layout.height - viewportHeight)
    nextScrollY = Math.min(Math.max(0, nextScrollY), maxScrollY).toInt()
    if (nextScrollY != textarea.scrollY) {
      textarea.scrollTo(textarea.scrollX, nextScrollY)
    }
  }

  private fun applyTypeface() {
    if (editText == null) return
    // Deferred during a batch. Otherwise one typeface is resolved from all three stored values and
    // the height is refreshed. On an error the failure is logged and the old typeface stays.
    if (isBatchUpdating) {
      pendingBatchTypefaceApply = true
      return
    }
    try {
      val resolvedTypeface =
        resolveAndroidTypeface(fontFamilyStyleValue, fontWeightStyleValue, fontStyleStyleValue)
      editText?.typeface = resolvedTypeface
      refreshTextareaHeightForTextLayoutChange()
    } catch (e: Exception) {
      console.error("Invalid font style: ${fontFamilyStyleValue}")
    }
  }

  private fun applyCursorColorIfNeeded() {
    if (editText == null || cursorDrawable == null) return
    // Runs on every focus and on cursor color updates. Unparseable colors are logged and leave the
    // cursor unchanged.
    val cursorColorText = if (cursorColorValue != "") cursorColorValue else defaultCursorColor
    val color = parseAndroidColorValue(cursorColorText)
    if (color == null) {
      console.error("Invalid color value: ${cursorColorText}")
      return
    }
    applyAndroidCursorDrawable(editText!!, cursorDrawable!!, color)
  }

  private fun setTouchScrollListener() {
    // Down, up and cancel are recorded for handlePageTouchEndFocus. When the content can scroll,
    // down and move ask the parent not to intercept, so a drag scrolls the text, and up or cancel
    // release that request. Returning false keeps the EditText's own touch handling.
    editText?.setOnTouchListener { view, event ->
      if (
        event.actionMasked == MotionEvent.ACTION_DOWN ||
        event.actionMasked == MotionEvent.ACTION_UP ||
        event.actionMasked == MotionEvent.ACTION_CANCEL
      ) {
        UniAndroidEditorTouchCache.recordNativeTouch(element)
      }
      val parent = view.parent
      // With autoHeight on, or when the content fits, the parent keeps the gesture; up or cancel
      // still release any earlier hold.
      if (autoHeight || !isTextareaContentScrollable()) {
        if (
          event.actionMasked == MotionEvent.ACTION_UP ||
          event.actionMasked == MotionEvent.ACTION_CANCEL
        ) {
          parent?.requestDisallowInterceptTouchEvent(false)
        }
        return@setOnTouchListener false
      }
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN,
        MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
      }
      false
    }
  }

  private fun isTextareaContentScrollable(): Boolean {
    // Uses the same +1 tolerance as resetTextareaScrollIfContentFits; both heights are in logical
    // px.
    return editText != null && !autoHeight && calculateContentHeight() > resolveTextareaHeight() + 1
  }

  private fun trace(message: String) {
    logAndroidTextareaAdjust("native ${message}")
  }

  fun getValue(): String {
    return editText?.text?.toString() ?: ""
  }

  fun getEditText(): EditText? {
    return editText
  }

  fun handlePageTouchEndFocus() {
    val focusedEditText = editText ?: return
    // Blurs on a page touch end unless the touch was recently inside this element, holdKeyboard is
    // set, or another view has the focus. Bumping the revision cancels any pending delayed show.
    if (!isFocusing && !focusedEditText.isFocused) return
    val currentFocusMatches = isAndroidCurrentFocusView(element, focusedEditText)
    if (
      UniAndroidEditorTouchCache.isRecentTouchInsideElement(element) ||
      holdKeyboard ||
      !currentFocusMatches
    ) {
      return
    }
    focusRequestRevision = focusRequestRevision + 1
    blurFocusSink = blurAndroidEditor(focusedEditText, blurFocusSink)
    hideKeyboard()
  }

  fun cacheEditorTouchEnd(clientX: number, clientY: number) {
    UniAndroidEditorTouchCache.recordTouchEnd(element, clientX, clientY)
  }

  fun destroy() {
    // destroyed is set first so that posted runnables return. Listeners are detached before the
    // manager, helper and focus sink are released. The ancestor's weak reference is cleared only
    // if it still points to this instance.
    destroyed = true
    pendingFocusDispatch = false
    editText?.setOnFocusChangeListener(null)
    editText?.setOnEditorActionListener(null)
    editText?.setOnTouchListener(null)
    keyboardManager?.unregisterClient(this)
    keyboardManager = null
    adjustPositionHelper?.destroy()
    adjustPositionHelper = null
    removeAndroidEditorFocusSink(blurFocusSink)
    blurFocusSink = null
    var parentChain = element.parentElement
    while (parentChain != null) {
      if (parentChain is UniTextareaElement) {
        if (parentChain.textareaView?.get() == this) {
          parentChain.textareaView = null
        }
        break
      }
      parentChain = parentChain.parentElement
    }
    rootView = null
    editText = null
    UTSAndroid.destroyInstance(this)
  }
}
