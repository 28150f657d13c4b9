/*
 * Translates style calls from the runtime into state on a host native view: border, radius,
 * background, shadow, padding, transform, transition, visibility and backdrop blur. Box-related
 * setters write into a lazily created BoxStyle and call scheduleStyleUpdate, which queues a single
 * flushPendingStyle → updatePadding pass that applies the style and recomputes the view's insets.
 * Transforms and origins are resolved against the layout box; while that box is 0×0 they are
 * parked and later flushed by schedulePendingTransform. layout() is the second entry point: it
 * stores lastLayout, reapplies size-dependent style, offsets the box for flattened parents and
 * outer shadows, and re-resolves transforms when the size changed. The many last* fields start at
 * Int.MIN_VALUE, so the first comparison always counts as a change and later identical values can
 * be skipped.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import collection.RpxValueMap
import collection.SortedIntSearch
import io.dcloud.uniappxv.runtime.DOMRect
import io.dcloud.uniappxv.runtime.UniCSSBackdropFilter
import io.dcloud.uniappxv.runtime.UniCSSBackdropFilterBlur
import io.dcloud.uniappxv.runtime.UniCSSBackdropFilterNone
import io.dcloud.uniappxv.runtime.UniCSSDisplayType
import io.dcloud.uniappxv.runtime.UniCSSPositionType
import io.dcloud.uniappxv.runtime.UniCSSTransformFunction
import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransition
import io.dcloud.uniappxv.runtime.UniCSSUnitType
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniCSSVisibilityType
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeBorder
import io.dcloud.uniappxv.runtime.UniNativeBorderColors
import io.dcloud.uniappxv.runtime.UniNativeBorderRadiuses
import io.dcloud.uniappxv.runtime.UniNativeBorderStyle
import io.dcloud.uniappxv.runtime.UniNativeBorderStyles
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeOverflowType
import io.dcloud.uniappxv.runtime.UniNativePointerEventType
import io.dcloud.uniappxv.runtime.UniNativeSlotType
import io.dcloud.uniappxv.runtime.UniTransition
import io.dcloud.uniappxv.ui.OverflowViewGroup
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import kotlin.math.roundToInt

/**
 * getHostView() and getAndroidView() are not declared in this class; many methods here simply
 * return or do nothing when the host view is null. nodeId is exposed as a plain JVM field and
 * returned by getNodeId, and context supplies the frame task queue, render tasks, fixed-view
 * manager, rpx registry and activity.
 */
abstract class UniNativeViewBase(@JvmField val nodeId: Int, val context: UniPageImpl) : UniNativeBaseView {
    /**
     * Runs as the frame task queued by scheduleStyleUpdate. The flag is cleared only after
     * updatePadding finishes, so a scheduleStyleUpdate triggered during that pass sees the flag
     * still set and does not queue a second task.
     */
    fun flushPendingStyle() {
        updatePadding()
        styleUpdatePending = false
    }

    /**
     * Runs as the frame task queued by schedulePendingTransform. The flag is cleared first, so a
     * new schedule request during this pass can queue another task. Unlike applyTransform, this
     * does not defer on a 0×0 box: a missing layout falls back to 0 for both width and height, and
     * the parked values are resolved against that.
     */
    fun flushPendingTransform() {
        transformUpdatePending = false
        // When the host is not a TransformableView, the method returns here with the pending
        // values still stored, but the flag is already cleared.
        val hostView = getHostView() as? TransformableView ?: return
        val layout = resolveLayoutBox(getHostView())
        val w = layout?.width ?: 0
        val h = layout?.height ?: 0
        pendingTransform?.let { list ->
            hostView.setTransform(TransformUtils.resolveTransform(list, w, h))
            pendingTransform = null
        }
        pendingTransformOrigin?.let { origin ->
            hostView.setTransformOrigin(floatArrayOf(
                TransformUtils.resolveUnitValue(origin.x, w, 0f),
                TransformUtils.resolveUnitValue(origin.y, h, 0f)
            ))
            pendingTransformOrigin = null
        }
        // Recording the size that was resolved lets applyTransformOrigin skip the next layout pass
        // if that pass reports the same width and height.
        lastTransformWidth = w
        lastTransformHeight = h
        updateTransformFlag()
    }
    /**
     * These hold the raw integer codes from UniCSSDisplayType and UniCSSVisibilityType.
     * updateVisibility combines them, and the display code is what getBoundingClientRect and
     * getDisplay read.
     */
    private var display: Int = 0
    private var visibility: Int = 0
    /**
     * Created lazily by getStyleState and set back to null by destroy, so a call after destroy
     * starts again from a fresh BoxStyle.
     */
    @JvmField var styleState: BoxStyle? = null
    private var styleUpdatePending = false
    /**
     * Two independent transform lists: transform() fills transformFunctions and
     * transformInternal() fills transformInternalFunctions. mergeTransformFunctions combines them
     * with the internal list first.
     */
    private var transformFunctions: UTSArray<UniCSSTransformFunction>? = null
    private var transformInternalFunctions: UTSArray<UniCSSTransformFunction>? = null
    private var transformOrigin: UniCSSTransformOrigin? = null
    /**
     * These hold the transform or origin set while the layout box was 0×0. flushPendingTransform
     * or a later successful apply resets them to null.
     */
    private var pendingTransform: UTSArray<UniCSSTransformFunction>? = null
    private var pendingTransformOrigin: UniCSSTransformOrigin? = null
    /**
     * Recomputed by updateTransformFlag. When it is false, layout() skips applyTransformOrigin
     * completely.
     */
    private var hasTransform: Boolean = false
    private var transformUpdatePending = false
    /**
     * Starting at Int.MIN_VALUE means no real layout size matches on the first comparison in
     * applyTransformOrigin.
     */
    private var lastTransformWidth: Int = Int.MIN_VALUE
    private var lastTransformHeight: Int = Int.MIN_VALUE
    /**
     * Created on demand by any transition setter. setStyleAny uses it to decide whether a colour
     * or alpha change is animated, and destroy cancels it and drops it.
     */
    private var transition: UniTransition? = null
    private var flatten: Boolean = false
    /**
     * backdropFilterValue is the CSS text that getStyleAny(112) reports. backdropBlurRadius keeps
     * the unconverted unit value so it can be turned into pixels again on each updatePadding.
     */
    private var backdropFilterValue: String = "none"
    private var backdropBlurRadius: UniCSSUnitValue? = null

    /**
     * flatten alone is not enough: the flattened layout path and the direct colour path in
     * backgroundColor both require Android 10 or above as well.
     */
    protected fun isFlattenEffective(): Boolean {
        return flatten && AndroidVersion.isAndroid10OrAbove()
    }
    /**
     * The refresher slot turns off the flattened fast path in layout() and pins the box to 0,0
     * inside a RefreshContainer.
     */
    private var slot: Int = UniNativeSlotType.none
    private var pointerEvents: Int = 0
    private var position: Int = 0
    /**
     * EdgeInsets is built in left, top, right, bottom order, as the four-argument padding() shows.
     * The values are added to the border widths in updatePadding.
     */
    var padding: EdgeInsets? = null
    /**
     * Maps a style id to its rpx value, for example 57 for the radius shorthand or 112 for the
     * backdrop blur. The same id is stored again when a value is replaced.
     */
    var rpxValues: RpxValueMap? = null
    /**
     * Tracks whether this view is in context.renderedFlagMap, so that adding and removing happen
     * at most once each.
     */
    private var registeredForRpx: Boolean = false
    var extraAttributes: Map<String, Any?>? = null
    /**
     * Besides the layout-end callback, setStyleAny(64) hands string backgrounds to this element
     * when it is set.
     */
    var layoutEndListener: UniElementImpl? = null
    /**
     * Holds the normalized layout from the last layout() call, before the flattened-parent offset
     * and the shadow expansion are applied. It takes priority over the host's own size in
     * resolveLayoutBox and updatePadding.
     */
    var lastLayout: UniNativeLayout? = null

    /**
     * Padding plus border width on each edge, rounded to whole pixels by updatePadding.
     */
    private var effectivePaddingLeft = 0
    private var effectivePaddingTop = 0
    private var effectivePaddingRight = 0
    private var effectivePaddingBottom = 0
    /**
     * How far an outer box-shadow extends on each side, set by boxShadow. layout() grows the host
     * view by these amounts, and getBoundingClientRect offsets the element box by them.
     */
    private var shadowInsetLeft = 0
    private var shadowInsetTop = 0
    private var shadowInsetRight = 0
    private var shadowInsetBottom = 0
    /**
     * These are the last padding and shadow values reported to a BoundsListener host.
     * hasPaddingChanged and hasShadowInsetChanged compare against them and update them.
     */
    private var lastPaddingLeft: Int = Int.MIN_VALUE
    private var lastPaddingTop: Int = Int.MIN_VALUE
    private var lastPaddingRight: Int = Int.MIN_VALUE
    private var lastPaddingBottom: Int = Int.MIN_VALUE
    private var lastShadowInsetLeft: Int = Int.MIN_VALUE
    private var lastShadowInsetTop: Int = Int.MIN_VALUE
    private var lastShadowInsetRight: Int = Int.MIN_VALUE
    private var lastShadowInsetBottom: Int = Int.MIN_VALUE
    /**
     * These are the last summed insets passed to setPadding on a non-BoundsListener host. A repeat
     * of the same values makes updatePadding return without calling setPadding.
     */
    private var lastAppliedLeft: Int = Int.MIN_VALUE
    private var lastAppliedTop: Int = Int.MIN_VALUE
    private var lastAppliedRight: Int = Int.MIN_VALUE
    private var lastAppliedBottom: Int = Int.MIN_VALUE

