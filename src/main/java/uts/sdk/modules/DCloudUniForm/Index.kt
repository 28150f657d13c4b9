/*
 * Android helpers for native form editors: tables that map input-type and confirm-type names to
 * InputType and IME flags, color and typeface parsing, and keyboard-height estimation with
 * conversion between native pixels and page logical units. createAndroidAdjustPositionPlan splits
 * the distance a focused field must rise between scrolling its parent containers and translating
 * the root. The focus helpers move focus onto a transparent 1x1 sink view before clearing an
 * EditText, and return that sink so the caller can reuse it and later remove it.
 */
package uts.sdk.modules.DCloudUniForm

import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.inc
import io.dcloud.uts.indexOf
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.times
import io.dcloud.uts.toString
import io.dcloud.uts.toUpperCase

val TEXT_INPUT_TYPE_NO_SUGGESTIONS = 524289
/**
 * "digit" adds the decimal flag to the number class, and "password" and "safe-password" map to the
 * same flags; names not listed have no entry.
 */
val INPUT_TYPES: Map<String, Int> = Map<String, Int>(
	_uA(
		_uA("text", TEXT_INPUT_TYPE_NO_SUGGESTIONS),
		_uA("number", InputType.TYPE_CLASS_NUMBER),
		_uA("digit", InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER),
		_uA("tel", InputType.TYPE_CLASS_PHONE),
		_uA("email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or TEXT_INPUT_TYPE_NO_SUGGESTIONS),
		_uA("url", InputType.TYPE_TEXT_VARIATION_URI or TEXT_INPUT_TYPE_NO_SUGGESTIONS),
		_uA("password", InputType.TYPE_TEXT_VARIATION_PASSWORD or TEXT_INPUT_TYPE_NO_SUGGESTIONS),
		_uA("safe-password", InputType.TYPE_TEXT_VARIATION_PASSWORD or TEXT_INPUT_TYPE_NO_SUGGESTIONS)
	)
)
/**
 * "return" maps to a flag that suppresses the enter action, not to an action constant.
 */
val CONFIRM_TYPES: Map<String, Int> = Map<String, Int>(
	_uA(
		_uA("return", EditorInfo.IME_FLAG_NO_ENTER_ACTION),
		_uA("send", EditorInfo.IME_ACTION_SEND),
		_uA("search", EditorInfo.IME_ACTION_SEARCH),
		_uA("next", EditorInfo.IME_ACTION_NEXT),
		_uA("go", EditorInfo.IME_ACTION_GO),
		_uA("done", EditorInfo.IME_ACTION_DONE)
	)
)

/**
 * Blank input returns null without calling the parser. Any exception from colorWithString also
 * becomes null, so callers get either a color int or null.
 */
fun parseAndroidColorValue(value: String): Int? {
	val normalizedValue = value.trim()
	if (normalizedValue == "") {
		return null
	}
	return try {
		UTSAndroid.colorWithString(normalizedValue)
	} catch (e: Exception) {
		null
	}
}

/**
 * Compares the view with the activity's current focus by identity. If there is no activity or no
 * focused view, it falls back to the view's own isFocused flag.
 */
fun isAndroidCurrentFocusView(element: UniNativeViewElement, view: View?): Boolean {
	if (view == null) {
		return false
	}
	val androidActivity = element.androidActivity ?: return view.isFocused()
	val currentFocus = androidActivity.getCurrentFocus() ?: return view.isFocused()
	return currentFocus === view
}

/**
 * Matching ignores case and also matches substrings, so any tag that contains one of these names
 * counts; for example "uni-scroll-view" is true.
 */
fun isScrollAbleTagName(tagName: String): Boolean {
	val upperTagName = tagName.toUpperCase()
	return upperTagName == "SCROLL-VIEW" || upperTagName == "SCROLLVIEW"
		|| upperTagName.indexOf("SCROLL-VIEW") >= 0
		|| upperTagName.indexOf("SCROLLVIEW") >= 0
		|| upperTagName == "LIST-VIEW" || upperTagName == "LISTVIEW"
		|| upperTagName.indexOf("LIST-VIEW") >= 0
		|| upperTagName.indexOf("LISTVIEW") >= 0
		|| upperTagName == "WEB-VIEW" || upperTagName == "WEBVIEW"
		|| upperTagName.indexOf("WEB-VIEW") >= 0
		|| upperTagName.indexOf("WEBVIEW") >= 0;
}

/**
 * Native height 2400 over logical height 800 gives a scale of 3. A non-positive height gives a
 * scale of 1, so both conversions become identity.
 */
fun resolveAndroidLogicalToNativeScale(nativeWindowHeight: Number, logicalWindowHeight: Number): Number {
	return if (nativeWindowHeight <= 0 || logicalWindowHeight <= 0) {
		1 // 缺少可用的窗口高度基准时不做缩放。
	} else {
		nativeWindowHeight / logicalWindowHeight // 原生窗口高度与页面逻辑高度之比。
	};
}

fun convertAndroidLogicalToNativePx(logicalValue: Number, nativeWindowHeight: Number, logicalWindowHeight: Number): Number {
	return logicalValue * resolveAndroidLogicalToNativeScale(nativeWindowHeight, logicalWindowHeight);
}

/**
 * With a scale of 3, a native value of 300 becomes 100 logical units.
 */
fun convertAndroidNativePxToLogicalPx(nativeValue: Number, nativeWindowHeight: Number, logicalWindowHeight: Number): Number {
	val scale = resolveAndroidLogicalToNativeScale(nativeWindowHeight, logicalWindowHeight)
	return if (scale <= 0) nativeValue else nativeValue / scale;
}

/**
 * A raw keyboard height of 900 with root height 2400 and logical height 800 gives 900 * 800 / 2400
 * = 300 page units.
 */
fun resolveAndroidKeyboardHeightInPage(rawKeyboardHeight: Number, rootHeight: Number, logicalWindowHeight: Number): Number {
	if (rawKeyboardHeight <= 0) {
		return 0; // 键盘未展开。
	}
	return if (rootHeight <= 0 || logicalWindowHeight <= 0) {
		rawKeyboardHeight // 缺少高度基准时原样返回。
	} else {
		rawKeyboardHeight * logicalWindowHeight / rootHeight // 按根布局高度与页面逻辑高度的比例换算到页面坐标。
	};
}

/**
 * Returns 0 when no window insets are available. API 30 and later read the navigation-bar inset
 * type; older levels read the stable bottom inset.
 */
fun resolveAndroidBottomNavigationInset(rootView: View): Int {
	val rootWindowInsets = rootView.getRootWindowInsets() ?: return 0
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		return rootWindowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom
	}
	@Suppress("DEPRECATION")
	return rootWindowInsets.getStableInsetBottom()
}

