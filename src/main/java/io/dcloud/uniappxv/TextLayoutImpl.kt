/*
 * Holds the text and CSS text styles of one element and turns them into an Android text Layout,
 * with child layouts added by append() drawn as inline spans. Every setter normalizes its value
 * into a field and calls markDirty, which flags this node and each text ancestor and asks the page
 * once to schedule a layout pass. createNativeLayout then builds and caches a Layout keyed on the
 * width in whole pixels, the measure mode and the dirty flag, and tells the page the pending
 * layout is done. measure builds a throwaway layout to size the text within constraints without
 * touching that cache. Font size, line height and letter spacing given in rpx are kept in spans,
 * and while any are kept the node sits in the page's text layout manager set.
 */
package io.dcloud.uniappxv

import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextPaint
import io.dcloud.uniappxv.TextLayoutUtils.applySpans
import io.dcloud.uniappxv.TextLayoutUtils.basePaint
import io.dcloud.uniappxv.TextLayoutUtils.createBoringLayout
import io.dcloud.uniappxv.TextLayoutUtils.createStaticLayout
import io.dcloud.uniappxv.TextLayoutUtils.createTextPaint
import io.dcloud.uniappxv.bridge.UniNativeMeasureMode
import io.dcloud.uniappxv.runtime.UniCSSDirection
import io.dcloud.uniappxv.runtime.UniCSSLineHeightType
import io.dcloud.uniappxv.runtime.UniCSSTextAlign
import io.dcloud.uniappxv.runtime.UniCSSTextDecorationLineType
import io.dcloud.uniappxv.runtime.UniCSSTextDecorationStyle
import io.dcloud.uniappxv.runtime.UniCSSTextOverflow
import io.dcloud.uniappxv.runtime.UniCSSTextShadow
import io.dcloud.uniappxv.runtime.UniCSSUnitType
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniCSSWhiteSpace
import io.dcloud.uniappxv.runtime.UniLayoutConstraintSize
import io.dcloud.uniappxv.runtime.UniLayoutSize
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.utils.ValueHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import n.h_2
import n.l_2
import kotlin.math.ceil

/**
 * Android implementation of UniTextLayout.
 * Child layouts added via append() are rendered as inline spans.
 * The native Layout is created lazily in [createNativeLayout].
 */