    /**
     * Sets the z-index on the host view. A MarkerInterface2 parent must also be a ViewContainer,
     * since the code casts it; that container is invalidated so its drawing order is refreshed.
     */
    override fun zIndex(value: Int) {
        val view = getHostView() ?: return
        view.setZIndex(value)
        (view.getParentView() as? MarkerInterface2)?.let { (it as ViewContainer).invalidate2() }
        // Views that are real native views also have to be reordered inside their Android parent
        // group. This is deferred to a render task and done by offsetFlatChild.
        if (view.isRealNativeView()) {
            context.enqueueRenderTask {
                offsetFlatChild(view, value)
            }
        }
    }

    /**
     * Creates the map on first use and then returns the same instance, so callers can write into
     * it directly.
     */
    override fun ext(): Map<String, Any?> {
        if (extraAttributes == null) {
            extraAttributes = Map()
        }
        return extraAttributes!!
    }

    override fun getAnyAttribute(key: String): Any? {
        return null
    }

    /**
     * Delegates to setExtraAttribute. The base version returns false, so subclasses decide which
     * keys they accept.
     */
    override fun setAnyAttribute(key: String, value: Any?): Boolean {
        return setExtraAttribute(key, value)
    }

    /**
     * Every border setter follows the same steps: fetch the style, switch it into layered mode,
     * write the edge value, and queue one style update. EdgeSet.ALL writes a single value that
     * covers every edge.
     */
    override fun borderWidth(value: Float): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderWidth(EdgeSet.ALL, value)
        scheduleStyleUpdate()
        return this
    }

    /**
     * Each edge is written on its own. ALL is set as well only when all four edges are equal:
     * 2,2,2,2 also sets ALL to 2, while 1,2,1,2 leaves ALL as it was.
     */
    override fun borderWidth(value: EdgeInsets): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        val top = value.top
        val right = value.right
        val bottom = value.bottom
        val left = value.left
        style.setBorderWidth(EdgeSet.TOP, top)
        style.setBorderWidth(EdgeSet.RIGHT, right)
        style.setBorderWidth(EdgeSet.BOTTOM, bottom)
        style.setBorderWidth(EdgeSet.LEFT, left)
        if (top == right && right == bottom && bottom == left) {
            style.setBorderWidth(EdgeSet.ALL, top)
        }
        scheduleStyleUpdate()
        return this
    }

    override fun borderColor(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderColor(EdgeSet.ALL, value)
        scheduleStyleUpdate()
        return this
    }

    /**
     * Uses the same per-edge-then-ALL pattern as the EdgeInsets width overload. The colours are
     * compared as ints, so only identical ARGB values collapse into ALL.
     */
    override fun borderColor(value: UniNativeBorderColors): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        val top = value.top
        val right = value.right
        val bottom = value.bottom
        val left = value.left
        style.setBorderColor(EdgeSet.TOP, top)
        style.setBorderColor(EdgeSet.RIGHT, right)
        style.setBorderColor(EdgeSet.BOTTOM, bottom)
        style.setBorderColor(EdgeSet.LEFT, left)
        if (top == right && right == bottom && bottom == left) {
            style.setBorderColor(EdgeSet.ALL, top)
        }
        scheduleStyleUpdate()
        return this
    }

    override fun borderStyle(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderStyle(EdgeSet.ALL, value)
        scheduleStyleUpdate()
        return this
    }

    /**
     * Style codes are compared as ints. When all four match, the shared ALL style is set as well.
     */
    override fun borderStyle(value: UniNativeBorderStyles): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        val top = value.top
        val right = value.right
        val bottom = value.bottom
        val left = value.left
        style.setBorderStyle(EdgeSet.TOP, top)
        style.setBorderStyle(EdgeSet.RIGHT, right)
        style.setBorderStyle(EdgeSet.BOTTOM, bottom)
        style.setBorderStyle(EdgeSet.LEFT, left)
        if (top == right && right == bottom && bottom == left) {
            style.setBorderStyle(EdgeSet.ALL, top)
        }
        scheduleStyleUpdate()
        return this
    }

    // rpx values are registered so they can be re-resolved.
    override fun borderRadius(value: UniCSSUnitValue): UniNativeBaseView {
        // 57 is the same id setStyleAny routes to this method. Each corner setter registers under
        // its own id (54, 55, 59, 60), and those ids match its setStyleAny branch.
        if (value.unit == UniCSSUnitType.RPX) {
            registerRpxValue(57, value)
        }
        val style = getStyleState()
        style.enableLayeredMode()
        // All four corners receive the same value object.
        style.topLeftRadius = value
        style.topRightRadius = value
        style.bottomLeftRadius = value
        style.bottomRightRadius = value
        // Marking the style dirty makes applyStyleLayout reapply the style on the next layout,
        // even when the size has not changed.
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    /**
     * Wraps the number and unit in a UniCSSUnitValue, so an rpx unit is registered the same way as
     * in the object overload.
     */
    override fun borderRadius(value: Float, unit: Int): UniNativeBaseView {
        borderRadius(UniCSSUnitValue(value, unit))
        return this
    }

    /**
     * Each corner setter registers its own rpx value and schedules an update. The last
     * scheduleStyleUpdate queues nothing extra while a flush is already pending.
     */
    override fun borderRadius(value: UniNativeBorderRadiuses): UniNativeBaseView {
        borderRadiusBottomLeft(value.bottomLeft)
        borderRadiusBottomRight(value.bottomRight)
        borderRadiusTopLeft(value.topLeft)
        borderRadiusTopRight(value.topRight)
        scheduleStyleUpdate()
        return this
    }

    override fun borderRadiusBottomLeft(value: UniCSSUnitValue): UniNativeBaseView {
        if (value.unit == UniCSSUnitType.RPX) {
            registerRpxValue(54, value)
        }
        val style = getStyleState()
        style.enableLayeredMode()
        style.bottomLeftRadius = value
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    override fun borderRadiusBottomLeft(value: Float, unit: Int): UniNativeBaseView {
        borderRadiusBottomLeft(UniCSSUnitValue(value, unit))
        return this
    }

    override fun borderRadiusBottomRight(value: UniCSSUnitValue): UniNativeBaseView {
        if (value.unit == UniCSSUnitType.RPX) {
            registerRpxValue(55, value)
        }
        val style = getStyleState()
        style.enableLayeredMode()
        style.bottomRightRadius = value
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    override fun borderRadiusBottomRight(value: Float, unit: Int): UniNativeBaseView {
        borderRadiusBottomRight(UniCSSUnitValue(value, unit))
        return this
    }

    override fun borderRadiusTopLeft(value: UniCSSUnitValue): UniNativeBaseView {
        if (value.unit == UniCSSUnitType.RPX) {
            registerRpxValue(59, value)
        }
        val style = getStyleState()
        style.enableLayeredMode()
        style.topLeftRadius = value
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    override fun borderRadiusTopLeft(value: Float, unit: Int): UniNativeBaseView {
        borderRadiusTopLeft(UniCSSUnitValue(value, unit))
        return this
    }

    override fun borderRadiusTopRight(value: UniCSSUnitValue): UniNativeBaseView {
        if (value.unit == UniCSSUnitType.RPX) {
            registerRpxValue(60, value)
        }
        val style = getStyleState()
        style.enableLayeredMode()
        style.topRightRadius = value
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    override fun borderRadiusTopRight(value: Float, unit: Int): UniNativeBaseView {
        borderRadiusTopRight(UniCSSUnitValue(value, unit))
        return this
    }

    override fun borderColorTop(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderColor(EdgeSet.TOP, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderColorLeft(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderColor(EdgeSet.LEFT, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderColorRight(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderColor(EdgeSet.RIGHT, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderColorBottom(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderColor(EdgeSet.BOTTOM, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderStyleTop(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderStyle(EdgeSet.TOP, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderStyleRight(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderStyle(EdgeSet.RIGHT, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderStyleBottom(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderStyle(EdgeSet.BOTTOM, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderStyleLeft(value: Int): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderStyle(EdgeSet.LEFT, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderWidthTop(value: Float): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderWidth(EdgeSet.TOP, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderWidthRight(value: Float): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderWidth(EdgeSet.RIGHT, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderWidthBottom(value: Float): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderWidth(EdgeSet.BOTTOM, value)
        scheduleStyleUpdate()
        return this
    }

    override fun borderWidthLeft(value: Float): UniNativeBaseView {
        val style = getStyleState()
        style.enableLayeredMode()
        style.setBorderWidth(EdgeSet.LEFT, value)
        scheduleStyleUpdate()
        return this
    }

    /**
     * Style state changes only when the new shadow differs from the stored one. The shadow insets
     * are recomputed on every call, however. An outer shadow with paddingLeft 7.6 gives
     * shadowInsetLeft 8, while an inset shadow or null resets all four insets to 0.
     */
    override fun boxShadow(value: UniNativeBoxShadow?): UniNativeBaseView {
        val style = getStyleState()
        if (style.boxShadow != value) {
            style.boxShadow = value
            // With no shadow or an inset shadow, the outer shadow's cached size and drawable no
            // longer apply. The insetShadowDrawable is dropped when the shadow is removed or
            // becomes an outer one.
            if (value == null || value.isInset) {
                style.shadowCachedWidth = null
                style.shadowCachedHeight = null
            }
            if (value == null || value.isInset) {
                // updateShadow is called on the outgoing drawable before the reference is
                // released.
                style.shadowDrawable?.updateShadow()
                style.shadowDrawable = null
            }
            if (value == null || !value.isInset) {
                style.insetShadowDrawable = null
            }
            style.dirty = true
        }
        val oldLeft = shadowInsetLeft
        val oldTop = shadowInsetTop
        val oldRight = shadowInsetRight
        val oldBottom = shadowInsetBottom
        if (value != null && !value.isInset) {
            shadowInsetLeft = value.paddingLeft.roundToInt()
            shadowInsetTop = value.paddingTop.roundToInt()
            shadowInsetRight = value.paddingRight.roundToInt()
            shadowInsetBottom = value.paddingBottom.roundToInt()
        } else {
            shadowInsetLeft = 0
            shadowInsetTop = 0
            shadowInsetRight = 0
            shadowInsetBottom = 0
        }
        // A change in inset changes the host's layout bounds. Re-running layout with the stored
        // lastLayout grows or shrinks the view right away instead of waiting for the next layout
        // pass from outside.
        if (oldLeft != shadowInsetLeft || oldTop != shadowInsetTop || oldRight != shadowInsetRight || oldBottom != shadowInsetBottom) {
            val l = lastLayout
            if (l != null) {
                layout(l)
            }
        }
        scheduleStyleUpdate()
        return this
    }

    // Keys are the runtime's style attribute ids.
    @Suppress("UNCHECKED_CAST")
    override fun setStyleAny(key: Int, value: Any?) {
        // Ids that are not listed here are ignored. Several branches accept a typed value directly
        // and otherwise convert a loose value through ValueHelper or a from() parser.
        when (key) {
            49 -> zIndex(ValueHelper.getInt(value))
            50 -> {
                // Display and visibility both go through updateVisibility, so a display code that
                // maps to GONE overrides any visibility value.
                display = UniCSSDisplayType.from(value)
                updateVisibility()
            }
            52 -> {
                visibility = UniCSSVisibilityType.from(value)
                updateVisibility()
            }
            51 -> position(UniCSSPositionType.from(value))
            53 -> overflow(UniNativeOverflowType.from(value))
            // A transition set for the property animates to the value instead.
            65 -> ValueHelper.valueToColor(value, 0).let { if (transition?.startTransition(key, it) != true) backgroundColor(it) }
            93 -> {
                val alpha = ValueHelper.getFloat(value, 1f)
                // A value that cannot be read falls back to alpha 1. As with the colour branch, a
                // running transition can take over the change.
                if (transition?.startTransition(key, alpha) != true) getHostView()?.setAlpha(alpha)
            }
            95 -> pointerEvents = UniNativePointerEventType.from(value)
            112 -> {
                // When the parser rejects the value and returns null, the backdrop stays as it
                // was. A parsed result with no radius clears the backdrop through
                // backdropFilter(null).
                val parsed = BlurFilterParser.parseBlurValue(value)
                if (parsed != null) {
                    val radius = parsed.radius
                    backdropFilter(if (radius != null) UniCSSBackdropFilterBlur(radius) else null)
                }
            }
            94 -> boxShadow(UniNativeBoxShadow.from(value))
            // The shorthand is split into width, style and colour. Each of the three setters
            // schedules an update, but the pending flag leaves only one frame task queued.
            23 -> {
                val border = UniNativeBorder.from(value)
                borderWidth(ValueHelper.value2px(border.width, 0f))
                borderStyle(border.style)
                borderColor(border.color)
            }
            24 -> {
                // Values that already have the right type skip conversion. Anything else is
                // converted to pixels with a fallback of 0.
                when {
                    value is EdgeInsets -> borderWidth(value)
                    value is Float -> borderWidth(value)
                    else -> borderWidth(ValueHelper.value2px(value, 0f))
                }
            }
            25 -> {
                when {
                    value is UniNativeBorderStyles -> borderStyle(value)
                    value is Int -> borderStyle(value)
                    else -> borderStyle(UniNativeBorderStyle.from(value))
                }
            }
            58 -> {
                when (value) {
                    is UniNativeBorderColors -> borderColor(value)
                    else -> borderColor(ValueHelper.valueToColor(value, 0))
                }
            }
            57 -> {
                when {
                    value is UniNativeBorderRadiuses -> borderRadius(value)
                    value is UniCSSUnitValue -> borderRadius(value)
                    else -> borderRadius(ValueHelper.parseUniCSSUnitValue(value, 0f))
                }
            }
            26 -> {
                val border = UniNativeBorder.from(value)
                borderWidthTop(ValueHelper.value2px(border.width, 0f))
                borderStyleTop(border.style)
                borderColorTop(border.color)
            }
            27 -> borderWidthTop(ValueHelper.value2px(value, 0f))
            28 -> borderStyleTop(UniNativeBorderStyle.from(value))
            56 -> borderColorTop(ValueHelper.valueToColor(value, 0))
            29 -> {
                val border = UniNativeBorder.from(value)
                borderWidthRight(ValueHelper.value2px(border.width, 0f))
                borderStyleRight(border.style)
                borderColorRight(border.color)
            }
            30 -> borderWidthRight(ValueHelper.value2px(value, 0f))
            31 -> borderStyleRight(UniNativeBorderStyle.from(value))
            63 -> borderColorRight(ValueHelper.valueToColor(value, 0))
            32 -> {
                val border = UniNativeBorder.from(value)
                borderWidthBottom(ValueHelper.value2px(border.width, 0f))
                borderStyleBottom(border.style)
                borderColorBottom(border.color)
            }
            33 -> borderWidthBottom(ValueHelper.value2px(value, 0f))
            34 -> borderStyleBottom(UniNativeBorderStyle.from(value))
            62 -> borderColorBottom(ValueHelper.valueToColor(value, 0))
            35 -> {
                val border = UniNativeBorder.from(value)
                borderWidthLeft(ValueHelper.value2px(border.width, 0f))
                borderStyleLeft(border.style)
                borderColorLeft(border.color)
            }
            36 -> borderWidthLeft(ValueHelper.value2px(value, 0f))
            37 -> borderStyleLeft(UniNativeBorderStyle.from(value))
            61 -> borderColorLeft(ValueHelper.valueToColor(value, 0))
            59 -> borderRadiusTopLeft(ValueHelper.parseUniCSSUnitValue(value, 0f))
            60 -> borderRadiusTopRight(ValueHelper.parseUniCSSUnitValue(value, 0f))
            55 -> borderRadiusBottomRight(ValueHelper.parseUniCSSUnitValue(value, 0f))
            54 -> borderRadiusBottomLeft(ValueHelper.parseUniCSSUnitValue(value, 0f))
            // A string is first handed to layoutEndListener when one exists. Otherwise it is tried
            // as a linear gradient, which clears the colour to 0 and sets the image. Anything left
            // over is treated as a colour, and null clears the image as well.
            64 -> {
                if (value is String) {
                    val parser = layoutEndListener
                    if (parser != null) {
                        GradientParser.applyBackground(parser, value)
                        return
                    }
                    val parsed = GradientParser.parseLinearGradient(value)
                    if (parsed != null) {
                        backgroundColor(0)
                        backgroundImage(parsed)
                        return
                    }
                }
                backgroundColor(ValueHelper.valueToColor(value, 0))
                if (value == null) {
                    backgroundImage(null)
                }
            }
            66 -> {
                when {
                    value == null -> backgroundImage(null)
                    value is UniNativeLinearGradient -> backgroundImage(value)
                    value is String -> backgroundImage(GradientParser.parseLinearGradient(value))
                }
            }
            // These ids are accepted and do nothing.
            67 -> Unit
            84 -> Unit
            // An array is used only when every element is a UniCSSTransformFunction. A mixed array
            // is ignored and the previous transform stays. An empty array passes all{} and clears
            // the transform, as do null and values of other types.
            85 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.all { it is UniCSSTransformFunction }) {
                            transform(value as UTSArray<UniCSSTransformFunction>)
                        }
                    }
                    value is UniCSSTransformFunction -> transform(utsArrayOf(value))
                    value is String -> transform(TransformUtils.parseTransformList(value))
                    else -> transform(UTSArray())
                }
            }
            // Unlike id 85, an empty array fails the isNotEmpty check and is ignored. Null or
            // values of other types still reset the internal list to empty.
            87 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is UniCSSTransformFunction }) {
                            transformInternal(value as UTSArray<UniCSSTransformFunction>)
                        }
                    }
                    value is UniCSSTransformFunction -> transformInternal(utsArrayOf(value))
                    value is String -> transformInternal(TransformUtils.parseTransformList(value))
                    else -> transformInternal(UTSArray())
                }
            }
            // A string that cannot be parsed leaves the origin as it was. Null or a value of
            // another type resets the origin to all-null components.
            86 -> {
                when {
                    value is UniCSSTransformOrigin -> transformOrigin(value)
                    value is String -> {
                        val parsed = TransformUtils.parseTransformOrigin(value)
                        if (parsed != null) {
                            transformOrigin(parsed)
                        }
                    }
                    else -> transformOrigin(UniCSSTransformOrigin(null, null, null))
                }
            }
            // Arrays must be non-empty and contain only transitions, otherwise they are ignored.
            // Strings are parsed by UniTransition, and anything else installs an empty transition
            // list.
            88 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is UniCSSTransition }) {
                            transition(value as UTSArray<UniCSSTransition>)
                        }
                    }
                    value is UniCSSTransition -> transition(value)
                    value is String -> transition(UniTransition.parseTransition(ValueHelper.value2String(value)))
                    else -> transition(UTSArray<UniCSSTransition>())
                }
            }
            // null as Int? picks the single-value overload, so a missing value reaches
            // updateTransitionProperty as null. The array and string forms go to the array
            // overload.
            89 -> {
                when (value) {
                    is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is Int }) {
                            transitionProperties(value as UTSArray<Int>)
                        }
                    }
                    is Int -> transitionProperties(value)
                    is String -> transitionProperties(UniTransition.parseTransitionProperties(ValueHelper.value2String(value)))
                    else -> transitionProperties(null as Int?)
                }
            }
            // Durations and delays fall back to a single zero when the value is not an array, a
            // number or a string. Delays are parsed with the duration parser.
            90 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is Number }) {
                            transitionDuration(value as UTSArray<Number>)
                        }
                    }
                    value is Number -> transitionDuration(utsArrayOf(value))
                    value is String -> transitionDuration(UniTransition.parseTransitionDurations(ValueHelper.value2String(value)))
                    else -> transitionDuration(utsArrayOf<Number>(0))
                }
            }
            91 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is Number }) {
                            transitionDelay(value as UTSArray<Number>)
                        }
                    }
                    value is Number -> transitionDelay(utsArrayOf(value))
                    value is String -> transitionDelay(UniTransition.parseTransitionDurations(ValueHelper.value2String(value)))
                    else -> transitionDelay(utsArrayOf<Number>(0))
                }
            }
            92 -> {
                when {
                    value is UTSArray<*> -> {
                        if (value.isNotEmpty() && value.all { it is UniCSSTransitionTimingFunction }) {
                            transitionTimingFunction(value as UTSArray<UniCSSTransitionTimingFunction>)
                        }
                    }
                    value is UniCSSTransitionTimingFunction -> transitionTimingFunction(utsArrayOf(value))
                    value is String -> transitionTimingFunction(UniTransition.parseTransitionTimingFunction(ValueHelper.value2String(value)))
                    else -> transitionTimingFunction(UTSArray<UniCSSTransitionTimingFunction>())
                }
            }
        }
    }

    /**
     * Reads back the current state. z-index, overflow and alpha come from the host view rather
     * than stored fields. Border, radius, gradient and shadow ids are delegated to
     * BoxStyle.toCssValue. Ids 64 and 65 both read pendingColor with a default of 0, as a string
     * and as an int.
     */
    override fun getStyleAny(key: Int): Any? {
        return when (key) {
            49 -> getHostView()?.getZIndex() ?: 0
            50 -> UniCSSDisplayType.toName(display)
            52 -> UniCSSVisibilityType.toName(visibility)
            95 -> UniNativePointerEventType.toName(pointerEvents)
            112 -> backdropFilterValue
            // Hosts that are not an OverflowLayer pass null to toName.
            53 -> UniNativeOverflowType.toName((getHostView() as? OverflowLayer)?.overflow)
            93 -> getHostView()?.getAlpha()
            64 -> ValueHelper.colorToString(getStyleState().pendingColor ?: 0)
            65 -> getStyleState().pendingColor ?: 0
            85 -> transformFunctions
            86 -> transformOrigin
            in 23..37,
            in 54..63,
            66,
            94 -> getStyleState().toCssValue(key)
            else -> null
        }
    }

    /**
     * Returns null whenever getStyleAny does. Colours stored as ints under 65 are formatted by
     * colorToString, numbers by formatCssNumber, and transform values by TransformUtils. Other
     * types become null.
     */
    override fun getStyleString(key: Int): String? {
        val value = getStyleAny(key) ?: return null
        return when (key) {
            93,
            49 -> {
                if (value is Number) {
                    ValueHelper.formatCssNumber(value)
                } else null
            }
            65 -> {
                if (value is Int) {
                    ValueHelper.colorToString(value)
                } else null
            }
            85 -> TransformUtils.formatTransformList(value)
            86 -> TransformUtils.formatTransformOrigin(value as? UniCSSTransformOrigin)
            else -> {
                when (value) {
                    is String -> value
                    is Number -> ValueHelper.formatCssNumber(value)
                    is Boolean -> value.toString()
                    else -> null
                }
            }
        }
    }

    /**
     * Only stores the flag. It takes effect on the next layout() or backgroundColor call, through
     * isFlattenEffective.
     */
    override fun setFlatten(value: Boolean) {
        flatten = value
    }

    override fun isFlatten(): Boolean {
        return flatten
    }

    override fun isRealNativeView(): Boolean {
        return getHostView()?.isRealNativeView() == true
    }

    open fun setExtraAttribute(key: String, value: Any?): Boolean {
        return false
    }

    /**
     * Coalesces style changes. At most one flushPendingStyle task is added until it runs and
     * clears the flag, so a batch of setters costs one updatePadding pass.
     */
    fun scheduleStyleUpdate() {
        if (!styleUpdatePending) {
            styleUpdatePending = true
            val tasks = context.frameTasks
            tasks.tasks.add { flushPendingStyle() }
            tasks.flush()
        }
    }

    /**
     * Applies the BoxStyle to the host, refreshes the backdrop capture bounds, then turns padding
     * plus border width into insets. A BoundsListener host gets a reset() when the padding changes
     * and setInsets when the shadow changes. Other hosts get one setPadding with everything
     * summed: padding 10, border 2 and shadow 8 on the left give 20.
     */
    open fun updatePadding() {
        val currentLayout = lastLayout ?: getNativeLayout()
        val style = getStyleState()
        style.applyTo(getHostView(), currentLayout)
        // Update backdrop blur capture info after style is applied
        (getHostView() as? BackdropTarget)?.let { view ->
            view.setCaptureBounds(shadowInsetLeft, shadowInsetTop, shadowInsetRight, shadowInsetBottom)
            val radiusPx = backdropBlurRadius?.let { ValueHelper.value2px(it) } ?: 0f
            view.setBackdropBlurRadius(radiusPx)
        }
        val view = getHostView() ?: return
        // The border widths are read from the border drawable only when one exists. Without it,
        // borders do not add to the padding.
        val borderInsets = styleState?.borderDrawable?.let { drawable ->
            EdgeInsets(
                drawable.getBorderWidth(EdgeSet.LEFT),
                drawable.getBorderWidth(EdgeSet.TOP),
                drawable.getBorderWidth(EdgeSet.RIGHT),
                drawable.getBorderWidth(EdgeSet.BOTTOM)
            )
        }
        val hasLayoutInsets = padding != null || borderInsets != null
        val hasShadowInsets =
            shadowInsetLeft != 0 || shadowInsetTop != 0 || shadowInsetRight != 0 || shadowInsetBottom != 0
        // With nothing to inset, the stored insets are zeroed. For a plain view, the Int.MIN_VALUE
        // start counts as non-zero, so the first pass still writes 0,0,0,0 once, and later passes
        // return without touching the view.
        if (!hasLayoutInsets && !hasShadowInsets) {
            effectivePaddingLeft = 0
            effectivePaddingTop = 0
            effectivePaddingRight = 0
            effectivePaddingBottom = 0
            shadowInsetLeft = 0
            shadowInsetTop = 0
            shadowInsetRight = 0
            shadowInsetBottom = 0
            when (view) {
                is BoundsListener -> {
                    // Both helpers update their last* fields as a side effect, so each must be
                    // called exactly once per pass, or a real change can be reported as unchanged.
                    val pad = hasPaddingChanged()
                    val shadowChanged = hasShadowInsetChanged()
                    if (pad) {
                        view.reset()
                    }
                    if (shadowChanged) {
                        view.setInsets(0, 0, 0, 0)
                    }
                }
                else -> {
                    if (lastAppliedLeft != 0 ||
                        lastAppliedTop != 0 ||
                        lastAppliedRight != 0 ||
                        lastAppliedBottom != 0
                    ) {
                        lastAppliedLeft = 0
                        lastAppliedTop = 0
                        lastAppliedRight = 0
                        lastAppliedBottom = 0
                    } else {
                        return
                    }
                    view.setPadding(0, 0, 0, 0)
                }
            }
            return
        }
        val left = padding?.left ?: 0f
        val top = padding?.top ?: 0f
        val right = padding?.right ?: 0f
        val bottom = padding?.bottom ?: 0f
        // Rounding happens after summing: padding 10.4 plus border 0.3 gives 10.7, which rounds to
        // 11.
        effectivePaddingLeft = (left + (borderInsets?.left ?: 0f)).roundToInt()
        effectivePaddingTop = (top + (borderInsets?.top ?: 0f)).roundToInt()
        effectivePaddingRight = (right + (borderInsets?.right ?: 0f)).roundToInt()
        effectivePaddingBottom = (bottom + (borderInsets?.bottom ?: 0f)).roundToInt()
        when (view) {
            is BoundsListener -> {
                val paddingChanged = hasPaddingChanged()
                val shadowChanged = hasShadowInsetChanged()
                if (paddingChanged) {
                    view.reset()
                }
                if (shadowChanged) {
                    view.setInsets(
                        shadowInsetLeft,
                        shadowInsetTop,
                        shadowInsetRight,
                        shadowInsetBottom
                    )
                }
            }
            else -> {
                val appliedLeft = effectivePaddingLeft + shadowInsetLeft
                val appliedTop = effectivePaddingTop + shadowInsetTop
                val appliedRight = effectivePaddingRight + shadowInsetRight
                val appliedBottom = effectivePaddingBottom + shadowInsetBottom
                // If the summed insets equal the last ones applied, the method returns without
                // calling setPadding.
                if (lastAppliedLeft != appliedLeft ||
                    lastAppliedTop != appliedTop ||
                    lastAppliedRight != appliedRight ||
                    lastAppliedBottom != appliedBottom
                ) {
                    lastAppliedLeft = appliedLeft
                    lastAppliedTop = appliedTop
                    lastAppliedRight = appliedRight
                    lastAppliedBottom = appliedBottom
                } else {
                    return
                }
                view.setPadding(appliedLeft, appliedTop, appliedRight, appliedBottom)
            }
        }
    }

    /**
     * Reports whether the effective padding differs from what was last reported, and stores the
     * new values when it does. A second call in a row therefore returns false.
     */
    private fun hasPaddingChanged(): Boolean {
        val changed = lastPaddingLeft != effectivePaddingLeft ||
            lastPaddingTop != effectivePaddingTop ||
            lastPaddingRight != effectivePaddingRight ||
            lastPaddingBottom != effectivePaddingBottom
        if (changed) {
            lastPaddingLeft = effectivePaddingLeft
            lastPaddingTop = effectivePaddingTop
            lastPaddingRight = effectivePaddingRight
            lastPaddingBottom = effectivePaddingBottom
        }
        return changed
    }

    /**
     * Does the same for the shadow insets. It starts from Int.MIN_VALUE, so the first call after
     * construction or destroy returns true.
     */
    private fun hasShadowInsetChanged(): Boolean {
        val changed = lastShadowInsetLeft != shadowInsetLeft ||
            lastShadowInsetTop != shadowInsetTop ||
            lastShadowInsetRight != shadowInsetRight ||
            lastShadowInsetBottom != shadowInsetBottom
        if (changed) {
            lastShadowInsetLeft = shadowInsetLeft
            lastShadowInsetTop = shadowInsetTop
            lastShadowInsetRight = shadowInsetRight
            lastShadowInsetBottom = shadowInsetBottom
        }
        return changed
    }

    /**
     * The origin is always stored. Resolution is deferred only when both width and height are 0: a
     * 0×50 box resolves at once. x is resolved against the width and y against the height, with 0f
     * as the fallback.
     */
    override fun transformOrigin(value: UniCSSTransformOrigin): UniNativeBaseView {
        transformOrigin = value
        val view = getHostView() as? TransformableView ?: return this
        val layout = resolveLayoutBox(getHostView())
        val w = layout?.width ?: 0
        val h = layout?.height ?: 0
        if (w == 0 && h == 0) {
            pendingTransformOrigin = value
            schedulePendingTransform()
        } else {
            view.setTransformOrigin(floatArrayOf(
                TransformUtils.resolveUnitValue(value.x, w, 0f),
                TransformUtils.resolveUnitValue(value.y, h, 0f)
            ))
            pendingTransformOrigin = null
            lastTransformWidth = w
            lastTransformHeight = h
        }
        updateTransformFlag()
        return this
    }

    override fun visibility(value: Int): UniNativeBaseView {
        visibility = value
        updateVisibility()
        return this
    }

    /**
     * Only OverflowLayer hosts keep the value. For any other host it is dropped, and
     * getStyleAny(53) then reports the name for null.
     */
    override fun overflow(value: Int): UniNativeBaseView {
        (getHostView() as? OverflowLayer)?.overflow = value
        return this
    }

    /**
     * Sets alpha on the host directly, without going through the transition check that
     * setStyleAny(93) makes.
     */
    override fun opacity(value: Float) {
        getHostView()?.setAlpha(value)
    }

    override fun padding(value: EdgeInsets): UniNativeBaseView {
        padding = value
        scheduleStyleUpdate()
        return this
    }

    /**
     * The arguments come in CSS order (top, right, bottom, left) and are reordered into
     * EdgeInsets' left, top, right, bottom.
     */
    override fun padding(top: Float, right: Float, bottom: Float, left: Float): UniNativeBaseView {
        padding = EdgeInsets(left, top, right, bottom)
        scheduleStyleUpdate()
        return this
    }

    override fun display(value: Int): UniNativeBaseView {
        display = value
        updateVisibility()
        return this
    }

    /**
     * Only stored. getPointerEvents returns it, and setStyleAny(95) writes the same field.
     */
    override fun pointerEvents(value: Int): UniNativeBaseView {
        pointerEvents = value
        return this
    }

    /**
     * Stored for layout(), where the refresher slot changes how the box is positioned.
     */
    override fun slot(value: Int): UniNativeBaseView {
        slot = value
        return this
    }

    // Position 2 is fixed.
    override fun position(value: Int): UniNativeBaseView {
        // Entering position 2 registers the host with the fixed-view manager in every case, but
        // calls setFixed(true) only while isDisplayed() is false. Leaving it undoes both only when
        // isDisplayed() is true.
        position = value
        if (value == 2) {
            val view = getHostView()
            if (view != null) {
                if (!view.isDisplayed()) {
                    view.setFixed(true)
                }
                context.fixedViewManager().addFixedView(view)
            }
        } else {
            val view = getHostView()
            if (view != null && view.isDisplayed()) {
                view.setFixed(false)
                context.fixedViewManager().removeFixedView(view, true)
            }
        }
        return this
    }

    override fun blur() {
        getAndroidView()?.clearFocus()
    }

    override fun focus() {
        getAndroidView()?.requestFocus()
    }

    /**
     * Stores the value under its style id, replacing any earlier one. The first registration adds
     * this view to context.renderedFlagMap, which has to happen on the UI thread, as the check
     * enforces.
     */
    private fun registerRpxValue(type: Int, value: UniCSSUnitValue) {
        if (rpxValues == null) {
            rpxValues = RpxValueMap()
        }
        rpxValues?.put(type, value)
        if (!registeredForRpx) {
            ThreadManager.checkUIThread("registerRpxUpdateView must be called on UI thread")
            context.renderedFlagMap.value.add(this)
            registeredForRpx = true
        }
    }

    /**
     * Uses the same rich-text-aware box as the transform code, so callers see the size the
     * transforms were resolved against.
     */
    override fun getBorderBoxLayout(): UniNativeLayout? {
        return resolveLayoutBox(getHostView())
    }

    /**
     * The result is in dip and relative to the body view. Real native views map their four corners
     * through their own scale and rotation. Other views use their real parent's window position
     * plus ViewMatrixUtils2's matrix. The static buffers are shared by every instance, which the
     * UI-thread check protects.
     */
    override fun getBoundingClientRect(): DOMRect {
        ThreadManager.checkUIThread("getBoundingClientRect")
        if (display == 1) {
            return DOMRect()
        }
        val view = getHostView()
        if (view != null) {
            if (view.isRealNativeView()) {
                val androidView = getAndroidView()
                if (androidView != null) {
                    // windowLocation and bodyLocation are filled in place on each call. Their
                    // values are valid only until the next call.
                    val nativeLocation = windowLocation
                    val body = context.contentView.getBodyView()
                    androidView.getLocationInWindow(nativeLocation)
                    body?.getLocationInWindow(bodyLocation)
                    // The host view was grown by the shadow insets in layout(), so the element box
                    // starts at (shadowLeft, shadowTop) inside it.
                    val shadowLeft = shadowInsetLeft.toFloat()
                    val shadowTop = shadowInsetTop.toFloat()
                    val layout = resolveLayoutBox(view)
                    // The rect falls back to the Android view's measured size when no layout box
                    // is known.
                    val w = if (layout != null) layout.width.toFloat() else androidView.getWidth().toFloat()
                    val h = if (layout != null) layout.height.toFloat() else androidView.getHeight().toFloat()

                    // Build Android view matrix from pivot/scale/rotation, then map
                    // the four shadow-offset corners to get the visual bounding rect.
                    val matrix = scratchMatrix
                    matrix.reset()
                    val pivotX = androidView.getPivotX()
                    val pivotY = androidView.getPivotY()
                    val sx = androidView.getScaleX()
                    val sy = androidView.getScaleY()
                    val rotation = androidView.getRotation()
                    if (sx != 1f || sy != 1f) {
                        matrix.postScale(sx, sy, pivotX, pivotY)
                    }
                    if (rotation != 0f) {
                        matrix.postRotate(rotation, pivotX, pivotY)
                    }

                    // Four corners in local coords (including shadow offset)
                    // TL(sl, st), TR(sl+w, st), BR(sl+w, st+h), BL(sl, st+h)
                    val pts = cornerPoints
                    pts[0] = shadowLeft; pts[1] = shadowTop
                    pts[2] = shadowLeft + w; pts[3] = shadowTop
                    pts[4] = shadowLeft + w; pts[5] = shadowTop + h
                    pts[6] = shadowLeft; pts[7] = shadowTop + h

                    // The mapped local origin is subtracted from each mapped corner.
                    val origin = originPoint
                    origin[0] = 0f; origin[1] = 0f
                    matrix.mapPoints(origin)
                    matrix.mapPoints(pts)

                    // The window location is taken as the position of the mapped local origin, so
                    // each corner is placed by its mapped distance from that origin. With no scale
                    // or rotation, a shadow of 8 and a width of 100, the left edge is at offsetX+8
                    // and the width is 100.
                    val originX = origin[0]
                    val originY = origin[1]
                    val offsetX = (nativeLocation[0] - bodyLocation[0]).toFloat()
                    val offsetY = (nativeLocation[1] - bodyLocation[1]).toFloat()

                    // Taking the min and max over the four mapped corners gives the axis-aligned
                    // box around a rotated element.
                    var minX = Float.MAX_VALUE; var minY = Float.MAX_VALUE
                    var maxX = -Float.MAX_VALUE; var maxY = -Float.MAX_VALUE
                    for (i in 0 until 4) {
                        val px = pts[i * 2] - originX + offsetX
                        val py = pts[i * 2 + 1] - originY + offsetY
                        if (px < minX) minX = px
                        if (px > maxX) maxX = px
                        if (py < minY) minY = py
                        if (py > maxY) maxY = py
                    }

                    return DOMRect(
                        ValueHelper.value2dip(minX),
                        ValueHelper.value2dip(minY),
                        ValueHelper.value2dip(maxX - minX),
                        ValueHelper.value2dip(maxY - minY)
                    )
                }
            } else {
                // A view without a real Android view of its own is positioned from its real
                // parent's window location. Its corners are mapped by the matrix computed for it.
                val parent = view.getRealParentView()
                if (parent != null) {
                    val parentLocation = windowLocation
                    val body = context.contentView.getBodyView()
                    parent.getLocationInWindow(parentLocation)
                    body?.getLocationInWindow(bodyLocation)
                    val layout = resolveLayoutBox(view)
                    if (layout != null) {
                        val matrix = ViewMatrixUtils2.computeViewMatrix(view)
                        val shadowLeft = shadowInsetLeft.toFloat()
                        val shadowTop = shadowInsetTop.toFloat()
                        val w = layout.width.toFloat()
                        val h = layout.height.toFloat()
                        val pts = cornerPoints
                        pts[0] = shadowLeft; pts[1] = shadowTop
                        pts[2] = shadowLeft + w; pts[3] = shadowTop
                        pts[4] = shadowLeft + w; pts[5] = shadowTop + h
                        pts[6] = shadowLeft; pts[7] = shadowTop + h
                        matrix.mapPoints(pts)
                        val offsetX = (parentLocation[0] - bodyLocation[0]).toFloat()
                        val offsetY = (parentLocation[1] - bodyLocation[1]).toFloat()
                        var minX = Float.MAX_VALUE; var minY = Float.MAX_VALUE
                        var maxX = -Float.MAX_VALUE; var maxY = -Float.MAX_VALUE
                        for (i in 0 until 4) {
                            val px = offsetX + pts[i * 2]
                            val py = offsetY + pts[i * 2 + 1]
                            if (px < minX) minX = px
                            if (px > maxX) maxX = px
                            if (py < minY) minY = py
                            if (py > maxY) maxY = py
                        }
                        return DOMRect(
                            ValueHelper.value2dip(minX),
                            ValueHelper.value2dip(minY),
                            ValueHelper.value2dip(maxX - minX),
                            ValueHelper.value2dip(maxY - minY)
                        )
                    }
                }
            }
        }
        // Reached when there is no host, no Android view, no real parent or no layout box.
        return DOMRect()
    }

    /**
     * The content box is the layout box minus border widths and padding. Left 0, width 100, border
     * 2 and padding 10 give left 12 and width 76, then converted to dip. Returns null when there
     * is no layout box.
     */
    override fun getContentRect(): DOMRect? {
        val layout = resolveLayoutBox(getHostView())
        if (layout != null) {
            val borderInsets = getStyleState().borderDrawable?.let { drawable ->
                EdgeInsets(
                    drawable.getBorderWidth(EdgeSet.LEFT),
                    drawable.getBorderWidth(EdgeSet.TOP),
                    drawable.getBorderWidth(EdgeSet.RIGHT),
                    drawable.getBorderWidth(EdgeSet.BOTTOM)
                )
            }
            val bl = borderInsets?.left ?: 0f
            val bt = borderInsets?.top ?: 0f
            val br = borderInsets?.right ?: 0f
            val bb = borderInsets?.bottom ?: 0f
            val pl = padding?.left ?: 0f
            val pt = padding?.top ?: 0f
            val pr = padding?.right ?: 0f
            val pb = padding?.bottom ?: 0f
            val left = layout.left.toFloat() + bl + pl
            val top = layout.top.toFloat() + bt + pt
            val width = layout.width.toFloat() - bl - br - pl - pr
            val height = layout.height.toFloat() - bt - bb - pt - pb
            return DOMRect(
                ValueHelper.value2dip(left),
                ValueHelper.value2dip(top),
                ValueHelper.value2dip(width),
                ValueHelper.value2dip(height)
            )
        }
        return null
    }

    override fun getDisplay(): Int {
        return display
    }

    override fun getNativeLayout(): UniNativeLayout? {
        return getHostView()?.getLayoutSize()
    }

    override fun getNodeId(): Int {
        return nodeId
    }

    override fun getPointerEvents(): Int {
        return pointerEvents
    }

    override fun getPosition(): Int {
        return position
    }

    override fun getSlot(): Int {
        return slot
    }

    override fun getAndroidActivity(): Activity? {
        return context.activity
    }

    /**
     * getTransitionProperty and getTransitionProperties return the same list. The duration, delay
     * and timing getters return a one-element default when no transition exists.
     */
    override fun getTransition(): UTSArray<*>? {
        return transition?.transition
    }

    override fun getTransitionProperty(): UTSArray<*>? {
        return transition?.transitionProperty
    }

    override fun getTransitionProperties(): UTSArray<*>? {
        return transition?.transitionProperty
    }

    override fun getTransitionDuration(): UTSArray<*> {
        val value = transition?.transitionDuration
        return value ?: utsArrayOf<Number>(0)
    }

    override fun getTransitionDelay(): UTSArray<*> {
        val value = transition?.transitionDelay
        return value ?: utsArrayOf<Number>(0)
    }

    override fun getTransitionTimingFunction(): UTSArray<*> {
        val value = transition?.transitionTimingFunction
        return value ?: utsArrayOf(UniCSSTransitionTimingFunction(0))
    }

    /**
     * Each transition setter creates the UniTransition bound to this view on first use, then
     * forwards the value. A null single transition reaches updateTransition as null rather than as
     * an empty array.
     */
    override fun transition(value: UTSArray<UniCSSTransition>?): UniNativeBaseView {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        transition?.updateTransition(value)
        return this
    }

    override fun transition(value: UniCSSTransition?): UniNativeBaseView {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        val transitions = value?.let { utsArrayOf(it) }
        transition?.updateTransition(transitions)
        return this
    }

    override fun transitionProperties(value: UTSArray<Int>?) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        transition?.updateTransitionProperty(value)
    }

    override fun transitionProperties(value: Int?) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        val properties = value?.let { utsArrayOf(it) }
        transition?.updateTransitionProperty(properties)
    }

    /**
     * The transitionProperty overloads only add a chainable return value around
     * transitionProperties.
     */
    override fun transitionProperty(value: UTSArray<Int>?): UniNativeBaseView {
        transitionProperties(value)
        return this
    }

    override fun transitionProperty(value: Int): UniNativeBaseView {
        // The cast selects the nullable single-value overload of transitionProperties.
        transitionProperties(value as Int?)
        return this
    }

    override fun transitionDuration(value: UTSArray<Number>) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        transition?.updateTransitionDuration(value)
    }

    /**
     * The single number is wrapped in a one-element array, so the array and scalar paths reach
     * updateTransitionDuration in the same form.
     */
    override fun transitionDuration(value: Number) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        val durations = value.let { utsArrayOf(it) }
        transition?.updateTransitionDuration(durations)
    }

    override fun transitionDelay(value: UTSArray<Number>) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        transition?.updateTransitionDelay(value)
    }

    override fun transitionDelay(value: Number) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        val durations = value.let { utsArrayOf(it) }
        transition?.updateTransitionDelay(durations)
    }

    override fun transitionTimingFunction(value: UTSArray<UniCSSTransitionTimingFunction>) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        transition?.updateTransitionTimingFunction(value)
    }

    override fun transitionTimingFunction(value: UniCSSTransitionTimingFunction) {
        if (transition == null) {
            transition = UniTransition.create(this)
        }
        val functions = value.let { utsArrayOf(it) }
        transition?.updateTransitionTimingFunction(functions)
    }

    /**
     * Null becomes an empty list. The merged list is then applied, or parked if the box is still
     * 0×0. The flag is recomputed afterwards, so a parked transform still counts as present.
     */
    override fun transformInternal(value: UTSArray<UniCSSTransformFunction>?): UniNativeBaseView {
        transformInternalFunctions = value ?: UTSArray()
        val merged = mergeTransformFunctions()
        val result = applyTransform(merged)
        updateTransformFlag()
        return result
    }

    /**
     * Works like transformInternal, but writes the other list, so each of the two sources can be
     * replaced without losing the other.
     */
    override fun transform(value: UTSArray<UniCSSTransformFunction>?): UniNativeBaseView {
        transformFunctions = value ?: UTSArray()
        val merged = mergeTransformFunctions()
        val result = applyTransform(merged)
        updateTransformFlag()
        return result
    }

    /**
     * When either list is empty, the other list is returned as it is, with no copy. Only when both
     * have entries is a new array built, with the internal functions first and then the custom
     * ones, each added through TransformUtils.appendTransform.
     */
    private fun mergeTransformFunctions(): UTSArray<UniCSSTransformFunction> {
        val internal = transformInternalFunctions
        val custom = transformFunctions
        val internalEmpty = internal == null || internal.isEmpty()
        val customEmpty = custom == null || custom.isEmpty()
        if (internalEmpty && customEmpty) {
            return UTSArray<UniCSSTransformFunction>()
        }
        if (internalEmpty) {
            return custom ?: UTSArray<UniCSSTransformFunction>()
        }
        if (customEmpty) {
            return internal ?: UTSArray<UniCSSTransformFunction>()
        }

        val merged = java.util.ArrayList<UniCSSTransformFunction>(internal!!.size + custom!!.size)
        internal.forEach { TransformUtils.appendTransform(merged, it) }
        custom.forEach { TransformUtils.appendTransform(merged, it) }
        return UTSArray.from(merged)
    }

    /**
     * Lazily creates the style holder that every border, radius, shadow and background setter
     * writes into.
     */
    fun getStyleState(): BoxStyle {
        if (styleState == null) {
            styleState = BoxStyle()
        }
        return styleState!!
    }

    /**
     * A 0×0 box means there is no size yet to resolve against, so the functions are parked and a
     * flush is scheduled. Otherwise they are resolved now, and the size is recorded for
     * applyTransformOrigin.
     */
    private fun applyTransform(functions: UTSArray<UniCSSTransformFunction>): UniNativeViewBase {
        val view = getHostView() as? TransformableView ?: return this
        val layout = resolveLayoutBox(getHostView())
        val w = layout?.width ?: 0
        val h = layout?.height ?: 0
        if (w == 0 && h == 0) {
            pendingTransform = functions
            schedulePendingTransform()
        } else {
            view.setTransform(TransformUtils.resolveTransform(functions, w, h))
            pendingTransform = null
            lastTransformWidth = w
            lastTransformHeight = h
        }
        return this
    }

    /**
     * Called from layout() while hasTransform is set. The transforms are re-resolved with the new
     * size because resolveTransform takes the width and height. Layouts of 100×50 followed by
     * 100×50 return at the size check the second time.
     */
    fun applyTransformOrigin() {
        if (!hasTransform) return
        val view = getHostView() as? TransformableView ?: return
        val layout = resolveLayoutBox(getHostView()) ?: return
        val w = layout.width
        val h = layout.height
        if (w == lastTransformWidth && h == lastTransformHeight) return
        lastTransformWidth = w
        lastTransformHeight = h
        // Re-resolve the transforms against the new size
        val funcs = transformFunctions
        val internal = transformInternalFunctions
        // Whenever either list has entries, the merged list is resolved again, and any parked
        // transform is discarded because it is superseded.
        if (funcs != null && funcs.isNotEmpty()) {
            view.setTransform(TransformUtils.resolveTransform(mergeTransformFunctions(), w, h))
            pendingTransform = null
        } else if (internal != null && internal.isNotEmpty()) {
            view.setTransform(TransformUtils.resolveTransform(mergeTransformFunctions(), w, h))
            pendingTransform = null
        }
        val origin = transformOrigin
        if (origin != null) {
            view.setTransformOrigin(floatArrayOf(
                TransformUtils.resolveUnitValue(origin.x, w, 0f),
                TransformUtils.resolveUnitValue(origin.y, h, 0f)
            ))
            pendingTransformOrigin = null
        }
        updateTransformFlag()
    }

    /**
     * True when any applied or parked transform or origin exists. A parked value keeps the flag
     * set until layout can resolve it.
     */
    private fun updateTransformFlag() {
        hasTransform = !(
            (transformFunctions.isNullOrEmpty() && transformInternalFunctions.isNullOrEmpty()) &&
                transformOrigin == null &&
                pendingTransform.isNullOrEmpty() &&
                pendingTransformOrigin == null
            )
    }

    /**
     * Coalesces like scheduleStyleUpdate: one flushPendingTransform task is queued until it runs
     * and clears the flag.
     */
    fun schedulePendingTransform() {
        if (!transformUpdatePending) {
            transformUpdatePending = true
            val tasks = context.frameTasks
            tasks.tasks.add { flushPendingTransform() }
            tasks.flush()
        }
    }

    /**
     * Starts from lastLayout, or the host's own size if there is none. A rich-text host's own
     * measured width and height override the base size while the base's left and top are kept.
     * Without a base, the rich-text layout is used as it is.
     */
    protected fun resolveLayoutBox(hostView: NativeView?): UniNativeLayout? {
        val base = lastLayout ?: getNativeLayout()
        val richTextView = hostView as? NativeRichTextView
        if (richTextView != null) {
            val richTextLayout = richTextView.getLayoutSize()
            if (richTextLayout != null) {
                return base?.copy(width = richTextLayout.width, height = richTextLayout.height) ?: richTextLayout
            }
        }
        return base
    }

    /**
     * These buffers and the matrix are shared across all instances and overwritten on every
     * getBoundingClientRect call.
     */
    companion object {
        private val windowLocation = IntArray(2)
        private val bodyLocation = IntArray(2)
        /** Reusable buffers for getBoundingClientRect */
        private val cornerPoints = FloatArray(8)
        private val originPoint = FloatArray(2)
        private val scratchMatrix = Matrix()

        // Applies the z-index on the parent group that draws this child.
        private fun offsetFlatChild(child: NativeView, index: Int) {
            // The immediate Android parent is preferred when it is a ListenerMarker. Otherwise the
            // real parent is used only if it is a ListenerMarker that actually contains the child.
            // The chosen group is cast to OverflowViewGroup, so it must be one.
            val androidChild = child.getAndroidView()
            val directParent = if (child.getRealParentView() is ListenerMarker)
                child.getRealParentView() as? ViewGroup
            else null
            val immParent = androidChild?.getParent() as? ViewGroup
            val parentGroup = when {
                immParent != null && immParent is ListenerMarker -> immParent
                directParent != null
                    && androidChild != null
                    && directParent.indexOfChild(androidChild) >= 0 -> directParent
                else -> null
            }
            if (parentGroup != null) {
                (parentGroup as OverflowViewGroup).setChildZIndex(androidChild!!, index)
            }
        }
    }

    /**
     * Wraps the four numbers into a UniNativeLayout and takes the full layout path.
     */
    override fun layout(left: Int, top: Int, width: Int, height: Int) {
        layout(UniNativeLayout(left, top, width, height))
    }

    /**
     * Reapplies the style only when a size-dependent part needs it. Radii are checked unless the
     * style is colour-only, against the cached size or the dirty flag, and the outer shadow
     * against its cached size. Because both checks share style.dirty, a radius change also marks
     * the shadow as changed.
     */
    fun applyStyleLayout(view: NativeView?, layout: UniNativeLayout) {
        val style = getStyleState()
        var shadowChanged = false
        val radiusChanged: Boolean
        // && binds tighter than ||, so this reads as all four radii null, or colorOnly.
        if (style.topLeftRadius == null && style.topRightRadius == null &&
            style.bottomLeftRadius == null && style.bottomRightRadius == null ||
            style.colorOnly
        ) {
            radiusChanged = false
        } else {
            if (style.cachedWidth != layout.width || style.cachedHeight != layout.height) {
                style.dirty = true
            }
            radiusChanged = style.dirty
        }
        val shadow = style.boxShadow
        if (shadow != null && !shadow.isInset) {
            if (style.shadowCachedWidth != layout.width || style.shadowCachedHeight != layout.height) {
                style.dirty = true
            }
            shadowChanged = style.dirty
        }
        if (!radiusChanged && !shadowChanged) {
            return
        }
        style.applyTo(view, layout)
    }

    override fun layout(layout: UniNativeLayout) {
        val view = getHostView() ?: return
        // Flattened views without a real native view take this shortcut: the layout is stored and
        // set unchanged. Any shadow inset or the refresher slot forces the full path, because
        // those cases need the box adjusted.
        if (
            isFlattenEffective() &&
            !view.isRealNativeView() &&
            slot != UniNativeSlotType.refresher &&
            shadowInsetLeft == 0 &&
            shadowInsetTop == 0 &&
            shadowInsetRight == 0 &&
            shadowInsetBottom == 0
        ) {
            lastLayout = layout
            applyStyleLayout(view, layout)
            view.setLayoutSize(layout)
            if (layoutEndListener?.hasNativeLayoutEndCallbacks() == true) {
                layoutEndListener!!.onNativeLayoutEnd()
            }
            if (hasTransform) {
                applyTransformOrigin()
            }
            return
        }
        var normalized = layout
        // A full-screen host gets a copy of the layout, so the caller's object is not modified.
        // The copy is then moved to the origin.
        if (view.getAndroidView()?.tag == "UNI_FULL_SCREEN_TAG") {
            normalized = normalized.copy()
        }
        // This is an identity check, so it is true only when the copy above was made.
        if (normalized !== layout) {
            normalized.left = 0
            normalized.top = 0
        }
        // A refresher inside a RefreshContainer is pinned to 0,0 and its size is kept.
        if (slot == UniNativeSlotType.refresher) {
            val parent = view.getAndroidView()?.parent
            if (parent is RefreshContainer) {
                if (normalized.left != 0 || normalized.top != 0) {
                    normalized = normalized.copy(left = 0, top = 0)
                }
            }
        }
        // lastLayout keeps the element's own box, before the flattened-parent offset and the
        // shadow expansion below, which later reads through resolveLayoutBox depend on.
        lastLayout = normalized
        applyStyleLayout(view, normalized)

        // Record the logical flatten state on overflow views.
        val logicallyFlattened = isFlattenEffective()
        (view as? FlattenableOverflowGroup)?.let {
            // Only flattenable overflow groups record the state. The raw copy is what child views
            // subtract in the block below, and it is cleared when flattening is off.
            val group = it as OverflowViewGroup
            group.logicalFlatten = logicallyFlattened
            group.rawFlatLayout = if (logicallyFlattened) normalized.copy() else null
        }

        if (view.isRealNativeView()) {
            // Children of a logically flattened parent are positioned relative to it.
            val directParent = (view.getAndroidView()?.parent as? FlattenableOverflowGroup)
                ?: (view.getParentView() as? FlattenableOverflowGroup)
            // A parent that is logically flattened is not offsetting its children itself, so its
            // raw left and top are subtracted. With the parent raw at (20,30) and the child at
            // (25,40), the child is placed at (5,10).
            if (directParent != null) {
                val parentGroup = directParent as OverflowViewGroup
                if (parentGroup.logicalFlatten) {
                    val parentRaw = parentGroup.rawFlatLayout
                        ?: (directParent as? NativeView)?.getLayoutSize()
                    if (parentRaw != null) {
                        (view as? FlattenableOverflowGroup)?.let {
                            val child = it as OverflowViewGroup
                            child.appliedFlatFallbackParentLeft = parentRaw.left
                            child.appliedFlatFallbackParentTop = parentRaw.top
                        }
                        normalized = normalized.copy(
                            left = normalized.left - parentRaw.left,
                            top = normalized.top - parentRaw.top
                        )
                    }
                }
            }

            // Add back the render parent's child offset.
            if (!view.isDisplayed()) {
                val renderParent = view.getAndroidView()?.parent as? NativeViewMarkerA
                if (renderParent != null) {
                    val overflowViewGroup = renderParent as OverflowViewGroup
                    val offsetLeft = overflowViewGroup.childRenderOffsetLeft
                    val offsetTop = overflowViewGroup.childRenderOffsetTop
                    if (offsetLeft != 0 || offsetTop != 0) {
                        normalized = normalized.copy(
                            left = normalized.left + offsetLeft,
                            top = normalized.top + offsetTop
                        )
                    }
                }
            }
        }
        // An outer shadow grows the host box outward. A layout of (10,10,100,50) with insets of 8
        // on every side becomes (2,2,116,66).
        if (shadowInsetLeft != 0 || shadowInsetTop != 0 || shadowInsetRight != 0 || shadowInsetBottom != 0) {
            view.setLayoutSize(UniNativeLayout(
                normalized.left - shadowInsetLeft,
                normalized.top - shadowInsetTop,
                normalized.width + shadowInsetLeft + shadowInsetRight,
                normalized.height + shadowInsetTop + shadowInsetBottom
            ))
        } else {
            view.setLayoutSize(normalized)
        }
        // Layout-end callbacks run only after the host's size has been set, so they observe the
        // new bounds.
        if (layoutEndListener?.hasNativeLayoutEndCallbacks() == true) {
            layoutEndListener!!.onNativeLayoutEnd()
        }
        if (hasTransform) {
            applyTransformOrigin()
        }
    }

    /**
     * A display code that maps to GONE wins. Otherwise the visibility code alone decides the
     * Android visibility.
     */
    private fun updateVisibility() {
        val view = getHostView() ?: return
        if (UniCSSDisplayType.toVisibility(display) == View.GONE) {
            view.setVisibility(View.GONE)
        } else {
            view.setVisibility(UniCSSVisibilityType.toVisibility(visibility))
        }
    }

    /**
     * Child management does nothing in this base class.
     */
    override fun addChild(child: UniNativeBaseView) {
    }

    override fun insertBefore(child: UniNativeBaseView, before: UniNativeBaseView?) {
    }

    override fun removeChild(child: UniNativeBaseView) {
    }

    /**
     * Cancels the transition, releases the backdrop and restores every inset cache to its starting
     * value, so any later updatePadding treats each value as changed. The rpx unregistration must
     * run on the UI thread. The host is removed from the fixed-view manager before it is
     * destroyed.
     */
    override fun destroy() {
        (getHostView() as? BackdropTarget)?.releaseBackdrop()
        backdropBlurRadius = null
        backdropFilterValue = "none"
        transition?.cancel()
        transition = null
        layoutEndListener = null
        lastLayout = null
        effectivePaddingLeft = 0
        effectivePaddingTop = 0
        effectivePaddingRight = 0
        effectivePaddingBottom = 0
        hasTransform = false
        shadowInsetLeft = 0
        shadowInsetTop = 0
        shadowInsetRight = 0
        shadowInsetBottom = 0
        lastPaddingLeft = Int.MIN_VALUE
        lastPaddingTop = Int.MIN_VALUE
        lastPaddingRight = Int.MIN_VALUE
        lastPaddingBottom = Int.MIN_VALUE
        lastShadowInsetLeft = Int.MIN_VALUE
        lastShadowInsetTop = Int.MIN_VALUE
        lastShadowInsetRight = Int.MIN_VALUE
        lastShadowInsetBottom = Int.MIN_VALUE
        lastAppliedLeft = Int.MIN_VALUE
        lastAppliedTop = Int.MIN_VALUE
        lastAppliedRight = Int.MIN_VALUE
        lastAppliedBottom = Int.MIN_VALUE
        styleState = null
        styleUpdatePending = false
        if (registeredForRpx) {
            ThreadManager.checkUIThread("unregisterRpxUpdateView must be called on UI thread")
            context.renderedFlagMap.value.remove(this)
            registeredForRpx = false
        }
        // The map is only cleared here, not set to null.
        rpxValues?.clear()
        getHostView()?.let { view ->
            if (view.isDisplayed()) {
                context.fixedViewManager().removeFixedView(view, false)
            }
            view.destroy()
        }
    }

    override fun backgroundClip(value: Int): UniNativeBaseView {
        return this
    }

    /**
     * The gradient is stored both on the style and on the border drawable. Setting one forces
     * layered mode and creates the drawable, while clearing one touches only a drawable that
     * already exists.
     */
    override fun backgroundImage(value: UniNativeLinearGradient?): UniNativeBaseView {
        val style = getStyleState()
        style.gradient = value
        if (value != null) {
            style.enableLayeredMode()
            style.ensureBorderDrawable().setBackgroundGradient(value)
        } else {
            style.borderDrawable?.setBackgroundGradient(null)
        }
        style.dirty = true
        scheduleStyleUpdate()
        return this
    }

    /**
     * A flattened AbstractLayerNode whose style is only a colour, with no gradient or shadow, gets
     * the colour drawable immediately. Every other case waits for the queued style update.
     */
    override fun backgroundColor(value: Int?): UniNativeBaseView {
        val style = getStyleState()
        style.setBackgroundColor(value)
        val view = getHostView()
        if (view is AbstractLayerNode && isFlattenEffective() && style.colorOnly && style.gradient == null && style.boxShadow == null) {
            view.setBackground(style.colorDrawable)
        } else {
            scheduleStyleUpdate()
        }
        return this
    }

    override fun backdropFilter(value: UniCSSBackdropFilter?): UniNativeBaseView {
        // Null and None are parsed as no blur and a blur with its radius. Any other filter type
        // gives null, and then nothing below runs.
        val parsed: ParsedBackdropFilter? = when {
            value == null || value is UniCSSBackdropFilterNone ->
                BlurFilterParser.parseBlurValue(null)
            value is UniCSSBackdropFilterBlur ->
                BlurFilterParser.parseBlurValue(value.radius)
            else -> null
        }
        if (parsed != null) {
            backdropFilterValue = parsed.cssText
            val radius = parsed.radius
            backdropBlurRadius = radius
            // An rpx radius is registered under 112, the same id setStyleAny uses. Any other
            // radius, or none, removes that entry.
            if (radius != null && radius.unit == UniCSSUnitType.RPX) {
                registerRpxValue(112, radius)
            } else {
                // Drop the backdrop-filter rpx entry and unregister once none are left.
                val map = rpxValues
                if (map != null) {
                    // A binary search over the first mapSize sorted keys returns a negative index
                    // when 112 is absent. A found entry is marked DELETED and the map is flagged
                    // as holding garbage.
                    val index = SortedIntSearch.binarySearch(map.mapSize, 112, map.keys)
                    if (index >= 0) {
                        if (map.values[index] !== RpxValueMap.DELETED) {
                            map.values[index] = RpxValueMap.DELETED
                            map.garbage = true
                        }
                    }
                    // Once size() reports no live entries, the map is dropped and the view is
                    // removed from the rpx registry on the UI thread.
                    if (map.size() == 0) {
                        rpxValues = null
                        if (registeredForRpx) {
                            ThreadManager.checkUIThread("unregisterRpxUpdateView must be called on UI thread")
                            context.renderedFlagMap.value.remove(this)
                            registeredForRpx = false
                        }
                    }
                }
            }
            (getHostView() as? BackdropTarget)?.apply {
                // The capture bounds and the pixel radius are pushed immediately, without waiting
                // for the next updatePadding, which repeats the same two calls.
                setCaptureBounds(shadowInsetLeft, shadowInsetTop, shadowInsetRight, shadowInsetBottom)
                val radiusPx = backdropBlurRadius?.let { ValueHelper.value2px(it) } ?: 0f
                setBackdropBlurRadius(radiusPx)
            }
        }
        return this
    }
}