/**
 * Example: root height 2400 and visible bottom 1500 give 900. With a 120 px navigation inset
 * outside gesture mode, the result is 780.
 */
fun resolveAndroidRawKeyboardHeight(rootView: View, visibleRect: Rect): Number {
	val rootHeight = rootView.getHeight() // 用根布局高度与可见区域底边之差估算键盘高度。
	if (rootHeight <= 0) {
		return 0;
	}
	var rawKeyboardHeight = rootHeight - visibleRect.bottom // 原始差值里可能混入底部系统导航栏，需要扣掉。
	val bottomNavigationInset = resolveAndroidBottomNavigationInset(rootView)
	if (UTSAndroid.getNavigationMode() != "gestureIndicator" && bottomNavigationInset > 0 && rawKeyboardHeight > bottomNavigationInset) {
		rawKeyboardHeight -= bottomNavigationInset; // 仅在非手势导航且差值大于导航栏高度时裁剪。
	}
	return if (rawKeyboardHeight < 100) 0 else rawKeyboardHeight; // 小于 100 像素的差值按键盘未弹出处理。
}

/**
 * Weights 700, 800, 900 and "bold" map to bold, and every other value, including null, maps to
 * normal. A named family is used only when getFontFamily returns a typeface; otherwise the default
 * typeface with the same style is used.
 */
fun resolveAndroidTypeface(fontFamily: String?, fontWeight: String?, fontStyle: String?): Typeface {
	var style = when (fontWeight) {
		"700", "800", "900", "bold" -> Typeface.BOLD
		else -> Typeface.NORMAL
	}
	if (fontStyle == "italic") {
		style = style or Typeface.ITALIC
	}
	val familyTypeface = if (fontFamily != null && fontFamily != "") UTSAndroid.getFontFamily(fontFamily) else null
	if (familyTypeface != null) {
		return Typeface.create(familyTypeface, style)
	}
	return Typeface.defaultFromStyle(style)
}

/**
 * Prefers the direct parent, then the root view. Returns null when neither is a ViewGroup.
 */
