/*
 * Hosts an Android EditText as the native view of a uni-app input element. It applies props and
 * styles pushed from the element, and reports input, focus, blur, change, confirm and
 * keyboardheightchange events back through element.dispatchEvent. Construction registers the
 * instance with the nearest UniInputElement ancestor, builds and binds the EditText, then applies
 * every initial prop inside one beginUpdateBatch/endUpdateBatch pair, so typeface and height
 * refreshes run once. Focus changes drive a keyboard manager obtained from
 * UniAndroidKeyboardManager.acquire and an adjust-position helper; keyboard heights arriving
 * through onKeyboardHeightChangedFromManager release a deferred focus event and shift the input.
 * Selection, cursor and scroll requests are coalesced onto runnables posted to the EditText, and
 * destroy detaches everything and leaves later updates as no-ops.
 */
package uts.sdk.modules.DCloudUniForm

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import io.dcloud.uniappxv.runtime.DOMRect
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniLayoutSize
import io.dcloud.uniappxv.runtime.UniNativeMeasureSpecification
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.div
import io.dcloud.uts.inc
import io.dcloud.uts.indexOf
import io.dcloud.uts.isNaN
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.plus
import io.dcloud.uts.substring
import io.dcloud.uts.times
import io.dcloud.uts.toString
import io.dcloud.uts.toUpperCase

import java.lang.ref.WeakReference

/**
 * The initial style strings are kept as fields for applyInitialTextStyleBeforeBind, while the
 * other initial values are only forwarded to applyInitialInputProps; parameters typed Any are read
 * through toBoolean. As a UniAndroidKeyboardClient the instance receives keyboard height changes
 * and answers the logical window height query.
 */