class TextLayoutImpl(
	override val elementId: Int,
	page: UniPageImpl,
) : UniTextLayout {

	@JvmField val page: UniPage = page

	/**
	 * Created lazily by setFontFamily on the main dispatcher and cancelled only by release.
	 */
	@JvmField var scope: CoroutineScope? = null
	/**
	 * Set on the first setFontFamily call and reset only by release, so font families are
	 * collected at most once per lifetime.
	 */
	@JvmField var fontJob: Job? = null
	/**
	 * Text after collapseWhiteSpace has applied the white-space mode; measure, layout building and
	 * the text getter read this, not sourceText.
	 */
	@JvmField var rawText: String? = null
	/**
	 * Text exactly as passed to setText; setText skips work when the same string arrives again.
	 */
	@JvmField var sourceText: String? = null
	// Style properties
	@JvmField var fontSize: UniCSSUnitValue? = null
	@JvmField var lineHeight: UniCSSUnitValue? = null
	@JvmField var letterSpacing: UniCSSUnitValue? = null
	@JvmField var defaultFontSizePx: Float = HostEngine.DEFAULT_FONT_SIZE
	/**
	 * -1 means no explicit line height; setFontSize and setLineHeight(UniCSSLineHeightType) reset
	 * it to -1.
	 */
	@JvmField var lineHeightPx: Float = -1f
	@JvmField var letterSpacingPx: Float = 0f
	@JvmField var backgroundColor: Int = 0
	@JvmField var color: Int = Color.BLACK
	@JvmField var textOverflow: Int = 0
	@JvmField var maxLines: Int = 0
	@JvmField var whiteSpace: Int = 6
	@JvmField var textAlign: Int = 0
	@JvmField var direction: Int = 0
	@JvmField var textShadow: UniCSSTextShadow? = null
	@JvmField var textDecorationLine: Int = 0 // UniCSSTextDecorationLineType value
	// Font properties
	@JvmField var decorationColor: Int = Color.BLACK
	@JvmField var fontFamily: String? = null
	@JvmField var fontWeight: Int = -1       // -1=use default, 100-900=specific
	@JvmField var fontStyle: Int = -1        // -1=use default, 0=normal, 2=italic
	// rpx-valued style values keyed by property id
	@JvmField var spans: l_2<Any>? = null
	/**
	 * Bit set telling which rpx values are held in spans: 1 font size, 2 line height, 4 letter
	 * spacing, as passed by the setters to updateSpan.
	 */
	@JvmField var spanFlags = 0
	/**
	 * True while this node is in the page's text layout manager set; guards against adding it
	 * twice.
	 */
	@JvmField var registered = false
	/**
	 * True from markDirty until a layout build clears it, so the page is asked to schedule this
	 * node only once per dirty period.
	 */
	@JvmField var layoutPending = false
	override var nativeLayout: Layout? = null
	@JvmField var children: ArrayList<UniTextLayout>? = null
	@JvmField var parent: TextLayoutImpl? = null
	@JvmField var marginStart: Float = 0f
	@JvmField var marginEnd: Float = 0f
	// Dirty state
	@JvmField var layoutCreated = false
	/**
	 * Starts true so the first createNativeLayout call always builds.
	 */
	@JvmField var dirty = true
	/**
	 * Cache key for createNativeLayout: the width in whole pixels last built with, -1 before any
	 * build.
	 */
	@JvmField var lastLayoutWidth: Int = -1
	@JvmField var lastMeasureMode: UniNativeMeasureMode? = null
	/**
	 * Width left for text after setLayoutWidth subtracts margins and padding; -1 means it was
	 * never set, which markRootDirty and createNativeLayoutIfNeeded test.
	 */
	@JvmField var availableWidth: Float = -1f

	/**
	 * Append a child TextLayout node as an inline span.
	 */
	override fun append(layout: UniTextLayout) {
		(children ?: (ArrayList<UniTextLayout>().also { children = it })).add(layout)
	}

	/**
	 * Returns false for a null value, an unknown property id or a value of a type the property
	 * does not accept; nothing changes in those cases, otherwise the value is stored and the
	 * layout marked dirty.
	 */
	override fun applyStyle(property: Int, value: Any?): Boolean {
		if (value == null) return false
		when (property) {
			// font-family
			68 -> if (value is String) setFontFamily(value) else return false
			// font-size
			69 -> when (value) {
				is Number -> setFontSize(UniCSSUnitValue(value.toFloat(), 0))
				is String -> setFontSize(ValueHelper.parseUniCSSUnitValue(value, HostEngine.DEFAULT_FONT_SIZE))
				is UniCSSUnitValue -> setFontSize(value)
				else -> return false
			}
			// font-style
			70 -> when (value) {
				is String -> setFontStyle(value)
				is Int -> setFontStyle(value)
				else -> return false
			}
			// font-weight
			71 -> when (value) {
				is Number -> setFontWeight(value)
				is String -> setFontWeight(value)
				else -> return false
			}
			// line-height
			72 -> when (value) {
				is UniCSSLineHeightType -> setLineHeight(value)
				is UniCSSUnitValue -> setLineHeight(value)
				is Number -> setLineHeight(value, 0)
				is String -> setLineHeight(value)
				else -> return false
			}
			// letter-spacing
			73 -> when (value) {
				is UniCSSUnitValue -> setLetterSpacing(value)
				is Number -> setLetterSpacing(UniCSSUnitValue(value.toFloat(), 0))
				is String -> setLetterSpacing(ValueHelper.parseUniCSSUnitValue(value, 0f))
				else -> return false
			}
			// color
			75 -> when (value) {
				is Int -> { color = value; markDirty() }
				is String -> { color = ColorParser2.parseColor(value, Color.BLACK); markDirty() }
				else -> return false
			}
			// background-color
			65 -> when (value) {
				is Int -> { backgroundColor = value; markDirty() }
				else -> return false
			}
			// text-align
			76 -> when (value) {
				is String -> { textAlign = UniCSSTextAlign.from(value); markDirty() }
				is Int -> setTextAlign(value)
				else -> return false
			}
			// text-decoration
			77 -> when (value) {
				is UniCSSTextDecorationStyle -> {
					// Both the line type and the color come from the same style object, so a
					// decoration set here replaces any earlier color.
					textDecorationLine = UniCSSTextDecorationLineType.from(value.line)
					decorationColor = value.color
					markDirty()
				}
				is Int -> { textDecorationLine = value; markDirty() }
				else -> return false
			}
			// text-overflow
			82 -> when (value) {
				is String -> { textOverflow = UniCSSTextOverflow.from(value); markDirty() }
				is Int -> { textOverflow = value; markDirty() }
				else -> return false
			}
			// text-shadow
			83 -> when (value) {
				is String -> setTextShadow(value)
				is UniCSSTextShadow -> {
					textShadow = value
					markDirty()
				}
				else -> return false
			}
			// white-space
			84 -> when (value) {
				is String -> {
					whiteSpace = UniCSSWhiteSpace.from(value)
					// Collapsing must run again because the same sourceText yields different
					// rawText in each white-space mode.
					collapseWhiteSpace()
					markDirty()
				}
				is Int -> {
					whiteSpace = value
					collapseWhiteSpace()
					markDirty()
				}
				else -> return false
			}
			// direction
			113 -> when (value) {
				is String -> {
					direction = UniCSSDirection.from(value)
					markDirty()
				}
				is Int -> setDirection(value)
				else -> return false
			}
			// text-decoration-line
			79 -> when (value) {
				is String -> {
					textDecorationLine = UniCSSTextDecorationLineType.from(value)
					markDirty()
				}
				is Int -> {
					textDecorationLine = value
					markDirty()
				}
				else -> return false
			}
			else -> return false
		}
		return true
	}

	/** CSS value of the text decoration: "none", or the line name followed by the color. */
	fun textDecorationValue(): String {
		val line = UniCSSTextDecorationLineType.toInnerName(textDecorationLine)
		if (line == "none") return "none"
		return "$line ${ValueHelper.colorToString(decorationColor)}"
	}

	/**
	 * For example in mode 0 the text "  a \n\t b  " loses its leading run, the run " \n\t "
	 * becomes one space and the trailing run is trimmed, giving "a b"; in mode 4 "a  \n  b" gives
	 * "a \nb", since the spaces before the newline collapse to one and those after it are dropped.
	 */
	fun collapseWhiteSpace() {
		// With no source text, rawText keeps whatever it held before.
		val text = sourceText ?: return
		if (whiteSpace != 4 && whiteSpace != 0 && whiteSpace != 1) {
			rawText = text
			return
		}
		// A text with no space, tab or newline cannot change, so it is used as is without copying.
		if (!text.any { it == ' ' || it == '\t' || it == '\n' }) {
			rawText = text
			return
		}
		val result = StringBuilder(text.length)
		// Modes 0 and 1 turn newlines into spaces; mode 4 keeps them
		val collapseNewline = whiteSpace == 0 || whiteSpace == 1
		var i = 0
		// Skip leading whitespace
		while (i < text.length && (text[i] == ' ' || text[i] == '\t' || (collapseNewline && text[i] == '\n'))) {
			i++
		}
		while (i < text.length) {
			val ch = text[i]
			when {
				// Kept newline: emit it and drop the spaces and tabs after it
				(!collapseNewline && ch == '\n') -> {
					result.append('\n')
					i++
					while (i < text.length && (text[i] == ' ' || text[i] == '\t')) i++
				}
				// Collapse consecutive whitespace into a single space
				(ch == ' ' || ch == '\t' || (collapseNewline && ch == '\n')) -> {
					result.append(' ')
					i++
					while (i < text.length && (text[i] == ' ' || text[i] == '\t' || (collapseNewline && text[i] == '\n'))) i++
				}
				else -> {
					result.append(ch)
					i++
				}
			}
		}
		if (!collapseNewline && result.all { it == '\n' }) {
			rawText = result.toString()
			return
		}
		// Trim trailing whitespace (newlines only when they are collapsed)
		var length = result.length
		while (length > 0 && (result[length - 1] == ' ' || result[length - 1] == '\t' || (collapseNewline && result[length - 1] == '\n'))) {
			length--
		}
		if (length < result.length) {
			result.setLength(length)
		}
		rawText = result.toString()
	}

	/**
	 * Prefers the built layout's text, which includes any child spans, then the collapsed text,
	 * then an empty string.
	 */
	override val text: String
		get() = nativeLayout?.text?.toString() ?: rawText ?: ""

	/**
	 * Works on a separate paint and layout, so the cached nativeLayout, dirty state and
	 * lastLayoutWidth are left untouched.
	 */
	override fun measure(constraints: UniLayoutConstraintSize): UniLayoutSize {
		val hasSpans = children?.isNotEmpty() == true
		val paint: TextPaint
		val displayText: CharSequence
		if (hasSpans) {
			val builder = SpannableStringBuilder()
			applySpans(builder, this, page)
			paint = TextPaint(basePaint)
			displayText = builder
		} else {
			// A plain node with no text measures as an empty UniLayoutSize.
			val text = rawText ?: return UniLayoutSize()
			paint = createTextPaint(this, page)
			displayText = text
		}
		// The natural single-line width comes from the paint in pixels and is converted with
		// value2dip so it can be compared with the constraints.
		val naturalWidth = ValueHelper.value2dip(Layout.getDesiredWidth(displayText, paint))
		val minW = constraints.minWidth?.toFloat() ?: 0f
		val maxW = constraints.maxWidth?.toFloat() ?: Float.MAX_VALUE
		// Missing bounds become 0 and Float.MAX_VALUE, so an unconstrained side keeps the natural
		// width.
		val clampedWidth = naturalWidth.coerceIn(minW, maxW)
		// The clamped width goes back to pixels and is rounded up, so a fractional width never
		// wraps the last glyph onto a new line.
		val layoutWidthPx = ceil(ValueHelper.value2px(clampedWidth)).toInt()
		// A boring layout is tried only for plain text; when it returns null, or children are
		// present, a static layout over the same text is used.
		val probeLayout = (if (hasSpans) null else createBoringLayout(this, layoutWidthPx, UniNativeMeasureMode.Exactly, page))
			?: createStaticLayout(displayText, this, layoutWidthPx, UniNativeMeasureMode.Exactly)
		// Height is taken from the probe layout at the chosen width, so wrapping caused by a
		// smaller maxWidth shows up as extra height.
		val clampedHeight = ValueHelper.value2dip(probeLayout.height.toFloat()).coerceIn(
			constraints.minHeight?.toFloat() ?: 0f,
			constraints.maxHeight?.toFloat() ?: Float.MAX_VALUE
		)
		return UniLayoutSize(clampedWidth, clampedHeight)
	}

	override fun setBackgroundColor(color: Int) {
		this.backgroundColor = color
		markDirty()
	}

	override fun setColor(color: Int) {
		this.color = color
		markDirty()
	}

	override fun setColor(color: String) {
		this.color = ColorParser2.parseColor(color, Color.BLACK)
		markDirty()
	}

	override fun setDirection(direction: Int) {
		this.direction = UniCSSDirection.from(direction)
		markDirty()
	}

	override fun setFontFamily(font: String) {
		this.fontFamily = font
		markDirty()
		// Async: trigger font family resolution and repaint when ready
		if (this.fontJob == null) {
			// SupervisorJob keeps a failed font job from cancelling the scope.
			val fontScope = this.scope ?: CoroutineScope(Dispatchers.Main + SupervisorJob()).also { this.scope = it }
			this.fontJob = fontScope.launch {
				FontFamilyCollector(this@TextLayoutImpl).collectFontFamilies()
			}
		}
	}

	override fun setFontSize(number: Number, unit: Int) = setFontSize(UniCSSUnitValue(number.toFloat(), unit))

	override fun setFontSize(style: UniCSSUnitValue) {
		// Called before fontSize is stored so an rpx size is recorded and a non-rpx size clears
		// bit 1.
		updateSpan(69, style, 1)
		this.fontSize = style
		// Must run before the line height below is recomputed, since unitless and em line heights
		// scale with this value.
		this.defaultFontSizePx = ValueHelper.value2px(style, HostEngine.DEFAULT_FONT_SIZE)
		val currentLineHeight = this.lineHeight
		// With no explicit line height the pixel value stays -1; otherwise it is recomputed, e.g.
		// line-height 1.5 with a 20px font gives 30.
		if (currentLineHeight == null) {
			this.lineHeightPx = -1f
		} else {
			updateLineHeightPx(currentLineHeight)
		}
		markDirty()
	}

	override fun setFontSize(size: String) = setFontSize(ValueHelper.parseUniCSSUnitValue(size, HostEngine.DEFAULT_FONT_SIZE))

	/** Track rpx-valued style values so they can be recomputed; unit 3 is rpx. */
	fun updateSpan(key: Int, value: Any, flag: Int) {
		if (value is UniCSSUnitValue && value.unit == UniCSSUnitType.RPX) {
			// The first rpx value registers the node with the page's text layout manager set.
			if ((spanFlags and flag) == 0) spanFlags = spanFlags or flag
			(spans ?: l_2<Any>(3).also { spans = it }).e(key, value)
			if (!registered) {
				registered = true
				(page as? UniPageImpl)?.textLayoutManager?.layoutSet?.let { (it.value as MutableSet<Any?>).add(this) }
			}
			return
		}
		// A non-rpx value clears the property's entry only if its bit was set, so properties that
		// never held rpx cost nothing.
		if ((spanFlags and flag) == flag) {
			spanFlags = spanFlags and flag.inv()
			val map = spans
			if (map != null) {
				// Remove the key by marking its slot as deleted
				val index = h_2.a(map.e, key, map.c)
				if (index >= 0) {
					val values = map.d
					if (values[index] !== l_2.f) {
						values[index] = l_2.f
						map.b = true
					}
				}
			}
			// While the map check reports non-zero the node stays registered; otherwise the map is
			// dropped and the node leaves the page's set.
			if (map != null && map.f() != 0) return
			spans = null
			registered = false
			(page as? UniPageImpl)?.textLayoutManager?.layoutSet?.let { (it.value as MutableSet<Any?>).remove(this) }
		}
	}

	override fun setFontStyle(style: Int) {
		// Only the value 1 selects italic; every other number gives normal.
		this.fontStyle = if (style == 1) Typeface.ITALIC else Typeface.NORMAL
		markDirty()
	}

	override fun setFontStyle(style: String) {
		this.fontStyle = if (style == "italic") Typeface.ITALIC else Typeface.NORMAL
		markDirty()
	}

	override fun setFontWeight(number: Number) {
		// 0, 2 and 3 map to 400 and 1 to 700; other values between 1 and 1000 are clamped into
		// 100..900, so 950 becomes 900, and anything else gives -1.
		this.fontWeight = when (number) {
			0, 2, 3 -> 400
			1 -> 700
			else -> number.toInt().let { if (it in 1..1000) it.coerceIn(100, 900) else -1 }
		}
		markDirty()
	}

	override fun setFontWeight(weight: String) {
		this.fontWeight = when (weight) {
			"normal" -> 400
			"bold" -> 700
			else -> ValueHelper.getInt(weight, -1).let { if (it in 1..1000) it.coerceIn(100, 900) else -1 }
		}
		markDirty()
	}

	override fun setLayoutWidth(
		availableWidth: Float,
		margin: EdgeInsets?,
		padding: EdgeInsets?
	) {
		// Each sum is kept from the last call when its argument is null.
		margin?.also {
			marginStart = it.left + it.right
		}
		padding?.also {
			marginEnd = it.left + it.right
		}
		// For example a width of 300 with margins 10 and 10 and padding 8 and 8 leaves 300 - 20 -
		// 16 = 264, and a negative result becomes 0.
		this.availableWidth = (availableWidth - marginStart - marginEnd).coerceAtLeast(0f)
		// Mark dirty if the text width changed, or if the layout is dirty but no rebuild is scheduled
		val newLayoutTextWidth = ceil(this.availableWidth).toInt()
		// Compared with the built layout's width, or with the last built width when no layout
		// exists, so an unchanged width does not mark it dirty again.
		val oldLayoutTextWidth = nativeLayout?.width ?: lastLayoutWidth
		if (newLayoutTextWidth != oldLayoutTextWidth ||
			(this.availableWidth > 0f && dirty && !layoutPending)
		) {
			markDirty()
		}
	}

	override fun setLetterSpacing(number: Number, unit: Int) = setLetterSpacing(UniCSSUnitValue(number.toFloat(), unit))

	override fun setLetterSpacing(style: UniCSSUnitValue) {
		// Bit 4 tracks an rpx letter spacing.
		updateSpan(73, style, 4)
		this.letterSpacing = style
		this.letterSpacingPx = ValueHelper.value2px(style)
		markDirty()
	}

	override fun setLetterSpacing(spacing: String) = setLetterSpacing(ValueHelper.parseUniCSSUnitValue(spacing, 0f))

	override fun setLineHeight(number: Number, unit: Int) {
		// NaN, infinite and negative numbers are ignored without changing the current line height.
		number.toFloat().takeIf { !it.isNaN() && !it.isInfinite() && it >= 0f } ?: return
		setLineHeight(UniCSSUnitValue(number.toFloat(), unit))
	}

	override fun setLineHeight(d: UniCSSLineHeightType) {
		// The keyword is not a unit value, so this clears any tracked rpx line height.
		updateSpan(72, d, 2)
		this.lineHeight = null
		this.lineHeightPx = -1f
		markDirty()
	}

	override fun setLineHeight(d: UniCSSUnitValue) {
		d.value.takeIf { !it.isNaN() && !it.isInfinite() && it >= 0f } ?: return
		// Units outside 0, 5, 2 and 3 are ignored and the old line height stays.
		if (d.unit !in intArrayOf(0, 5, 2, 3)) return
		updateSpan(72, d, 2)
		this.lineHeight = d
		updateLineHeightPx(d)
		markDirty()
	}

	override fun setLineHeight(lineHeight: String) {
		val trimmed = lineHeight.trim()
		if (trimmed.equals("normal", ignoreCase = true) || trimmed.isEmpty()) {
			setLineHeight(UniCSSLineHeightType.Normal)
			return
		}
		val lower = trimmed.lowercase()
		// Units: 0 = number, 2 = px, 3 = rpx, 5 = em
		val (numStr, unit) = when {
			lower.endsWith("rpx") -> trimmed.dropLast(3) to 3
			lower.endsWith("px") -> trimmed.dropLast(2) to 2
			lower.endsWith("em") -> trimmed.dropLast(2) to 5
			else -> trimmed to 0
		}
		// Text that does not parse as a number is ignored and the current line height stays.
		numStr.trim().toFloatOrNull()?.let {
			UniCSSUnitValue(it, unit).takeIf { v ->
				!v.value.isNaN() && !v.value.isInfinite() && v.value >= 0f && v.unit in intArrayOf(0, 5, 2, 3)
			}
		}?.let { setLineHeight(it) }
	}

	fun updateLineHeightPx(lineHeight: UniCSSUnitValue) {
		lineHeightPx = when (lineHeight.unit) {
			// Unitless and em values multiply the current font size in pixels, so setFontSize must
			// refresh this.
			0, 5 -> lineHeight.value * defaultFontSizePx
			2 -> ValueHelper.value2px(lineHeight.value)
			// Rpx values are converted against a 750 unit design width.
			3 -> ValueHelper.rpx2px(lineHeight.value, 750f)
			else -> -1f
		}
	}

	override fun setMaxLines(m: Int, flagLayout: Boolean) {
		// An unchanged value returns before any dirty marking.
		if (maxLines == m) return
		maxLines = m
		markRootDirty(flagLayout)
		markDirty()
	}

	override fun setMaxLines(maxLines: Int) = setMaxLines(maxLines, true)

	override fun setText(t: String, flagLayout: Boolean) {
		if (sourceText == t) return
		sourceText = t
		collapseWhiteSpace()
		markRootDirty(flagLayout)
		markDirty()
	}

	override fun setText(t: String) = setText(t, true)

	/** Mark the element of the outermost text layout dirty so it is laid out again. */
	fun markRootDirty(flagLayout: Boolean) {
		// With flagLayout false a root node does nothing; a node with a parent still marks its
		// root.
		if (!flagLayout && parent == null) return
		var layout: TextLayoutImpl = this
		val ancestors = HashSet<Int>()
		var p: TextLayoutImpl? = parent
		while (p != null && ancestors.add(p.elementId)) {
			layout = p
			p = p.parent
		}
		// A root whose available width is still -1 has never been given a width, so the page is
		// not asked to lay it out.
		if (layout.availableWidth >= 0f) {
			page.markElementDirty(layout.elementId)
		}
	}

	override fun setTextAlign(align: Int) {
		this.textAlign = UniCSSTextAlign.from(align)
		markDirty()
	}

	override fun setTextAlign(align: String) {
		this.textAlign = UniCSSTextAlign.from(align)
		markDirty()
	}

	override fun setTextDecoration(d: UniCSSTextDecorationStyle) {
		this.textDecorationLine = UniCSSTextDecorationLineType.from(d.line)
		this.decorationColor = d.color
		markDirty()
	}

	override fun setTextDecorationLine(line: Int) {
		this.textDecorationLine = line
		markDirty()
	}

	override fun setTextOverflow(textOverflow: Int) {
		this.textOverflow = textOverflow
		markDirty()
	}

	override fun setTextOverflow(textOverflow: String) {
		this.textOverflow = UniCSSTextOverflow.from(textOverflow)
		markDirty()
	}

	override fun setTextShadow(textShadow: UniCSSTextShadow) {
		this.textShadow = textShadow
		markDirty()
	}

	// Parse a text-shadow string: "x y [blurRadius] color" or "color x y [blurRadius]"
	override fun setTextShadow(textShadow: String) {
		// Whitespace after commas is removed first so a color such as "rgba(0, 0, 0, 0.5)" stays
		// one token.
		this.textShadow = textShadow.trim().replace(Regex(",\\s+"), ",").split(Regex("\\s+")).let {
			if (it.size == 2) {
				UniCSSTextShadow(ValueHelper.getFloat(it[0]), ValueHelper.getFloat(it[1]))
			} else if (it.size == 3) {
				// The first token counts as an offset only when it is digits followed by a listed
				// unit; otherwise the color is read first and the offsets follow it.
				if (!it[0].startsWith("#") && !it[0].startsWith("rgb") &&
					Regex("^\\d+(px|em|rem|%|vw|vh|pt|pc|in|cm|mm|ex|ch|rpx)$").matches(it[0])
				) {
					UniCSSTextShadow(ValueHelper.getFloat(it[0]), ValueHelper.getFloat(it[1]), color = ColorParser2.parseColor(it[2], Int.MIN_VALUE))
				} else {
					val shadowColor = ColorParser2.parseColor(it[0], Int.MIN_VALUE)
					UniCSSTextShadow(ValueHelper.getFloat(it[1]), ValueHelper.getFloat(it[2]), color = shadowColor)
				}
			} else if (it.size == 4) {
				if (!it[0].startsWith("#") && !it[0].startsWith("rgb") &&
					Regex("^\\d+(px|em|rem|%|vw|vh|pt|pc|in|cm|mm|ex|ch|rpx)$").matches(it[0])
				) {
					UniCSSTextShadow(ValueHelper.getFloat(it[0]), ValueHelper.getFloat(it[1]), ValueHelper.getFloat(it[2], Float.MIN_VALUE), ColorParser2.parseColor(it[3], Int.MIN_VALUE))
				} else {
					val shadowColor = ColorParser2.parseColor(it[0], Int.MIN_VALUE)
					UniCSSTextShadow(ValueHelper.getFloat(it[1]), ValueHelper.getFloat(it[2]), ValueHelper.getFloat(it[3], Float.MIN_VALUE), shadowColor)
				}
			} else {
				// Any token count other than 2, 3 or 4 clears the shadow.
				null
			}
		}
		markDirty()
	}

	override fun setWhiteSpace(whiteSpace: Int) {
		this.whiteSpace = whiteSpace
		collapseWhiteSpace()
		markDirty()
	}

	override fun setWhiteSpace(whiteSpace: String) {
		this.whiteSpace = UniCSSWhiteSpace.from(whiteSpace)
		collapseWhiteSpace()
		markDirty()
	}

	/** Mark this layout and its text ancestors dirty and schedule a layout pass. */
	fun markDirty() {
		dirty = true
		if (!layoutPending) {
			layoutPending = true
			page.markLayoutPending(this)
		}
		parent?.markDirty()
	}

	/**
	 * Create the native Layout for the given available width and measure mode.
	 *
	 * @param availableWidth available width for the text
	 * @param measureMode measure mode used to build the layout
	 * @return the Layout instance, or null when there is no text
	 */
	override fun createNativeLayout(
		availableWidth: Float,
		measureMode: UniNativeMeasureMode,
	): Layout? {
		// The width is rounded up, so 120.2 and 120.9 both build at 121 pixels and share one cache
		// entry.
		val layoutTextWidth = ceil(availableWidth).toInt()
		val needsRebuild = dirty ||
			layoutTextWidth != lastLayoutWidth ||
			measureMode != lastMeasureMode
		val text = rawText
		val hasChildren = children?.isNotEmpty() == true
		// With no text and no children no Layout is built, but the cache keys are still updated so
		// later calls with the same width and mode return early.
		if (text.isNullOrEmpty() && !hasChildren) {
			if (needsRebuild || nativeLayout != null) {
				nativeLayout = null
				lastLayoutWidth = layoutTextWidth
				lastMeasureMode = measureMode
				this.availableWidth = availableWidth
				layoutCreated = true
				dirty = false
				layoutPending = false
				page.clearPendingLayout(this)
			}
			return null
		}
		// A clean node with the same width and mode reuses the cached Layout and only clears the
		// pending state.
		if (!needsRebuild && nativeLayout != null) {
			dirty = false
			layoutPending = false
			page.clearPendingLayout(this)
			return nativeLayout
		}
		// Plain text tries a boring layout first; when that returns null, or children exist, all
		// spans are built into a static layout.
		nativeLayout = (if (!hasChildren) {
			createBoringLayout(this, layoutTextWidth, measureMode, page)
		} else {
			null
		} ?: run {
			val builder = SpannableStringBuilder()
			applySpans(builder, this, page)
			createStaticLayout(
				builder,
				this,
				layoutTextWidth,
				measureMode,
			)
		})
		// Cache keys and flags are updated only after the build, so a build that throws leaves the
		// node dirty and pending.
		lastLayoutWidth = layoutTextWidth
		lastMeasureMode = measureMode
		this.availableWidth = availableWidth
		layoutCreated = true
		dirty = false
		layoutPending = false
		page.clearPendingLayout(this)
		return nativeLayout
	}

	/**
	 * Returns null when the node is clean, so a caller cannot tell a cached layout from no text by
	 * the return value alone.
	 */
	override fun createNativeLayoutIfNeeded(): Layout? {
		if (!dirty) return null
		val width = availableWidth
		// A width that is zero or never set (-1) cannot be laid out, so the pending request is
		// dropped instead.
		if (width <= 0f) {
			if (layoutPending) { layoutPending = false; page.clearPendingLayout(this) }
			return null
		}
		return createNativeLayout(width, UniNativeMeasureMode.Exactly).also {
			if (it == null && layoutPending) { layoutPending = false; page.clearPendingLayout(this) }
		}
	}

	/**
	 * Cancels font work, unregisters from the page's text layout manager set and drops children,
	 * parent and the cached Layout.
	 */
	fun release() {
		fontJob?.cancel()
		fontJob = null
		scope?.cancel()
		scope = null
		spans?.b()
		spans = null
		registered = false
		spanFlags = 0
		(page as? UniPageImpl)?.textLayoutManager?.layoutSet?.let { (it.value as MutableSet<Any?>).remove(this) }
		children?.clear()
		children = null
		nativeLayout = null
		parent = null
	}

	companion object {
		@JvmStatic
		fun findDecorationLine(s: String): String? =
			listOf("line-through", "underline", "overline", "none").firstOrNull { s == it || s.startsWith("$it ") }
	}
}