fun resolveAndroidEditorFocusSinkContainer(editText: EditText): ViewGroup? {
	val parentView = editText.getParent()
	if (parentView is ViewGroup) {
		return parentView
	}
	val rootView = editText.getRootView()
	if (rootView is ViewGroup) {
		return rootView
	}
	return null
}

/**
 * A sink that has been detached is replaced by a new one added to the editor's container. When
 * there is no container, the function returns null without moving focus. Passing the returned sink
 * back on the next call avoids adding another view.
 */
fun requestAndroidEditorFocusSink(editText: EditText, currentSink: View?): View? {
	var resolvedFocusSink = currentSink // 优先复用仍挂在视图树上的垫片 View。
	if (resolvedFocusSink == null || resolvedFocusSink.parent == null) {
		val container = resolveAndroidEditorFocusSinkContainer(editText) ?: return null
		resolvedFocusSink = View(editText.context).apply {
			isFocusable = true // 垫片 View 用于承接焦点，必须显式开启可聚焦能力。
			isFocusableInTouchMode = true
			alpha = 0f // 垫片 View 完全透明，只保留承接焦点的能力。
		}
		container.addView(resolvedFocusSink, ViewGroup.LayoutParams(1, 1)) // 使用固定最小尺寸。
	}
	resolvedFocusSink.isFocusable = true // 即便复用 View，也每次显式补开焦点能力。
	resolvedFocusSink.isFocusableInTouchMode = true
	resolvedFocusSink.requestFocus() // 让焦点离开当前 EditText。
	return resolvedFocusSink;
}

/**
 * The sink takes focus before clearFocus, so the editor hands its focus to the sink.
 */
fun blurAndroidEditor(editText: EditText, currentSink: View?): View? {
	val resolvedFocusSink = requestAndroidEditorFocusSink(editText, currentSink)
	editText.clearFocus()
	return resolvedFocusSink;
}

fun removeAndroidEditorFocusSink(focusSink: View?) {
	if (focusSink == null) {
		return;
	}
	val parentView = focusSink.parent
	if (parentView is ViewGroup) {
		parentView.removeView(focusSink)
	}
}

fun shouldTraceAndroidInputAdjust(tagName: String): Boolean {
	return tagName.toUpperCase() == "INPUT";
}

fun shouldTraceAndroidTextareaAdjust(tagName: String): Boolean {
	return tagName.toUpperCase() == "TEXTAREA";
}

fun logAndroidInputAdjust(message: String) {
	// 调试日志当前不输出。
}

fun logAndroidTextareaAdjust(message: String) {
	// 调试日志当前不输出。
}

/**
 * Builds "#index(y=..,h=..,top=..,scrollH=..)" entries joined by ";", or "[]" when the array is
 * empty. scrollLeft is left out.
 */
fun summarizeAndroidParentSnapshots(parents: UTSArray<UniAndroidAdjustPositionParentSnapshot>): String {
	if (numberEquals(parents.length, 0)) {
		return "[]";
	}
	var summary = "";
	var i: Number = 0;
	while(i < parents.length){
		val parent = parents[i]
		if (i > 0) {
			summary += ";";
		}
		summary += "#" + parent.index.toString(10) + "(y=" + parent.y.toString(10) + ",h=" + parent.height.toString(10) + ",top=" + parent.scrollTop.toString(10) + ",scrollH=" + parent.scrollHeight.toString(10) + ")";
		i++;
	}
	return summary;
}

/**
 * Builds one "#index=>top=target" entry per plan.
 */
fun summarizeAndroidParentPlans(parentPlans: UTSArray<UniAndroidAdjustPositionParentPlan>): String {
	if (numberEquals(parentPlans.length, 0)) {
		return "[]";
	}
	var summary = "";
	var i: Number = 0;
	while(i < parentPlans.length){
		val parentPlan = parentPlans[i]
		if (i > 0) {
			summary += ";";
		}
		summary += "#" + parentPlan.index.toString(10) + "=>top=" + parentPlan.scrollTop.toString(10);
		i++;
	}
	return summary;
}

/**
 * lift is how far the field bottom, elementY + targetBottomOffset, must rise to sit cursorSpacing
 * above the keyboard. A negative maxAdjustDistance means no cap. Example: window 800, keyboard
 * 300, elementY 600, offset 40 and spacing 20 give 300 + 20 - 160 = 160.
 */