open class NativeInputView(
	private val element: UniNativeViewElement,
	private val initialFontSize: String?,
	private val initialColor: String?,
	private val initialLetterSpacing: String?,
	private val initialFontWeight: String?,
	private val initialFontStyle: String?,
	private val initialFontFamily: String?,
	private val initialTextAlign: String?,
	private val initialDirection: String?,
	initialValue: String,
	initialType: String,
	initialDisabled: Any,
	initialSelectionStart: Number,
	initialSelectionEnd: Number,
	initialAutoFocus: Any,
	initialFocus: Any,
	initialCursor: Number,
	initialConfirmType: String,
	initialConfirmHold: Any,
	initialAdjustPosition: Any,
	initialHoldKeyboard: Any,
	initialPassword: Any,
	initialMaxLength: Number,
	initialCursorColor: String,
	initialCursorSpacing: Number
) : UniAndroidKeyboardClient {
	/**
	 * Set only by destroy; delayed runnables and the focus listener check it so they do nothing
	 * after teardown.
	 */
	private var destroyed = false
	/**
	 * Last known keyboard height; zero or less means no keyboard yet, which makes
	 * dispatchFocusWhenReady defer the focus event and skips position adjustment.
	 */
	private var keyboardHeight: Number = 0
	/**
	 * Passed with the keyboard height on every adjustForKeyboardHeight call.
	 */
	private var cursorSpacing: Number = 0
	/**
	 * True from focus gain to focus loss in the focus listener; keyboard height changes and the
	 * delayed focus dispatch only act while it is set.
	 */
	private var isFocusing = false
	/**
	 * While true, applyTypeface and refreshInputHeightForStyleChange only raise pending flags
	 * instead of working.
	 */
	private var isBatchUpdating = false
	/**
	 * Raised when a style change inside a batch needs remeasuring; endUpdateBatch consumes it.
	 */
	private var pendingBatchHeightRefresh = false
	// 批量更新期间暂缓应用字体，结束时统一应用。
	private var pendingBatchTypefaceApply = false
	/**
	 * Nullable because destroy releases it; every use goes through a safe call.
	 */
	private var adjustPositionHelper: UniAndroidAdjustPositionHelper? = null
	private var keyboardManager: UniAndroidKeyboardManager? = null
	/**
	 * Root view the keyboard manager observes; resolveNativeWindowHeight prefers its height.
	 */
	private var rootView: View? = null
	/**
	 * Stays null when the element has no activity, and every update method then returns early.
	 */
	private var editText: EditText? = null
	/**
	 * Built once in bindView and recolored by applyCursorColorIfNeeded.
	 */
	private var cursorDrawable: GradientDrawable? = null
	/**
	 * Any negative value means unlimited; used both by the TextWatcher truncation and by the
	 * length filter.
	 */
	private var maxLength: Number = -1
	// 保存本次获焦时的原始 value；blur 时值有变化才补发 change。
	private var beginEditValue: String = ""
	/**
	 * When false, keyboard heights never shift the input and the element position is reset.
	 */
	private var adjustPosition = true
	/**
	 * -1 means no pending start; only values of 0 or more schedule a selection request.
	 */
	private var pendingSelectionStart: Number = -1
	/**
	 * -1 means no pending end, mirroring pendingSelectionStart.
	 */
	private var pendingSelectionEnd: Number = -1
	/**
	 * -2 means no pending cursor, -1 means move to the end, 0 or more is an offset.
	 */
	private var pendingCursorPosition: Number = -2
	// 键盘高度尚未就绪时延后派发 focus。
	private var pendingFocusDispatch = false
	/**
	 * Last type prop; "none" suppresses the soft keyboard, and "password" or "safe-password" turn
	 * on the password transformation.
	 */
	private var currentType = "text"
	/**
	 * Password prop, kept apart from currentType so turning it off can restore the type's own
	 * inputType.
	 */
	private var isPassword = false
	/**
	 * Only "left", "center", "right" or null; null lets the direction decide the gravity.
	 */
	private var textAlignValue: String? = null
	private var directionValue: String = "ltr"
	/**
	 * Used whenever cursorColorValue is empty.
	 */
	private var defaultCursorColor = "#3393E2"
	private var cursorColorValue: String = ""
	/**
	 * The three font fields are cached so applyTypeface always resolves family, weight and style
	 * together.
	 */
	private var fontWeightStyleValue: String? = null
	private var fontStyleStyleValue: String? = null
	private var fontFamilyStyleValue: String? = null
	/**
	 * Bumped by each showKeyboard and each explicit blur; a delayed focus request runs only if the
	 * revision it captured is still current.
	 */
	private var focusRequestRevision: Number = 0
	/**
	 * Ensures at most one applySelectionRequest runnable is posted at a time.
	 */
	private var pendingSelectionApply = false
	/**
	 * Ensures at most one applyInputTextScroll runnable is posted at a time.
	 */
	private var pendingInputTextScroll = false
	/**
	 * Written by both updateConfirmHold and updateHoldKeyboard; keeps the keyboard open after
	 * confirm and on outside page touches.
	 */
	private var holdKeyboard = false
	// 输入框失焦时使用的焦点接收器。
	private var blurFocusSink: View? = null
	// 首帧 preDraw 阻止绘制的次数，最多 3 次。
	private var firstFramePreDrawBlockCount: Number = 0
	/**
	 * -1 until the measure callback first runs; the first-frame guard falls back to the intrinsic
	 * height while it is not positive.
	 */
	private var lastMeasuredInputHeight: Number = -1
	/**
	 * Keeps the measure callback from being registered twice.
	 */
	private var hasInputMeasureCallback = false

	/**
	 * The order matters: bindView must create the EditText before applyInitialInputProps, because
	 * almost every update method returns early while editText is null.
	 */
	init {
		// 在最近的父 UniInputElement 上以弱引用登记当前输入框。
		var current: UniElement? = element.parentElement
		// The walk stops at the first UniInputElement ancestor; if there is none, nothing is
		// registered.
		while (current != null) {
			if (current is UniInputElement) {
				current.inputView = WeakReference(this)
				break
			}
			current = current.parentElement
		}
		// The lambda handed to the helper clamps any value it receives to at least 0, so -12
		// becomes 0 and 30 stays 30.
		adjustPositionHelper = UniAndroidAdjustPositionHelper(element) { value: Number ->
			io.dcloud.uts.Math.max(0, value)
		}
		adjustPositionHelper?.setAllowRootTranslateAfterParentScroll(true)
		bindView()
		applyInitialInputProps(
			initialValue,
			initialType,
			initialDisabled,
			initialSelectionStart,
			initialSelectionEnd,
			initialAutoFocus,
			initialFocus,
			initialCursor,
			initialConfirmType,
			initialConfirmHold,
			initialAdjustPosition,
			initialHoldKeyboard,
			initialPassword,
			initialMaxLength,
			initialCursorColor,
			initialCursorSpacing,
		)
	}

	// 初始属性在一次批量更新内下发。
	private fun applyInitialInputProps(
		initialValue: String,
		initialType: String,
		initialDisabled: Any,
		initialSelectionStart: Number,
		initialSelectionEnd: Number,
		initialAutoFocus: Any,
		initialFocus: Any,
		initialCursor: Number,
		initialConfirmType: String,
		initialConfirmHold: Any,
		initialAdjustPosition: Any,
		initialHoldKeyboard: Any,
		initialPassword: Any,
		initialMaxLength: Number,
		initialCursorColor: String,
		initialCursorSpacing: Number,
	) {
		beginUpdateBatch()
		// The value is set before the selection and cursor props; those are applied in a posted
		// runnable that clamps against the new text length.
		updateValue(initialValue)
		updateType(initialType)
		updateDisabled(initialDisabled)
		updateSelectionStart(initialSelectionStart)
		updateSelectionEnd(initialSelectionEnd)
		updateAutoFocus(initialAutoFocus)
		updateFocus(initialFocus)
		updateCursor(initialCursor)
		updateConfirmType(initialConfirmType)
		updateConfirmHold(initialConfirmHold)
		updateAdjustPosition(initialAdjustPosition)
		updateHoldKeyboard(initialHoldKeyboard)
		// Runs after updateType: true overrides the inputType chosen for the type, and false
		// reapplies currentType through updateType.
		updatePassword(initialPassword)
		updateMaxLength(initialMaxLength)
		updateCursorColor(initialCursorColor)
		updateCursorSpacing(initialCursorSpacing)
		// Closing the batch applies any deferred typeface, or else any deferred height refresh,
		// exactly once.
		endUpdateBatch()
	}

	private fun bindView() {
		// Without an activity no EditText is created and the instance stays inert.
		val activity = element.androidActivity ?: return
		editText = EditText(activity)
		editText?.setBackgroundColor(Color.TRANSPARENT)
		// The drawable starts with the default color; applyCursorColorIfNeeded later recolors it
		// from the cursor-color prop.
		cursorDrawable = createAndroidCursorDrawable(editText!!, Color.parseColor(defaultCursorColor))
		applyAndroidCursorDrawable(editText!!, cursorDrawable!!, Color.parseColor(defaultCursorColor))
		editText?.setTextColor(Color.BLACK)
		editText?.setGravity(Gravity.CENTER_VERTICAL)
		// 去掉 EditText 默认内边距。
		editText?.setPadding(0, 0, 0, 0)
		editText?.includeFontPadding = false
		editText?.maxLines = 1
		syncInputSingleLineState()
		// 初始文本样式在首次 bindAndroidView 前写入。
		applyInitialTextStyleBeforeBind()
		// Registered before bindAndroidView so the element's first measure already uses
		// resolveMeasuredInputHeight.
		ensureInputMeasureCallback()
		addTextWatcher()
		setTouchListener()
		setInputScrollListener()
		setFocusChangeListener()
		setEditorActionListener()
		// Binding comes after the listeners and initial text style, so the first layout sees the
		// final text size and typeface.
		element.bindAndroidView(editText!!)
		// Installed after binding, when the EditText has a view tree to observe.
		installFirstFrameHeightGuard()
		ensureKeyboardLayoutObserver()
	}

	// 测量高度由 resolveMeasuredInputHeight 决定，并记录给首帧 preDraw 守护使用。
	private fun ensureInputMeasureCallback() {
		// Repeated calls return here, so only one measure callback is ever set on the element.
		if (hasInputMeasureCallback) {
			return
		}
		hasInputMeasureCallback = true
		// Width passes through from the specification unchanged; only the height is computed here
		// and cached for the preDraw guard.
		element.setMeasureCallback { specification: UniNativeMeasureSpecification ->
			lastMeasuredInputHeight = resolveMeasuredInputHeight(specification)
			UniLayoutSize(specification.width, lastMeasuredInputHeight.toFloat())
		}
	}

	/**
	 * Installs a one-shot preDraw listener that holds back drawing while the laid-out height is
	 * below the expected height. Example: preferred 48, actual 30 and a block count of 0 raise the
	 * count to 1, remeasure and skip the frame; after three skipped frames the frame is drawn
	 * anyway and the listener removes itself.
	 */
	private fun installFirstFrameHeightGuard() {
		val inputView = editText ?: return
		inputView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
			override fun onPreDraw(): Boolean {
				val preferredHeight = if (lastMeasuredInputHeight > 0) {
					lastMeasuredInputHeight
				} else {
					resolveInputSingleLineNativeHeight()
				}
				// Falls back to the parent's height when the EditText has no height yet or the
				// parent is shorter; an EditText of 48 in a parent of 30 counts as 30.
				var actualHeight = inputView.height
				val parent = inputView.parent
				if (parent is View) {
					val parentHeight = parent.height
					if (actualHeight <= 0 || parentHeight < actualHeight) {
						actualHeight = parentHeight
					}
				}
				// 实际高度小于预期高度时最多阻止 3 次绘制并重新测量。
				if (preferredHeight > 0 && actualHeight < preferredHeight && firstFramePreDrawBlockCount < 3) {
					firstFramePreDrawBlockCount++
					invalidateInputMeasure()
					return false
				}
				// Removed as soon as the height suffices or three frames were skipped, so later
				// frames are never held back.
				inputView.viewTreeObserver.removeOnPreDrawListener(this)
				return true
			}
		})
	}

	// Exactly 取给定高度，其余取单行文本的原生高度，AtMost 时不超过上限。
	private fun resolveMeasuredInputHeight(res: UniNativeMeasureSpecification): Number {
		// The mode is compared through its string form, so only "Exactly" and "AtMost" are special
		// and any other mode uses the intrinsic height.
		val heightMode = res.heightMode.toString()
		if (heightMode == "Exactly") {
			return io.dcloud.uts.Math.max(0, res.height)
		}
		val intrinsicHeight = resolveInputSingleLineNativeHeight()
		return io.dcloud.uts.Math.max(
			0,
			if (heightMode == "AtMost" && res.height >= 0f) {
				io.dcloud.uts.Math.min(intrinsicHeight, res.height)
			} else {
				intrinsicHeight
			},
		)
	}

	// 按当前字号和字体计算单行文本高度，再加上上下内边距。
	private fun resolveInputSingleLineNativeHeight(): Number {
		val inputView = editText ?: return 0
		// A fresh paint copies density, text size and typeface from the EditText, so the result
		// follows the current style; getFontMetricsInt with null returns the font's line spacing
		// for those settings.
		val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
		textPaint.density = inputView.resources.displayMetrics.density
		textPaint.textSize = inputView.textSize
		textPaint.typeface = inputView.typeface
		val fontHeight = kotlin.math.max(0, textPaint.getFontMetricsInt(null))
		// Compound padding is the view padding plus any compound drawables; bindView zeroes the
		// padding, so usually only the font height counts.
		return fontHeight + inputView.compoundPaddingTop + inputView.compoundPaddingBottom
	}

	private fun invalidateInputMeasure() {
		// The element is marked dirty before the null check, so a remeasure is requested even when
		// no EditText is left.
		element.setDirty()
		val inputView = editText ?: return
		inputView.requestLayout()
		inputView.invalidate()
	}

	// 文本变化通过 TextWatcher 派发 input 事件。
	private fun addTextWatcher() {
		val inputView = editText ?: return
		inputView.addTextChangedListener(object : TextWatcher {
			// A setText call inside this callback re-enters the watcher with the shortened text,
			// which then passes the length check and dispatches input; the early return keeps the
			// over-long text from being dispatched. Example: maxLength 5 and "abcdefg" become
			// "abcde".
			override fun afterTextChanged(s: Editable) {
				val text = s.toString(10)
				// maxLength 为负数表示不限制；超长时截断文本并把光标移到末尾。
				if (maxLength >= 0 && text.length > maxLength) {
					val normalizedText = text.substring(0, maxLength)
					editText?.setText(normalizedText)
					editText?.setSelection(normalizedText.length)
					return
				}
				val cursor = editText?.selectionStart ?: 0
				// Scroll is synced before dispatching, so the cursor stays visible whatever the
				// listener does.
				syncInputTextScrollIfNeeded()
				dispatchInput(text, cursor)
			}

			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
				// 不处理输入前事件。
			}

			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
				// 最终值在 afterTextChanged 中派发。
			}
		})
	}

	/**
	 * Down, up and cancel touches are written to UniAndroidEditorTouchCache for this element, the
	 * cache that handlePageTouchEndFocus queries; returning false leaves the touch to the
	 * EditText.
	 */
	private fun setTouchListener() {
		val inputView = editText ?: return
		inputView.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(v: View, event: MotionEvent): Boolean {
				when (event.actionMasked) {
					MotionEvent.ACTION_DOWN,
					MotionEvent.ACTION_UP,
					MotionEvent.ACTION_CANCEL -> UniAndroidEditorTouchCache.recordNativeTouch(element)
				}
				return false
			}
		})
	}

	private fun setFocusChangeListener() {
		val inputView = editText ?: return
		inputView.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
			if (destroyed || editText == null) {
				return@OnFocusChangeListener
			}
			if (hasFocus) {
				isFocusing = true
				applyCursorColorIfNeeded()
				// Snapshot of the text at focus time, compared on blur to decide whether change
				// fires.
				beginEditValue = editText?.text?.toString(10) ?: ""
				trace(
					"focus hasFocus=true keyboardHeight=" + keyboardHeight.toString(10) +
						" adjustPosition=" + adjustPosition +
						" cursorSpacing=" + cursorSpacing.toString(10),
				)
				// The observer is ensured before registering as focused client, so keyboardManager
				// belongs to the current root view; the manager's height replaces the cached one
				// only when a manager exists.
				ensureKeyboardLayoutObserver()
				keyboardManager?.setFocusedClient(this@NativeInputView)
				keyboardHeight = keyboardManager?.keyboardHeight ?: keyboardHeight
				adjustPositionHelper?.prepareForEditing()
				// Inside a list-view ancestor the input is not scrolled on screen here.
				if (!isInsideListView()) {
					revealFocusedInput()
				}
				// The focus event is sent or deferred before the position adjustment, so it is
				// never delayed by it.
				dispatchFocusWhenReady()
				// 已知键盘高度时立即上推输入框。
				if (keyboardHeight > 0 && adjustPosition) {
					trace(
						"focus invokingAdjust keyboardHeight=" + keyboardHeight.toString(10) +
							" cursorSpacing=" + cursorSpacing.toString(10),
					)
					adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
					trace(
						"focus invokedAdjust keyboardHeight=" + keyboardHeight.toString(10) +
							" cursorSpacing=" + cursorSpacing.toString(10),
					)
				}
				return@OnFocusChangeListener
			}
			// Clearing the pending flag stops a deferred focus event from firing after blur.
			// Events go out as blur, then change only if the text differs: "ab" at focus and "abc"
			// at blur give blur then change "abc"; equal text gives blur only.
			isFocusing = false
			pendingFocusDispatch = false
			val finalValue = editText?.text?.toString(10) ?: ""
			val cursor = editText?.selectionStart ?: 0
			trace(
				"focus hasFocus=false keyboardHeight=" + keyboardHeight.toString(10) +
					" adjustPosition=" + adjustPosition +
					" cursorSpacing=" + cursorSpacing.toString(10) +
					" cursor=" + cursor,
			)
			keyboardManager?.notifyBlur(this@NativeInputView)
			adjustPositionHelper?.resetElementPosition()
			dispatchBlur(finalValue, cursor)
			// blur 时值与获焦时不同则补发 change。
			if (beginEditValue != finalValue) {
				dispatchChange(finalValue)
			}
			beginEditValue = ""
		}
	}

	// 键盘高度尚未就绪时延迟 180ms 再派发 focus，期间收到键盘高度则提前派发。
	private fun dispatchFocusWhenReady() {
		// Sends focus at once when the type is "none" or a keyboard height is known. Otherwise it
		// waits: whichever comes first, a positive height in onKeyboardHeightChangedFromManager or
		// this 180 ms timer, sends the event and clears pendingFocusDispatch, so the other does
		// nothing. The timer path reports the height known then, which may be 0.
		if (destroyed || editText == null || !isFocusing) {
			return
		}
		if (currentType != "none" && keyboardHeight <= 0) {
			pendingFocusDispatch = true
			editText?.postDelayed({
				val inputView = editText
				if (!destroyed && inputView != null && pendingFocusDispatch && isFocusing) {
					pendingFocusDispatch = false
					dispatchFocus(keyboardHeight, inputView.text?.toString(10) ?: "")
				}
			}, 180)
			return
		}
		pendingFocusDispatch = false
		dispatchFocus(keyboardHeight, editText?.text?.toString(10) ?: "")
	}

	private fun syncInputTextScrollIfNeeded() {
		// RTL inputs are never scrolled here; center and right alignment use the posted path,
		// everything else the immediate left-aligned path.
		if (directionValue == "rtl") {
			return
		}
		if (shouldSyncInputTextScroll()) {
			scheduleInputTextScrollSync()
			return
		}
		syncLeftInputCursorScroll()
	}

	// 左对齐输入框让光标保持在可见范围内。
	private fun syncLeftInputCursorScroll() {
		// Example: viewport 200, scrollX 0, cursorX 260 make the target 60, and a line right edge
		// of 300 caps it at 100, so the view scrolls to 60; with cursorX 40 and scrollX 60 the
		// target becomes 40. Lines shorter than the viewport clamp to 0.
		val inputView = editText
		if (destroyed || inputView == null || resolveInputHorizontalGravity() != Gravity.LEFT) {
			return
		}
		val textLayout = inputView.layout ?: return
		val viewportWidth = inputView.width - inputView.compoundPaddingLeft - inputView.compoundPaddingRight
		if (viewportWidth <= 0) {
			return
		}
		val textLength = inputView.text?.length ?: 0
		// Uses selectionEnd, then selectionStart, then the text length when both are negative,
		// clamped to the range 0 to length.
		var cursor = inputView.selectionEnd
		if (cursor < 0) {
			cursor = inputView.selectionStart
		}
		cursor = io.dcloud.uts.Math.min(
			io.dcloud.uts.Math.max(0, if (cursor < 0) textLength else cursor),
			textLength,
		).toInt()
		val lineRight: Number = io.dcloud.uts.Math.ceil(textLayout.getLineRight(textLayout.getLineForOffset(cursor)))
		val cursorX = textLayout.getPrimaryHorizontal(cursor)
		var targetScrollX: Number = inputView.scrollX
		if (cursorX - targetScrollX > viewportWidth) {
			targetScrollX = cursorX - viewportWidth
		} else if (cursorX < targetScrollX) {
			targetScrollX = cursorX
		}
		val maxScrollX = lineRight - viewportWidth
		val safeScrollX = io.dcloud.uts.Math.min(
			io.dcloud.uts.Math.max(0, targetScrollX),
			io.dcloud.uts.Math.max(0, maxScrollX),
		).toInt()
		if (safeScrollX != inputView.scrollX) {
			inputView.scrollTo(safeScrollX, 0)
		}
	}

	/**
	 * However often it is requested before then, applyInputTextScroll runs once on a later
	 * main-thread turn.
	 */
	private fun scheduleInputTextScrollSync() {
		val inputView = editText ?: return
		if (pendingInputTextScroll) {
			return
		}
		pendingInputTextScroll = true
		inputView.post {
			pendingInputTextScroll = false
			applyInputTextScroll()
		}
	}

	// 居中/右对齐输入框：文本未超宽时按对齐方式定位，超宽时跟随光标。
	private fun applyInputTextScroll() {
		val inputView = editText
		if (destroyed || inputView == null || directionValue == "rtl" || !shouldSyncInputTextScroll()) {
			return
		}
		val textLayout = inputView.layout ?: return
		val textLength = inputView.text?.length ?: 0
		val selectionStart = inputView.selectionStart
		val cursor = io.dcloud.uts.Math.min(
			io.dcloud.uts.Math.max(0, if (selectionStart < 0) textLength else selectionStart),
			textLength,
		).toInt()
		val lineIndex = textLayout.getLineForOffset(cursor)
		var targetScrollX: Number = io.dcloud.uts.Math.floor(textLayout.getLineLeft(lineIndex))
		val lineRight: Number = io.dcloud.uts.Math.ceil(textLayout.getLineRight(lineIndex))
		val textWidth = lineRight - targetScrollX
		val viewportWidth = inputView.width - inputView.compoundPaddingLeft - inputView.compoundPaddingRight
		if (viewportWidth <= 0) {
			return
		}
		inputView.scrollX
		val horizontalGravity = inputView.gravity and Gravity.HORIZONTAL_GRAVITY_MASK
		if (textWidth <= viewportWidth) {
			if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
				targetScrollX = targetScrollX - (viewportWidth - textWidth) / 2.0
			} else if (horizontalGravity == Gravity.RIGHT) {
				targetScrollX = lineRight - viewportWidth
			}
		} else {
			val cursorX = textLayout.getPrimaryHorizontal(cursor)
			val maxScrollX = lineRight - viewportWidth
			val cursorScrollX: Number = cursorX - viewportWidth + 4
			if (cursorScrollX >= targetScrollX) {
				targetScrollX = if (cursorScrollX > maxScrollX) maxScrollX else cursorScrollX
			}
		}
		val safeScrollX = targetScrollX.toInt()
		if (safeScrollX != inputView.scrollX) {
			inputView.scrollTo(safeScrollX, 0)
		}
	}

	// 单行输入框的纵向滚动固定在 resolveInputVerticalScrollY 给出的位置。
	private fun setInputScrollListener() {
		// Any vertical scroll is snapped back to the resolved value; setting scrollY re-enters the
		// listener with a matching value, so it settles after one correction.
		val inputView = editText ?: return
		inputView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
			val scrollView = v as? EditText ?: return@setOnScrollChangeListener
			val targetScrollY = resolveInputVerticalScrollY(scrollView)
			if (scrollY != targetScrollY) {
				scrollView.scrollY = targetScrollY
			}
		}
	}

	// 文本布局高于可见高度时，返回让文本底部对齐可见区域的 scrollY。
	private fun resolveInputVerticalScrollY(inputView: EditText): Int {
		// Example: layout height 60 in a content height of 48 gives 12; a layout that fits, or no
		// layout or content height, gives 0.
		val layout = inputView.layout ?: return 0
		val contentHeight = inputView.height - inputView.compoundPaddingTop - inputView.compoundPaddingBottom
		if (contentHeight <= 0) {
			return 0
		}
		return kotlin.math.max(0, layout.height - contentHeight)
	}

	/**
	 * Does nothing while the current manager already observes the resolved root; otherwise it
	 * acquires a manager for that root and takes over its current keyboard height.
	 */
	private fun ensureKeyboardLayoutObserver() {
		val observeRootView = resolveKeyboardObserverRootView()
		if (observeRootView == null) {
			trace("ensureKeyboardLayoutObserver skip reason=noRootView")
			return
		}
		if (keyboardManager?.isObservingRootView(observeRootView) == true) {
			return
		}
		rootView = observeRootView
		val manager = UniAndroidKeyboardManager.acquire(observeRootView, this@NativeInputView)
		keyboardManager = manager
		keyboardHeight = manager.keyboardHeight
		trace("ensureKeyboardLayoutObserver attached rootHeight=" + observeRootView.height)
	}

	/**
	 * The activity's decor view is preferred; without an activity the EditText's root view is
	 * used, or null when there is no EditText.
	 */
	private fun resolveKeyboardObserverRootView(): View? {
		val activity = element.androidActivity
		if (activity != null) {
			val decorView = activity.window.decorView
			trace("resolveKeyboardObserverRootView source=decor height=" + decorView.height)
			return decorView
		}
		val inputView = editText ?: return null
		val editTextRootView = inputView.rootView
		editTextRootView?.let {
			trace("resolveKeyboardObserverRootView source=editTextRoot height=" + it.height)
		}
		return editTextRootView
	}

	/**
	 * Logical height of the page, the second height handed to convertAndroidLogicalToNativePx next
	 * to the native window height.
	 */
	override fun getKeyboardLogicalWindowHeight(): Number {
		return element.uniPage.height
	}

	// 优先取键盘监听的根视图高度，否则取 decorView 高度。
	private fun resolveNativeWindowHeight(): Number {
		// Without an observed root or an activity the height is 0.
		rootView?.let {
			return it.height
		}
		val activity = element.androidActivity ?: return 0
		return activity.window.decorView.height
	}

	/**
	 * Example: with focus pending and height 300, the focus event goes out with 300, then
	 * keyboardheightchange, then the position is adjusted if adjustPosition is on and the input is
	 * focused. A height of 0 or less resets the session position whatever adjustPosition says.
	 */
	override fun onKeyboardHeightChangedFromManager(height: Number, duration: Number) {
		keyboardHeight = height
		if (pendingFocusDispatch && height > 0) {
			pendingFocusDispatch = false
			dispatchFocus(height, editText?.text?.toString(10) ?: "")
		}
		dispatchKeyboardHeightChange(height, duration)
		if (height <= 0) {
			adjustPositionHelper?.resetSessionPosition()
		} else if (adjustPosition && isFocusing) {
			trace(
				"keyboardManager invokingAdjust keyboardHeight=" + height.toString(10) +
					" cursorSpacing=" + cursorSpacing.toString(10),
			)
			adjustPositionHelper?.adjustForKeyboardHeight(height, cursorSpacing)
			trace(
				"keyboardManager invokedAdjust keyboardHeight=" + height.toString(10) +
					" cursorSpacing=" + cursorSpacing.toString(10),
			)
		}
	}

	// 延迟 50ms 请求焦点并弹出键盘；期间有新的焦点请求则放弃本次。
	private fun showKeyboard() {
		// After a 50 ms delay it requests focus, reveals the input outside list-views and shows
		// the soft keyboard.
		if (editText == null) {
			return
		}
		val activity = element.androidActivity ?: return
		val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		val inputView = editText ?: return
		// The captured revision lets any later showKeyboard or explicit blur cancel this delayed
		// request.
		focusRequestRevision = focusRequestRevision + 1
		val revision = focusRequestRevision
		inputView.postDelayed({
			val currentView = editText
			if (!destroyed && currentView != null && numberEquals(revision, focusRequestRevision)) {
				currentView.requestFocus()
				if (!isInsideListView()) {
					revealFocusedInput()
				}
				// With type "none" the view still takes focus but no soft keyboard is requested.
				if (!destroyed && currentType != "none") {
					imm.showSoftInput(currentView, InputMethodManager.SHOW_IMPLICIT)
				}
			}
		}, 50)
	}

	// 延迟一帧收起软键盘。
	private fun hideKeyboard() {
		// Not tied to focusRequestRevision, so a scheduled hide still runs if focus is requested
		// again within 16 ms.
		if (editText == null) {
			return
		}
		val activity = element.androidActivity ?: return
		val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		val inputView = editText ?: return
		inputView.postDelayed(object : Runnable {
			override fun run() {
				manager.hideSoftInputFromWindow(inputView.windowToken, 0)
			}
		}, 16)
	}

	// 把父元素超出输入框的区域一并请求滚入可见范围。
	private fun revealFocusedInput() {
		// The local drawing rect is widened by the parent overflow found by
		// resolveInputVisualRect. Example: element at y 100 with height 40 inside a parent at y 90
		// with height 70 gives a top gap of 10 and a bottom gap of 20, each converted to native px
		// and rounded up before requestRectangleOnScreen.
		val inputView = editText ?: return
		val rect = Rect()
		inputView.getDrawingRect(rect)
		val elementRect = element.boundingClientRect
		val visualRect = resolveInputVisualRect(elementRect)
		val windowHeight = resolveNativeWindowHeight()
		val keyboardWindowHeight = getKeyboardLogicalWindowHeight()
		val topGap = elementRect.y - visualRect.y
		val bottomGap = (visualRect.y + visualRect.height) - (elementRect.y + elementRect.height)
		if (topGap > 0) {
			rect.top -= io.dcloud.uts.Math.ceil(
				convertAndroidLogicalToNativePx(topGap, windowHeight, keyboardWindowHeight),
			).toInt()
		}
		if (bottomGap > 0) {
			rect.bottom += io.dcloud.uts.Math.ceil(
				convertAndroidLogicalToNativePx(bottomGap, windowHeight, keyboardWindowHeight),
			).toInt()
		}
		inputView.requestRectangleOnScreen(rect, /* immediate= */ true)
	}

	// 在到达可滚动父元素前，若某个父元素超出输入框区域，则以该父元素区域为可见区域。
	private fun resolveInputVisualRect(elementRect: DOMRect): DOMRect {
		// Checks ancestors nearest first and stops at the first scrollable tag; the first ancestor
		// that starts higher, ends lower or is taller than the input is returned.
		var currentElement: UniElement? = element.parentElement
		while (currentElement != null && !isScrollAbleTagName(currentElement.tagName)) {
			val parentRect = currentElement.boundingClientRect
			val parentBottom = parentRect.y + parentRect.height
			val elementBottom = elementRect.y + elementRect.height
			val parentPassesThroughInput =
				parentRect.y < elementRect.y ||
					parentBottom > elementBottom ||
					parentRect.height > elementRect.height
			if (parentPassesThroughInput) {
				return parentRect
			}
			currentElement = currentElement.parentElement
		}
		return elementRect
	}

	/**
	 * Tags are upper-cased and any ancestor tag containing LIST-VIEW or LISTVIEW counts.
	 */
	private fun isInsideListView(): Boolean {
		var currentElement: UniElement? = element.parentElement
		while (currentElement != null) {
			val tagName = currentElement.tagName.toUpperCase()
			if (tagName == "LIST-VIEW" || tagName == "LISTVIEW" ||
				tagName.indexOf("LIST-VIEW") >= 0 || tagName.indexOf("LISTVIEW") >= 0
			) {
				return true
			}
			currentElement = currentElement.parentElement
		}
		return false
	}

	/**
	 * Every listed action dispatches confirm and consumes the event; any other action id returns
	 * false and keeps the default handling.
	 */
	private fun setEditorActionListener() {
		val inputView = editText ?: return
		// go/search/send/next/done 动作派发 confirm 事件。
		inputView.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE ||
				actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_SEND ||
				actionId == EditorInfo.IME_ACTION_GO ||
				actionId == EditorInfo.IME_ACTION_NEXT
			) {
				dispatchConfirm(editText?.text?.toString(10) ?: "")
				// Confirm never blurs the input; it only hides the keyboard unless holdKeyboard is
				// set.
				if (!holdKeyboard) {
					hideKeyboard()
				}
				return@OnEditorActionListener true
			}
			false
		})
	}

	/**
	 * Each dispatch helper builds a fresh detail object: blur and input carry value and cursor,
	 * change and confirm carry value, focus carries height and value, keyboardheightchange carries
	 * height and duration.
	 */
	private fun dispatchBlur(value: String, cursor: Number) {
		val detail = UTSJSONObject()
		detail.set("value", value)
		detail.set("cursor", cursor)
		element.dispatchEvent(UniNativeViewEvent("blur", detail))
	}

	private fun dispatchChange(value: String) {
		val detail = UTSJSONObject()
		detail.set("value", value)
		element.dispatchEvent(UniNativeViewEvent("change", detail))
	}

	private fun dispatchConfirm(value: String) {
		val detail = UTSJSONObject()
		detail.set("value", value)
		element.dispatchEvent(UniNativeViewEvent("confirm", detail))
	}

	private fun dispatchFocus(height: Number, value: String) {
		val detail = UTSJSONObject()
		detail.set("height", height)
		detail.set("value", value)
		element.dispatchEvent(UniNativeViewEvent("focus", detail))
	}

	private fun dispatchInput(value: String, cursor: Number) {
		val detail = UTSJSONObject()
		detail.set("value", value)
		detail.set("cursor", cursor)
		element.dispatchEvent(UniNativeViewEvent("input", detail))
	}

	private fun dispatchKeyboardHeightChange(height: Number, duration: Number) {
		val detail = UTSJSONObject()
		detail.set("height", height)
		detail.set("duration", duration)
		element.dispatchEvent(UniNativeViewEvent("keyboardheightchange", detail))
	}

	private fun trace(message: String) {
		// Every trace line gets the "native " prefix before going to logAndroidInputAdjust.
		logAndroidInputAdjust("native " + message)
	}

	open fun updateValue(value: String) {
		val inputView = editText ?: return
		// An unchanged value returns here; any real change goes through setText, which also fires
		// the TextWatcher and so an input event.
		if ((inputView.text?.toString(10) ?: "") == value) {
			return
		}
		val selectionStart = inputView.selectionStart
		val selectionEnd = inputView.selectionEnd
		inputView.setText(value)
		// Example: a caret at 5..5 and a new value of length 3 give 3..3.
		if (selectionStart >= 0 && selectionEnd >= 0) {
			// setText 后恢复原选区，避免光标落到末尾。
			val valueLength = editText?.text?.length ?: 0
			val nextStart = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, selectionStart), valueLength).toInt()
			val nextEnd = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, selectionEnd), valueLength).toInt()
			editText?.setSelection(nextStart, nextEnd)
		}
		syncInputTextScrollIfNeeded()
	}

	/**
	 * 更新输入框的键盘类型。
	 */
	open fun updateType(value: String) {
		// Precedence is "none", then the password prop, then the INPUT_TYPES entry, then plain
		// text without suggestions; an unknown type name falls to the last. Each branch then
		// reapplies single-line state, password transformation and cursor color after the
		// inputType change.
		val inputView = editText ?: return
		currentType = value
		// type=none 时获焦不弹出软键盘。
		inputView.showSoftInputOnFocus = value != "none"
		if (value == "none") {
			inputView.inputType = TEXT_INPUT_TYPE_NO_SUGGESTIONS
			syncInputSingleLineState()
			applyCursorColorIfNeeded()
			return
		}
		if (isPassword) {
			inputView.inputType = TEXT_INPUT_TYPE_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
			syncInputSingleLineState()
			applyCursorColorIfNeeded()
			return
		}
		val inputType = INPUT_TYPES[value] as Int?
		if (inputType != null) {
			inputView.inputType = inputType
			syncInputSingleLineState()
			applyCursorColorIfNeeded()
			return
		}
		inputView.inputType = TEXT_INPUT_TYPE_NO_SUGGESTIONS
		syncInputSingleLineState()
		applyCursorColorIfNeeded()
	}

	/**
	 * The enabled state is written only when it differs.
	 */
	open fun updateDisabled(value: Any) {
		val inputView = editText ?: return
		val isDisabled = toBoolean(value)
		val shouldEnable = !isDisabled
		if (inputView.isEnabled != shouldEnable) {
			inputView.isEnabled = shouldEnable
		}
	}

	/**
	 * A negative value only stores the sentinel; a request already posted reads the field when it
	 * runs, so the latest value wins.
	 */
	open fun updateSelectionEnd(value: Number) {
		pendingSelectionEnd = value
		if (value >= 0) {
			scheduleApplySelectionRequest()
		}
	}

	open fun updateSelectionStart(value: Number) {
		pendingSelectionStart = value
		if (value >= 0) {
			scheduleApplySelectionRequest()
		}
	}

	/**
	 * Shares the focus path with updateFocus, including its 50 ms delay.
	 */
	open fun updateAutoFocus(value: Any) {
		if (toBoolean(value) && editText != null) {
			showKeyboard()
		}
	}

	/**
	 * False acts only on a focused input: bumping the revision cancels a pending showKeyboard, and
	 * the sink returned by blurAndroidEditor is kept for reuse and released in destroy.
	 */
	open fun updateFocus(value: Any) {
		if (editText == null) {
			return
		}
		if (toBoolean(value)) {
			showKeyboard()
		} else if (isFocusing || editText?.isFocused ?: false) {
			focusRequestRevision = focusRequestRevision + 1
			blurFocusSink = blurAndroidEditor(editText!!, blurFocusSink)
			hideKeyboard()
		}
	}

	// 点击页面其他位置时让当前输入框失焦并收起键盘。
	open fun handlePageTouchEndFocus() {
		val inputView = editText ?: return
		if (!isFocusing && !inputView.isFocused) {
			return
		}
		// The input blurs only when the latest touch was outside the element, holdKeyboard is off
		// and this EditText is the current focus view.
		val isCurrentFocusView = isAndroidCurrentFocusView(element, inputView)
		if (!UniAndroidEditorTouchCache.isRecentTouchInsideElement(element) && !holdKeyboard && isCurrentFocusView) {
			focusRequestRevision = focusRequestRevision + 1
			blurFocusSink = blurAndroidEditor(inputView, blurFocusSink)
			hideKeyboard()
		}
	}

	open fun cacheEditorTouchEnd(clientX: Number, clientY: Number) {
		UniAndroidEditorTouchCache.recordTouchEnd(element, clientX, clientY)
	}

	/**
	 * Always schedules; the runnable acts only if the stored cursor is -1 or at least 0.
	 */
	open fun updateCursor(value: Number) {
		pendingCursorPosition = value
		scheduleApplySelectionRequest()
	}

	/**
	 * Unknown names fall back to IME_ACTION_DONE.
	 */
	open fun updateConfirmType(value: String) {
		if (editText == null) {
			return
		}
		val imeAction = CONFIRM_TYPES[value] as Int?
		if (imeAction != null) {
			editText?.imeOptions = imeAction
			return
		}
		editText?.imeOptions = EditorInfo.IME_ACTION_DONE
	}

	// confirmHold 控制确认时是否保持键盘。
	open fun updateConfirmHold(value: Any) {
		holdKeyboard = toBoolean(value)
	}

	// adjustPosition 控制键盘弹起时是否上推输入框。
	open fun updateAdjustPosition(value: Any) {
		// Turning it on while focused with a keyboard up adjusts at once; turning it off resets
		// the element position even when not focused.
		adjustPosition = toBoolean(value)
		trace(
			"updateAdjustPosition adjustPosition=" + adjustPosition +
				" keyboardHeight=" + keyboardHeight.toString(10) +
				" isFocusing=" + isFocusing +
				" cursorSpacing=" + cursorSpacing.toString(10),
		)
		if (adjustPosition && keyboardHeight > 0 && isFocusing) {
			adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
		} else if (!adjustPosition) {
			adjustPositionHelper?.resetElementPosition()
		}
	}

	open fun updateHoldKeyboard(value: Any) {
		holdKeyboard = toBoolean(value)
	}

	/**
	 * True forces the password inputType whatever the type; false restores the type through
	 * updateType, which still masks text for "password" and "safe-password" types.
	 */
	open fun updatePassword(value: Any) {
		if (editText == null) {
			return
		}
		isPassword = toBoolean(value)
		if (isPassword) {
			editText?.inputType = TEXT_INPUT_TYPE_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
			syncInputSingleLineState()
			applyCursorColorIfNeeded()
			return
		}
		updateType(currentType)
	}

	/**
	 * The field is stored before the null check. Example: 5 installs a single LengthFilter(5); -1
	 * installs an empty filter array.
	 */
	open fun updateMaxLength(value: Number) {
		maxLength = value
		if (editText == null) {
			return
		}
		if (value >= 0) {
			editText?.filters = arrayOf(InputFilter.LengthFilter(
				value.toInt(),
			))
			return
		}
		editText?.filters = arrayOf<InputFilter>()
	}

	/**
	 * The value is stored even without an EditText; an empty string later means the default color.
	 */
	open fun updateCursorColor(value: String) {
		cursorColorValue = value
		editText ?: return
		applyCursorColorIfNeeded()
	}

	/**
	 * Re-adjusts at once only when a keyboard is up, adjustPosition is on and the input is
	 * focused.
	 */
	open fun updateCursorSpacing(value: Number) {
		cursorSpacing = value
		trace(
			"updateCursorSpacing cursorSpacing=" + value.toString(10) +
				" keyboardHeight=" + keyboardHeight.toString(10) +
				" isFocusing=" + isFocusing +
				" adjustPosition=" + adjustPosition,
		)
		if (keyboardHeight > 0 && adjustPosition && isFocusing) {
			adjustPositionHelper?.adjustForKeyboardHeight(keyboardHeight, cursorSpacing)
		}
	}

	/**
	 * Null or empty values keep the current color; unparsable values are logged and ignored.
	 */
	open fun updateColor(value: String?) {
		if (editText == null || value == null || value == "") {
			return
		}
		val parsedColor: Int? = parseAndroidColorValue(value)
		if (parsedColor == null) {
			console.error("Invalid color value: ${value}")
			return
		}
		editText?.setTextColor(parsedColor)
	}

	open fun getEditText(): EditText? {
		return editText
	}

	open fun getValue(): String {
		return editText?.text?.toString(10) ?: ""
	}

	open fun updateFontSize(value: String?) {
		if (editText == null || value == null || value == "") {
			return
		}
		try {
			// "16px" and "16" both yield 16 logical units, converted to native px with the native
			// window height and the page's logical height; "abc" gives NaN, is logged and changes
			// nothing.
			val fontSizeLogicalValue: Number = if (value.endsWith("px")) {
				parseFloat(value.substring(0, value.length - 2))
			} else {
				parseFloat(value)
			}
			if (isNaN(fontSizeLogicalValue)) {
				console.error("Invalid font size value: ${value}")
				return
			}
			val fontSize = convertAndroidLogicalToNativePx(
				fontSizeLogicalValue,
				resolveNativeWindowHeight(),
				getKeyboardLogicalWindowHeight(),
			)
			editText?.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				fontSize.toFloat(),
			)
			editText?.requestLayout()
			editText?.invalidate()
			// Inside a batch this only marks the height for refresh at endUpdateBatch.
			refreshInputHeightForStyleChange()
			syncInputTextScrollIfNeeded()
		} catch (e: Exception) {
			console.error("Invalid font size value: ${value}")
		}
	}

	// 行高暂不处理。
	open fun updateLineHeight(value: String?) {}

	// 字体相关属性先缓存到字段，再统一应用字体。
	open fun updateFontWeight(value: String?) {
		// An unchanged value returns early, so identical updates never rebuild the typeface.
		if (editText == null || fontWeightStyleValue == value) {
			return
		}
		fontWeightStyleValue = value
		applyTypeface()
	}

	open fun updateFontStyle(value: String?) {
		if (editText == null || fontStyleStyleValue == value) {
			return
		}
		fontStyleStyleValue = value
		applyTypeface()
	}

	open fun updateFontFamily(value: String?) {
		if (editText == null || fontFamilyStyleValue == value) {
			return
		}
		fontFamilyStyleValue = value
		applyTypeface()
	}

	/**
	 * Called from bindView before any batch starts, so applyTypeface runs immediately. The font
	 * size comes first because letter spacing reads textSize, and the three font fields are set
	 * directly so the typeface is resolved only once.
	 */
	private fun applyInitialTextStyleBeforeBind() {
		if (editText == null) {
			return
		}
		updateFontSize(initialFontSize)
		updateColor(initialColor)
		updateLetterSpacing(initialLetterSpacing)
		fontWeightStyleValue = initialFontWeight
		fontStyleStyleValue = initialFontStyle
		fontFamilyStyleValue = initialFontFamily
		applyTypeface()
		updateTextAlign(initialTextAlign)
		updateDirection(initialDirection)
	}

	private fun applyTypeface() {
		if (editText == null) {
			return
		}
		// Inside a batch only the pending flag is raised and endUpdateBatch applies the typeface.
		if (isBatchUpdating) {
			pendingBatchTypefaceApply = true
			return
		}
		try {
			// If resolving fails the family is logged and the previous typeface stays.
			val typeface = resolveAndroidTypeface(fontFamilyStyleValue, fontWeightStyleValue, fontStyleStyleValue)
			editText?.setTypeface(typeface)
			editText?.requestLayout()
			editText?.invalidate()
			refreshInputHeightForStyleChange()
		} catch (e: Exception) {
			console.error("Invalid font style: ${fontFamilyStyleValue}")
			return
		}
	}

	open fun updateTextAlign(value: String?) {
		if (editText == null) {
			return
		}
		// Anything other than left, center or right becomes null, so the gravity follows the
		// direction.
		textAlignValue = when (value) {
			"left", "center", "right" -> value
			else -> null
		}
		applyInputTextDirection()
	}

	open fun updateDirection(value: String?) {
		if (editText == null) {
			return
		}
		// Every value except "rtl", null included, becomes "ltr".
		directionValue = if (value == "rtl") {
			"rtl"
		} else {
			"ltr"
		}
		applyInputTextDirection()
	}

	// letterSpacing 换算为像素后除以字号，得到 EditText 使用的 em 比例。
	open fun updateLetterSpacing(value: String?) {
		if (editText == null || value == null || value == "") {
			return
		}
		try {
			// "2px" is 2 logical units converted below, "0.1em" multiplies by the current textSize
			// (already native px), and a bare "2" is converted at once. Example: textSize 40 and
			// "0.1em" give 4 px and a letterSpacing of 0.1.
			val letterSpacing: Number = if (value.endsWith("px")) {
				parseFloat(value.substring(0, value.length - 2))
			} else if (value.endsWith("em")) {
				parseFloat(value.substring(0, value.length - 2)) * (editText?.textSize ?: 0f)
			} else {
				convertAndroidLogicalToNativePx(
					parseFloat(value),
					resolveNativeWindowHeight(),
					getKeyboardLogicalWindowHeight(),
				)
			}
			if (isNaN(letterSpacing)) {
				console.error("Invalid letter spacing value: ${value}")
				return
			}
			val letterSpacingPx = if (value.endsWith("px")) {
				convertAndroidLogicalToNativePx(
					letterSpacing,
					resolveNativeWindowHeight(),
					getKeyboardLogicalWindowHeight(),
				)
			} else {
				letterSpacing
			}
			val textSize = editText?.textSize ?: 0f
			editText?.letterSpacing = (letterSpacingPx / textSize).toFloat()
			editText?.requestLayout()
			editText?.invalidate()
			refreshInputHeightForStyleChange()
		} catch (e: Exception) {
			console.error("Invalid letter spacing value: ${value}")
		}
	}

	// 批量更新期间推迟样式刷新，结束后用最终值统一重算输入框高度。
	open fun beginUpdateBatch() {
		// Starting a batch clears both pending flags.
		isBatchUpdating = true
		pendingBatchHeightRefresh = false
		pendingBatchTypefaceApply = false
	}

	/**
	 * A pending typeface wins: applyTypeface refreshes the height itself now that the batch flag
	 * is off, so the height flag is cleared to avoid a second remeasure.
	 */
	open fun endUpdateBatch() {
		isBatchUpdating = false
		if (pendingBatchTypefaceApply) {
			pendingBatchTypefaceApply = false
			pendingBatchHeightRefresh = false
			applyTypeface()
			return
		}
		if (pendingBatchHeightRefresh) {
			pendingBatchHeightRefresh = false
			invalidateInputMeasure()
		}
	}

	private fun refreshInputHeightForStyleChange() {
		// Outside a batch the element remeasures at once.
		if (isBatchUpdating) {
			pendingBatchHeightRefresh = true
			return
		}
		invalidateInputMeasure()
	}

	/**
	 * Fields are read when the runnable runs, so start, end and cursor updates in the same turn
	 * are applied together.
	 */
	private fun scheduleApplySelectionRequest() {
		val inputView = editText ?: return
		if (pendingSelectionApply) {
			return
		}
		pendingSelectionApply = true
		inputView.post {
			applySelectionRequest()
		}
	}

	private fun applySelectionRequest() {
		pendingSelectionApply = false
		// Every return path clears the request state, so stale values never carry over.
		val inputView = editText ?: run {
			clearSelectionRequest()
			return
		}
		val textLength = inputView.text?.length ?: run {
			clearSelectionRequest()
			return
		}
		// A pair with start after end is dropped; otherwise both are clamped. Example: text length
		// 4, start 1, end 9 select 1..4.
		val hasPendingSelection = pendingSelectionStart >= 0 && pendingSelectionEnd >= 0
		if (hasPendingSelection) {
			if (pendingSelectionStart <= pendingSelectionEnd) {
				val nextStart = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, pendingSelectionStart), textLength).toInt()
				val nextEnd = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, pendingSelectionEnd), textLength).toInt()
				editText?.setSelection(nextStart, nextEnd)
				syncInputTextScrollIfNeeded()
			}
			clearSelectionRequest()
			return
		}
		// A lone start or a lone end acts as a cursor position and takes precedence over the
		// cursor prop.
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
		// -1 puts the caret at the end; -2 or any other negative value leaves the selection alone.
		if (pendingCursorPosition >= 0) {
			applyCursorPosition(pendingCursorPosition)
		} else if (numberEquals(pendingCursorPosition, -1)) {
			// cursor 为 -1 时光标移到末尾。
			editText?.setSelection(textLength)
			syncInputTextScrollIfNeeded()
		}
		clearSelectionRequest()
	}

	private fun applyCursorPosition(target: Number) {
		val inputText = editText?.text ?: return
		// Example: target 10 in a text of length 4 places the caret at 4.
		val nextCursor = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, target), inputText.length).toInt()
		editText?.setSelection(nextCursor)
		syncInputTextScrollIfNeeded()
	}

	private fun clearSelectionRequest() {
		// Restores the sentinels that mean no pending selection or cursor.
		pendingSelectionStart = -1
		pendingSelectionEnd = -1
		pendingCursorPosition = -2
		pendingSelectionApply = false
	}

	private fun resolveInputHorizontalGravity(): Int {
		// An explicit alignment wins; otherwise RTL gives RIGHT and LTR gives LEFT.
		if (textAlignValue == "center") {
			return Gravity.CENTER_HORIZONTAL
		}
		if (textAlignValue == "left") {
			return Gravity.LEFT
		}
		if (textAlignValue == "right") {
			return Gravity.RIGHT
		}
		if (directionValue == "rtl") {
			return Gravity.RIGHT
		}
		return Gravity.LEFT
	}

	private fun shouldSyncInputTextScroll(): Boolean {
		// Only these alignments use the posted applyInputTextScroll path; left alignment scrolls
		// immediately.
		return textAlignValue == "center" || textAlignValue == "right"
	}

	private fun applyCursorColorIfNeeded() {
		if (editText == null || cursorDrawable == null) {
			return
		}
		// An empty prop means the default color; an unparsable color is logged and the cursor
		// keeps its color.
		val appliedCursorColor = if (cursorColorValue != "") {
			cursorColorValue
		} else {
			defaultCursorColor
		}
		val colorValue = parseAndroidColorValue(appliedCursorColor)
		if (colorValue == null) {
			console.error("Invalid color value: ${appliedCursorColor}")
			return
		}
		applyAndroidCursorDrawable(editText!!, cursorDrawable!!, colorValue)
	}

	private fun applyInputTextDirection() {
		if (editText == null) {
			return
		}
		val isRtl = directionValue == "rtl"
		val layoutDirectionValue = if (isRtl) {
			View.LAYOUT_DIRECTION_RTL
		} else {
			View.LAYOUT_DIRECTION_LTR
		}
		editText?.layoutDirection = layoutDirectionValue
		editText?.textDirection = if (isRtl) {
			View.TEXT_DIRECTION_FIRST_STRONG_RTL
		} else {
			View.TEXT_DIRECTION_FIRST_STRONG_LTR
		}
		val horizontalGravity = resolveInputHorizontalGravity()
		editText?.gravity = horizontalGravity or Gravity.CENTER_VERTICAL
		// A left-aligned LTR input scrolls back to its origin, and syncInputSingleLineState then
		// resyncs the scroll for the new gravity.
		if (!isRtl && horizontalGravity == Gravity.LEFT) {
			editText?.scrollTo(0, 0)
		}
		syncInputSingleLineState()
	}

	// 强制单行横向滚动，并保留原有选区。
	private fun syncInputSingleLineState() {
		val inputView = editText ?: return
		val selectionStart = inputView.selectionStart
		val selectionEnd = inputView.selectionEnd
		// setSingleLine replaces the transformation method, so the password transformation is
		// reapplied right after it, and the saved selection is restored clamped to the text
		// length.
		inputView.setSingleLine(true)
		inputView.setMaxLines(1)
		inputView.setHorizontallyScrolling(true)
		applyPasswordTransformationIfNeeded()
		if (selectionStart >= 0 && selectionEnd >= 0) {
			val valueLength = editText?.text?.length ?: 0
			val nextStart = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, selectionStart), valueLength).toInt()
			val nextEnd = io.dcloud.uts.Math.min(io.dcloud.uts.Math.max(0, selectionEnd), valueLength).toInt()
			editText?.setSelection(nextStart, nextEnd)
		}
		syncInputTextScrollIfNeeded()
	}

	private fun applyPasswordTransformationIfNeeded() {
		// Non-password inputs get HideReturnsTransformationMethod.
		val inputView = editText ?: return
		if (isPasswordInputMode()) {
			inputView.setTransformationMethod(PasswordTransformationMethod.getInstance())
		} else {
			inputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
		}
	}

	private fun isPasswordInputMode(): Boolean {
		// Masking follows either the password prop or a password-like type.
		return isPassword || currentType == "password" || currentType == "safe-password"
	}

	open fun destroy() {
		// Raising the flag first makes pending runnables and the focus listener no-ops during
		// teardown.
		destroyed = true
		pendingFocusDispatch = false
		// 先移除监听再清空 EditText 引用。
		val inputView = editText
		if (inputView != null) {
			inputView.onFocusChangeListener = null
			inputView.setOnEditorActionListener(null)
			inputView.setOnTouchListener(null)
		}
		// The manager and helper are released before the sink and the parent's registration.
		keyboardManager?.unregisterClient(this)
		keyboardManager = null
		adjustPositionHelper?.destroy()
		adjustPositionHelper = null
		removeAndroidEditorFocusSink(blurFocusSink)
		blurFocusSink = null
		var currentElement: UniElement? = element.parentElement
		while (currentElement != null) {
			if (currentElement is UniInputElement) {
				// The parent link is cleared only if it still points at this instance.
				if (currentElement.inputView?.get() === this) {
					currentElement.inputView = null
				}
				break
			}
			currentElement = currentElement.parentElement
		}
		rootView = null
		// With editText null, every later update method returns early.
		editText = null
		UTSAndroid.destroyInstance(this)
	}
}