fun createAndroidAdjustPositionPlan(windowHeight: Number, keyboardHeight: Number, elementY: Number, targetBottomOffset: Number, cursorSpacing: Number, parents: UTSArray<UniAndroidAdjustPositionParentSnapshot>, allowRootTranslate: Boolean, allowRootTranslateAfterParentScroll: Boolean, maxAdjustDistance: Number): UniAndroidAdjustPositionPlan {
	val plan = UniAndroidAdjustPositionPlan()
	val bottom = elementY + targetBottomOffset
	var lift = keyboardHeight + cursorSpacing - (windowHeight - bottom)
	if (maxAdjustDistance >= 0) {
		lift = Math.min(lift, maxAdjustDistance);
	}
	if (lift <= 0) {
		return plan;
	}
	plan.shouldAdjust = true
	// 先由可滚动的父级容器依次承接需要上移的距离。
	if (parents.length > 0 && windowHeight - parents[parents.length - 1].y - targetBottomOffset >= keyboardHeight) {
		// Runs only when the last snapshot's y plus targetBottomOffset leaves at least
		// keyboardHeight of room below it. Each parent, in order, absorbs up to its remaining
		// scroll range. For example, scrollHeight 1000, top 100 and height 800 absorb 100, giving
		// a planned top of 200 and a remaining lift of 60.
		var i: Number = 0;
		while(i < parents.length){
			val parent = parents[i]
			var scrollable = parent.scrollHeight - parent.scrollTop - parent.height
			if (scrollable <= 0) {
				i++;
				continue;
			}
			if (scrollable > lift) {
				scrollable = lift;
			}
			plan.parentPlans.push(UniAndroidAdjustPositionParentPlan().apply {
				index = parent.index
				scrollTop = parent.scrollTop + scrollable
			})
			lift = Math.max(0, lift - scrollable);
			if (lift <= 0) {
				break;
			}
			i++;
		}
	}
	val hasParentPlans = plan.parentPlans.length > 0
	val hasScrollableParents = parents.length > 0
	// 剩余距离再由根节点整体平移承接。
	if (lift > 0 && allowRootTranslate && (!hasScrollableParents || !hasParentPlans || allowRootTranslateAfterParentScroll)) {
		// Reached when lift remains, root translation is allowed, and either no parents were
		// given, none could scroll, or allowRootTranslateAfterParentScroll permits combining the
		// two.
		plan.rootTranslateY = lift
	}
	return plan;
}

/**
 * On API 29 and later the public setter is used. Older levels set TextView's private editor cursor
 * fields by reflection, and a failure there leaves only the highlight color applied.
 */
fun applyAndroidCursorDrawable(editText: EditText, cursorDrawable: GradientDrawable, color: Int) {
	cursorDrawable.setColor(color)
	if (Build.VERSION.SDK_INT >= 29) {
		editText.setTextCursorDrawable(cursorDrawable)
	} else {
		try {
			val editorField = Class.forName("android.widget.TextView").getDeclaredField("mEditor")
			editorField.isAccessible = true
			val editor = editorField.get(editText)
			try {
				val cursorField = editor.javaClass.getDeclaredField("mDrawableForCursor")
				cursorField.isAccessible = true
				cursorField.set(editor, cursorDrawable)
			} catch (cursorError: Exception) {
				val cursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
				cursorField.isAccessible = true
				cursorField.set(editor, arrayOf<Drawable>(cursorDrawable, cursorDrawable))
			}
		} catch (error: Exception) {
		}
	}
	editText.setHighlightColor(color)
}

fun createAndroidCursorDrawable(editText: EditText, color: Int): GradientDrawable {
	val density = editText.getResources().getDisplayMetrics().density
	// Width is 2dp rounded to pixels with a minimum of 1; for example, density 2.75 gives 6 px.
	val width = Math.max(1, Math.round(2 * density))
	val drawable = GradientDrawable()
	drawable.setShape(GradientDrawable.RECTANGLE)
	drawable.setSize(width.toInt(), -1)
	drawable.setColor(color)
	return drawable;
}

/**
 * A string is true only when it is exactly "true", and a number only when it is non-zero. Values
 * of any other type are true.
 */
fun toBoolean(value: Any): Boolean {
	if (UTSAndroid.`typeof`(value) == "boolean") {
		return value as Boolean
	}
	if (UTSAndroid.`typeof`(value) == "string") {
		return (value as String) == "true"
	}
	if (UTSAndroid.`typeof`(value) == "number") {
		return !numberEquals(value as Number, 0)
	}
	return true;
}
