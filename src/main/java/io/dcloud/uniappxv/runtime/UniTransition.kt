/*
 * Parses CSS transition text (shorthand and the separate duration, property and timing-function
 * lists) into UniCSSTransition entries and runs them as Android ObjectAnimators on a
 * UniNativeBaseView. create binds an instance to its node. The updateTransition* methods merge
 * parsed lists into the shared transitions array. startTransition is then called per property
 * change: it picks a matching entry, cancels any earlier animation of that property, builds
 * PropertyValuesHolders from the view's current state to the new value and starts one animator.
 * The private animationListener clears the bookkeeping maps and dispatches transitionend when an
 * animator ends; cancel and a null property or transition list stop everything.
 */
package io.dcloud.uniappxv.runtime

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat
import io.dcloud.uniappxv.AlphaProperty
import io.dcloud.uniappxv.BorderLeftColorProperty
import io.dcloud.uniappxv.BottomInsetProperty
import io.dcloud.uniappxv.EdgeInsetProperty
import io.dcloud.uniappxv.TopMarginProperty
import io.dcloud.uniappxv.FloatArrayEvaluator
import io.dcloud.uniappxv.NativeViewIntProperty
import io.dcloud.uniappxv.SparseArrayUtils
import io.dcloud.uniappxv.TransformEvaluator
import io.dcloud.uniappxv.TransformOriginProperty
import io.dcloud.uniappxv.TransformProperty
import io.dcloud.uniappxv.TransformUtils
import io.dcloud.uniappxv.TransformableView
import io.dcloud.uniappxv.UniNativeViewBase
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import java.util.Arrays
import androidx.collection.ArrayMap

class UniTransition {
    companion object {

        // Property ids that may be animated by a transition
        private val animatableProperties: Set<Int> =
            setOf(93, 65, 58, 56, 62, 61, 63, 85, 86)

        /**
         * Checks the "ms" suffix before "s" because every "ms" value also ends in "s". For example
         * "200ms" gives 200, "1.5s" gives 1500 and "-2s" gives 0. Any text without either suffix,
         * or any unparsable number, gives 0, so the result is never negative.
         */
        private fun parseDuration(s: String): Long {
            try {
                val value = when {
                    s.endsWith("ms") -> {
                        java.lang.Long.parseLong(s.dropLast(2))
                    }

                    s.endsWith("s") -> {
                        (java.lang.Float.parseFloat(s.dropLast(1)) * 1000).toLong()
                    }

                    else -> return 0
                }
                return if (value >= 0) value else 0
            } catch (e: Exception) {
                return 0
            }
        }


        /**
         * Returns the type codes that createTimeInterpolator reads: 0 ease, 1 ease-in, 2 ease-out,
         * 3 ease-in-out, 4 linear, 5 cubic-bezier. Unknown keywords become 0.
         */
        private fun parseTimingFunction(s: String): UniCSSTransitionTimingFunction {
            // cubic-bezier(...)
            if (s.startsWith("cubic-bezier", true)) {
                try {
                    // Takes the text between the first "(" and the last ")", so "cubic-bezier(0.4,
                    // 0, 1, 1)" yields "0.4, 0, 1, 1".
                    val inner = s
                        .substringAfter("(")
                        .substringBeforeLast(")")

                    // A non-numeric component becomes 0f instead of failing, so
                    // "cubic-bezier(a,1,1,1)" yields x1 = 0.
                    val values = inner.split(",").map {
                        it.trim().toFloatOrNull() ?: 0f
                    }

                    // With fewer than four numbers no curve is built, and the lowercase match
                    // below treats the whole string as unknown, so it becomes ease (type 0).
                    if (values.size >= 4) {
                        return UniCSSTransitionTimingFunction(
                            type = 5,
                            timingCubicBezier = UniCSSCubicBezier(
                                x1 = values[0],
                                y1 = values[1],
                                x2 = values[2],
                                y2 = values[3]
                            )
                        )
                    }
                } catch (e: Exception) {
                    // fallback to default via explicit handling below
                }
            }

            return when (s.lowercase()) {
                "ease" -> UniCSSTransitionTimingFunction(0)

                "linear" -> UniCSSTransitionTimingFunction(4)

                "ease-in" -> UniCSSTransitionTimingFunction(1)

                "ease-out" -> UniCSSTransitionTimingFunction(2)

                "ease-in-out" -> UniCSSTransitionTimingFunction(3)

                else -> UniCSSTransitionTimingFunction(0)
            }
        }

        /**
         * Unlike splitTopLevel, it splits on every comma and drops blank pieces, so "1s, ,2s"
         * gives ["1s", "2s"] and null or blank input gives an empty list.
         */
        private fun splitCommaList(s: String?): List<String> {
            if (s == null || s.isBlank()) return emptyList()
            return s
                .split(',')
                .map { it.trim() }
                .filter { it.isNotEmpty() }
        }

        /**
         * Splits only on commas outside parentheses, so "opacity 1s, transform 2s
         * cubic-bezier(0,0,1,1)" gives two items and the bezier commas stay intact. Empty pieces
         * are kept, so "a," gives ["a", ""]. An extra ")" makes depth negative, and later commas
         * are then not split on.
         */
        private fun splitTopLevel(s: String): ArrayList<String> {
            val result = ArrayList<String>()
            var start = 0
            var depth = 0
            for (i in s.indices) {
                when (s[i]) {
                    '(' -> depth++

                    ')' -> depth--

                    ',' -> if (depth == 0) {
                        result.add(s.substring(start, i))
                        start = i + 1
                    }

                    else -> {}
                }
            }
            // Adds the text after the last top-level comma, so input without commas returns a
            // single item.
            result.add(s.substring(start))
            return result
        }

        /**
         * Only sets the node. The transition list stays empty until one of the update methods
         * fills it.
         */
        fun create(mNode: UniNativeBaseView): UniTransition {
            var result = UniTransition()
            result.view = mNode
            return result
        }

        /**
         * Example: "all 300ms ease-in 1s" gives property 96, duration 300, delay 1000 and timing
         * type 1. Entries that omit a property also use 96, the same id assigned for "all".
         */
        fun parseTransition(transition: String?): UTSArray<UniCSSTransition> {
            if (transition.isNullOrEmpty()) {
                return UTSArray()
            }

            // A lone "none" disables every transition. Inside an entry, "none" only drops that
            // entry.
            if (transition
                    .trim()
                    .equals("none", ignoreCase = true)
            ) {
                return UTSArray()
            }

            val result = ArrayList<UniCSSTransition>()

            items@ for (item in splitTopLevel(transition)) {
                val tc = item.trim()

                if (tc.isEmpty()) {
                    continue
                }

                var property = 96
                var duration: Long = 0
                var delay: Long = 0
                var timingFn = UniCSSTransitionTimingFunction(0)

                // Counts the time tokens seen so far: the first is the duration, the second is the
                // delay, and any further time tokens are ignored.
                var timeIndex = 0

                // Split on whitespace that is not inside parentheses
                val tokens = ArrayList<String>()
                // Splits on whitespace only at depth 0, so "cubic-bezier(0, 0, 1, 1)" stays one
                // token despite its inner spaces.
                val builder = StringBuilder()
                var depth = 0
                for (ch in tc) {
                    when (ch) {
                        '(' -> depth++
                        ')' -> depth--
                    }
                    if (Character.isWhitespace(ch) && depth == 0) {
                        if (builder.isNotEmpty()) {
                            tokens.add(builder.toString())
                            builder.setLength(0)
                        }
                    } else {
                        builder.append(ch)
                    }
                }
                if (builder.isNotEmpty()) {
                    tokens.add(builder.toString())
                }

                for (p in tokens) {
                    when {
                        // A token ending in "s" counts as a time only if it starts with a digit,
                        // '.', '+' or '-'. Other such tokens, for example a property name ending
                        // in s, fall through to the keyword and property checks.
                        p.endsWith("s") || p.endsWith("ms") -> {
                            val first = p[0]
                            if (first.isDigit() || first == '.' || first == '+' || first == '-') {
                                val value = parseDuration(p)

                                if (timeIndex == 0) {
                                    duration = value
                                    timeIndex++
                                } else if (timeIndex == 1) {
                                    delay = value
                                    timeIndex++
                                }
                                continue
                            }
                        }
                    }

                    // 处理时间函数（可以是函数调用，如 cubic-bezier(...)）
                    if (p.equals("linear", ignoreCase = true) ||
                        p.equals("ease", ignoreCase = true) ||
                        p.equals("ease-in", ignoreCase = true) ||
                        p.equals("ease-out", ignoreCase = true) ||
                        p.equals("ease-in-out", ignoreCase = true) ||
                        p.startsWith("cubic-bezier", true)
                    ) {
                        // Keywords are tested before the property lookup, so a timing keyword is
                        // never taken as a property name. A later timing token replaces an earlier
                        // one.
                        timingFn = parseTimingFunction(p)
                        continue
                    }

                    // When several tokens resolve to properties, the last one wins. Tokens that
                    // match nothing are silently skipped.
                    val id = UniCSSPropertyID.fromPropertyName(p)
                    if (id != null) {
                        property = id
                        continue
                    }

                    if (p.equals("all", ignoreCase = true)) {
                        property = 96
                        continue
                    }

                    // "none" drops this whole entry
                    if (p.equals("none", ignoreCase = true)) {
                        continue@items
                    }
                }

                result.add(UniCSSTransition(duration, delay, property, timingFn))
            }

            return UTSArray.from(result)
        }

        /**
         * Blank input yields [0]. Each comma-separated piece goes through parseDuration, so "1s,
         * 250ms, x" yields [1000, 250, 0].
         */
        fun parseTransitionDurations(propertyString: String?): UTSArray<Number> {
            if (propertyString == null || propertyString.isBlank()) {
                return utsArrayOf(0)
            }
            val times = splitCommaList(propertyString)

            // A string of only commas splits to nothing, and that case also falls back to a single
            // 0.
            return UTSArray.from(
                if (times.isEmpty()) {
                    listOf(0L)
                } else {
                    times.map {
                        val value = parseDuration(it)
                        if (value < 0L) {
                            0L
                        } else {
                            value
                        }
                    }
                }
            )

        }

        /**
         * There are three outcomes: blank input gives [96]; "none" alone gives null, which
         * updateTransitionProperty treats as clearing everything; "none" mixed with other names
         * gives an empty array, which updateTransitionProperty turns into a single 96 entry.
         */
        fun parseTransitionProperties(propertyString: String?): UTSArray<Int>? {

            val properties = splitCommaList(propertyString)

            if (properties.isEmpty()) {
                return utsArrayOf(96)
            }

            if (properties.any {
                    it.equals("none", ignoreCase = true)
                }) {
                return if (properties.size == 1) {
                    null
                } else {
                    UTSArray()
                }
            }

            return UTSArray.from(
                properties.map {
                    // Names that UniCSSPropertyID does not know map to 0 rather than being
                    // dropped, so list positions still line up with the other transition lists.
                    UniCSSPropertyID.fromPropertyName(it) ?: 0
                }
            )

        }

        fun parseTransitionTimingFunction(propertyString: String?): UTSArray<UniCSSTransitionTimingFunction> {
            if (propertyString == null || propertyString.isBlank()) {
                return utsArrayOf(
                    UniCSSTransitionTimingFunction(0)
                )
            }

            // Splits with splitTopLevel, not splitCommaList, so the commas inside
            // cubic-bezier(...) do not break the function apart.
            val timingFunctions = splitTopLevel(propertyString)
                .map {
                    parseTimingFunction(it.trim())
                }

            return UTSArray.from(timingFunctions)
        }

        private fun delayOf(transition: UniCSSTransition): Number {

            return transition.delay
        }

        private fun durationOf(transition: UniCSSTransition): Number {
            return transition.duration
        }

        private fun propertyOf(transition: UniCSSTransition): Int {
            return transition.property ?: 96
        }

        private fun timingFunctionOf(
            transition: UniCSSTransition
        ): UniCSSTransitionTimingFunction {
            return transition.timingFunction
        }

        /**
         * Maps the type codes from parseTimingFunction onto cubic-bezier path interpolators.
         * Unknown types fall through to the same curve as ease.
         */
        private fun createTimeInterpolator(timingFunction: UniCSSTransitionTimingFunction): Interpolator {

            when (timingFunction.type) {
                // cubic-bezier
                5 -> {
                    // A type-5 function whose curve is null falls back to the ease control points.
                    return timingFunction.timingCubicBezier?.let { cubicBezier ->
                        PathInterpolatorCompat.create(
                            cubicBezier.x1.toFloat(),
                            cubicBezier.y1.toFloat(),
                            cubicBezier.x2.toFloat(),
                            cubicBezier.y2.toFloat()
                        )
                    } ?: PathInterpolatorCompat.create(
                        0.25f,
                        0.1f,
                        0.25f,
                        1.0f
                    )
                }

                // ease
                0 -> {
                    return PathInterpolatorCompat.create(
                        0.25f,
                        0.1f,
                        0.25f,
                        1.0f
                    )
                }

                // linear
                4 -> {
                    return PathInterpolatorCompat.create(0f, 0f, 1f, 1f)
                }

                // ease-in
                1 -> {
                    return PathInterpolatorCompat.create(0.42f, 0f, 1f, 1f)
                }

                // ease-out
                2 -> {
                    return PathInterpolatorCompat.create(0f, 0f, 0.58f, 1f)
                }

                // ease-in-out
                3 -> {
                    return PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f)
                }
            }

            return PathInterpolatorCompat.create(
                0.25f,
                0.1f,
                0.25f,
                1.0f
            )

        }

        // Nothing to do per animation frame
        @JvmStatic
        fun onAnimationUpdate(animator: ValueAnimator) {
        }

    }

    /**
     * Set by create and cleared by cancel. Once it is null, startTransition returns false at the
     * host-view check.
     */
    private var view: UniNativeBaseView? = null

    /**
     * Holds one entry per comma-separated transition. The update methods replace this array but
     * edit the existing entries in place, so arrays already returned by transition see those
     * edits.
     */
    private var transitions: UTSArray<UniCSSTransition> = UTSArray()

    val transition: UTSArray<UniCSSTransition>
        get() {
            return this.transitions
        }

    /**
     * Builds a new list on each read, one value per entry in transitions. The other list getters
     * below work the same way.
     */
    val transitionDelay: UTSArray<Number>
        get() {
            return UTSArray.from(
                this.transitions.map(
                    ::delayOf
                )
            )
        }

    /**
     * Entries with a null property are reported as 96.
     */
    val transitionProperty: UTSArray<Int>
        get() {
            return UTSArray.from(
                this.transitions.map(
                    ::propertyOf
                )
            )
        }

    val transitionDuration: UTSArray<Number>
        get() {
            return UTSArray.from(
                this.transitions.map(
                    ::durationOf
                )
            )
        }

    val transitionTimingFunction: UTSArray<UniCSSTransitionTimingFunction>
        get() {
            return UTSArray.from(
                this.transitions.map(
                    ::timingFunctionOf
                )
            )
        }


    /**
     * Stores the target value of the transition currently running or pending for each property id.
     * startTransition uses it to skip a repeated request for the same target.
     */
    private val currentValues: ArrayMap<Int, TransitionPropertyValue> = ArrayMap()

    /**
     * Keyed by the id passed to startTransition, so a border-color group (58) sits under one key
     * even though its holders animate four separate ids.
     */
    private val animators: HashMap<Int, Animator> = HashMap()

    /**
     * Forwards every frame to the companion onAnimationUpdate.
     */
    val updateListener = ValueAnimator.AnimatorUpdateListener { onAnimationUpdate(it) }

    private val animationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        // Non-ObjectAnimator instances are ignored. Every animator this class starts is an
        // ObjectAnimator.
        override fun onAnimationEnd(animation: Animator) {
            if (animation !is ObjectAnimator) {
                return
            }

            // Removes the entry by identity first. This also clears group keys such as 58, whose
            // id does not appear among the animator's holders.
            animators.entries.firstOrNull { it.value === animation }?.key?.let {
                animators.remove(it)
                currentValues.remove(it)
            }

            // Fires one transitionend per animated holder, so a 58 group produces an event for
            // each border side that actually changed.
            animation.values.forEach {

                // The holder name is parsed as an integer id. A name that is not numeric throws
                // here.
                val propertyName = Integer.parseInt(it.getPropertyName())

                animators.remove(propertyName)

                currentValues.remove((propertyName))

                // Ids with no CSS name still get their map entries cleared but send no event.
                val propName = UniCSSPropertyID.toPropertyName(propertyName)

                if (propName != null) {

                    val domEvent = UniTransitionEvent("transitionend", propName)

                    (view as? UniNativeViewBase)?.layoutEndListener?.dispatchEvent(domEvent)
                }

            }

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }

    }

    /**
     * Removes the listener before cancelling, because ObjectAnimator.cancel also calls
     * onAnimationEnd. Otherwise the end callback would edit animators during this forEach and send
     * transitionend for an interrupted animation.
     */
    fun cancel() {
        this.animators.forEach {
            it.value.removeListener(this.animationListener)
            it.value.cancel()
        }
        this.animators.clear()
        this.currentValues.clear()

        // Detaching the view makes every later startTransition return false until create is used
        // again.
        this.view = null
    }

    /**
     * Returning false means no transition was started: there is no list, no host view, no layout
     * yet, no matching entry, or zero time. Returning true means the value is already pending,
     * nothing differs from the current state, or an animator was started.
     */
    fun startTransition(property: Int, value: Any): Boolean {
        if (this.transitions.isEmpty()) {
            return false
        }

        if (this.view?.getHostView() == null) {
            return false
        }

        // A UniNativeViewBase is only animated after its first layout, because the transform and
        // origin targets below depend on layout size.
        val nativeView = this.view as? UniNativeViewBase
        if (nativeView != null && nativeView.lastLayout == null) {
            return false
        }

        val currentValue = this.currentValues[property]

        // The same target requested again leaves the running animation alone and reports it as
        // handled.
        if (currentValue?.value == value) {
            return true
        }

        var transition: UniCSSTransition? = null

        // The last matching 96 or exact-id entry wins, but only for ids in animatableProperties.
        // An entry with a null property is taken at once for any id and ends the search.
        for (t in this.transitions) {
            if (t.property == 96) {
                if (animatableProperties.contains(property)) {
                    transition = t
                }
                continue
            }

            if (t.property == property) {
                if (animatableProperties.contains(property)) {
                    transition = t
                }
                continue
            }

            if (t.property == null) {
                transition = t
                break
            }

        }

        if (transition == null) {
            return false
        }


        // 若同一属性已有动画：取消并丢弃其目标值
        animators.remove(property)
            ?.let { old ->
                old.removeListener(this.animationListener)
                old.cancel()
            }

        // Runs even if the new request then fails the timing check below, so an interrupted
        // property is left with no pending value.
        currentValues.remove(property)

        // Animates only if the duration or the delay is positive. For example 0ms with a 100ms
        // delay still animates.
        if (transition.duration.toLong() <= 0 && transition.delay.toLong() <= 0) {
            return false
        }

        val value = TransitionPropertyValue(
            property = property,
            delay = transition.delay,
            duration = transition.duration,
            timingFunction = transition.timingFunction,
            value = value
        )

        // Stores the target before the holders are built, so an equal request that arrives while
        // this animation runs returns true early.
        currentValues.put(property, value)

        if (this.view == null) {
            return true
        }

        // 58 expands to the four single border colors
        val transitionProperties = if (value.property == 58) {
            // Expands the group id 58 into four ids, each read from its own borderColors slot in
            // the branches below.
            listOf(
                56,
                62,
                61,
                63
            )
        } else {
            listOf(value.property)
        }

        // Each holder animates from the view's current state to the target and is added only when
        // start and end differ.
        val propertyValuesHolders = ArrayList<PropertyValuesHolder>()

        for (property in transitionProperties) {
            val propertyValuesHolder = when (property) {
                // Starts from the host view's current alpha and falls back to 1.0 for both the
                // start and an unreadable target.
                93 -> PropertyValuesHolder.ofFloat(
                    AlphaProperty(),
                    this.view?.getHostView()?.getAlpha() ?: 1.0f,
                    ValueHelper.getFloat(value.value, 1.0f)
                )

                // Starts from styleState.pendingColor, or 0 when it is missing. The target must be
                // an Int color, or the cast throws.
                65 -> {
                    val view = (this.view as? UniNativeViewBase)?.styleState?.pendingColor ?: 0
                    if (view != (value.value as Int)) {
                        PropertyValuesHolder.ofObject(
                            NativeViewIntProperty(),
                            ArgbEvaluator(),
                            view,
                            value.value as Int
                        )
                    } else {
                        null
                    }
                }

                // Starts from borderColors index 1, or BLACK if that slot is empty, or 0 if there
                // is no border drawable. The branches for 61, 62 and 63 do the same with indices
                // 0, 3 and 2.
                56 -> {
                    val margins =
                        (this.view as? UniNativeViewBase)?.styleState?.borderDrawable?.let {
                            SparseArrayUtils.getValueOr(it.borderColors, 1, Color.BLACK)
                        } ?: 0
                    if (margins != (value.value as Int)) {
                        PropertyValuesHolder.ofObject(
                            TopMarginProperty(),
                            ArgbEvaluator(),
                            margins,
                            value.value as Int
                        )
                    } else {
                        null
                    }
                }

                61 -> {
                    val margins =
                        (this.view as? UniNativeViewBase)?.styleState?.borderDrawable?.let {
                            SparseArrayUtils.getValueOr(it.borderColors, 0, Color.BLACK)
                        } ?: 0
                    if (margins != (value.value as Int)) {
                        PropertyValuesHolder.ofObject(
                            BorderLeftColorProperty(),
                            ArgbEvaluator(),
                            margins,
                            value.value as Int
                        )
                    } else {
                        null
                    }
                }

                62 -> {
                    val margins =
                        (this.view as? UniNativeViewBase)?.styleState?.borderDrawable?.let {
                            SparseArrayUtils.getValueOr(it.borderColors, 3, Color.BLACK)
                        } ?: 0

                    if (margins != (value.value as Int)) {
                        PropertyValuesHolder.ofObject(
                            BottomInsetProperty(),
                            ArgbEvaluator(),
                            margins,
                            value.value as Int
                        )
                    } else {
                        null
                    }

                }

                63 -> {
                    val margins =
                        (this.view as? UniNativeViewBase)?.styleState?.borderDrawable?.let {
                            SparseArrayUtils.getValueOr(it.borderColors, 2, Color.BLACK)
                        } ?: 0
                    if (margins != (value.value as Int)) {
                        PropertyValuesHolder.ofObject(
                            EdgeInsetProperty(),
                            ArgbEvaluator(),
                            margins,
                            value.value as Int
                        )
                    } else {
                        null
                    }
                }

                85 -> {

                    // Animates only when the host view implements TransformableView and the new
                    // value is a UTSArray. In every other case the holder is skipped.
                    if (this.view?.getHostView() is TransformableView) {
                        val parentWidth = this.view!!.getBorderBoxLayout()?.width ?: 0
                        val parentHeight =
                            this.view!!.getBorderBoxLayout()?.height ?: 0

                        // Starts from the host's current matrix and ends at the list resolved
                        // against the border-box size. Both are compared with != before a holder
                        // is made.
                        val oldM =
                            (this.view?.getHostView() as TransformableView).transform

                        if (value.value is UTSArray<*>) {
                            val newM = TransformUtils.resolveTransform(
                                value.value as UTSArray<*>,
                                parentWidth,
                                parentHeight
                            )

                            if (oldM != newM) {
                                PropertyValuesHolder.ofObject(
                                    TransformProperty(),
                                    TransformEvaluator(),
                                    *arrayOf(
                                        oldM,
                                        newM
                                    )
                                )
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }

                86 -> {

                    // Skipped unless the host view is a TransformableView. The target must be a
                    // UniCSSTransformOrigin, or the cast throws.
                    if (this.view?.getHostView() is TransformableView) {
                        // 通常相对于本节点自身尺寸,这里用自身测量的布局
                        val parentWidth = this.view!!.getBorderBoxLayout()?.width ?: 0
                        val parentHeight =
                            this.view!!.getBorderBoxLayout()?.height ?: 0

                        val oldOrigin =
                            (this.view?.getHostView() as TransformableView).transformOrigin

                        // 注意 当前值是 FloatArray类型
                        val valueOrigin = value.value as UniCSSTransformOrigin

                        // Each axis is resolved against the border-box size on that axis, with 0f
                        // as the fallback.
                        val newOrigin: FloatArray = floatArrayOf(
                            TransformUtils.resolveUnitValue(valueOrigin.x, parentWidth, 0f),
                            TransformUtils.resolveUnitValue(valueOrigin.y, parentHeight, 0f)
                        )

                        // Compares array contents, since two FloatArray instances are never equal
                        // by reference.
                        if (!Arrays.equals(oldOrigin, newOrigin)) {
                            PropertyValuesHolder.ofObject(
                                TransformOriginProperty(),
                                FloatArrayEvaluator(),
                                *arrayOf(
                                    oldOrigin,
                                    newOrigin
                                )
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }

                else -> null
            }
            propertyValuesHolder?.let(propertyValuesHolders::add)
        }

        // Nothing differs from the current state. The target stays in currentValues, and true is
        // returned without starting an animator.
        if (propertyValuesHolders.isEmpty()) {
            return true
        }

        // 创建动画
        val targetView: UniNativeBaseView =
            this.view!!

        // The node itself is the animation target, and the custom Property objects in the holders
        // write the values to it on each frame.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            targetView,
            *propertyValuesHolders.toTypedArray()
        ).apply {
            this.duration = (value.duration.toLong())
            this.startDelay = (value.delay.toLong())
            this.interpolator =
                createTimeInterpolator(value.timingFunction)
            this.addUpdateListener(updateListener)
            this.addListener(animationListener)
        }

        // Stored under the requested id, which may be 58 for the border group, so the next request
        // for that id can find and cancel it.
        animators[value.property] = animator

        animator.start()

        return true
    }

    fun updateTransition(value: UTSArray<UniCSSTransition>?) {

        // Null clears the list and every pending target and cancels running animators without
        // sending transitionend. A non-null list replaces the entries but leaves running animators
        // alone.
        if (value == null) {
            this.transitions = UTSArray()

            this.currentValues.clear()

            this.animators.forEach {
                it.value.removeListener(this.animationListener)
                it.value.cancel()
            }

            this.animators.clear()

            return
        }

        this.transitions = value
    }

    /**
     * An empty list changes nothing. Otherwise the result has as many entries as the longer list,
     * and the delays repeat in turn: 3 entries with [100, 200] get 100, 200, 100.
     */
    fun updateTransitionDelay(delay: UTSArray<Number>) {
        if (delay.isEmpty()) {
            return
        }

        val maxLength = maxOf(transitions.size, delay.size)

        this.transitions = UTSArray.from(
            List(maxLength) { index ->
                transitions.getOrNull(index)
                    ?.apply {
                        // Edits the existing entry in place, which keeps the duration, property
                        // and timing function already set on it.
                        this.delay =
                            delay[index % delay.size]
                    }
                    ?: UniCSSTransition(delay = delay[index % delay.size])
            }

        )

    }

    /**
     * Same merge as updateTransitionDelay: the durations repeat across the longer list, and extra
     * positions become new entries with default delay, property and timing.
     */
    fun updateTransitionDuration(duration: UTSArray<Number>) {
        if (duration.isEmpty()) {
            return
        }
        val maxLength = maxOf(transitions.size, duration.size)
        this.transitions = UTSArray.from(
            List(maxLength) { index ->
                transitions.getOrNull(index)?.apply {

                    this.duration =
                        duration[index % duration.size]
                } ?: UniCSSTransition(
                    duration = duration[index % duration.size]
                )
            }
        )
    }

    /**
     * Null disables transitions and cancels running animators. An empty list makes a single entry
     * that covers every property.
     */
    fun updateTransitionProperty(transitionProperty: UTSArray<Int>?) {

        if (transitionProperty == null) {
            this.transitions = UTSArray()
            this.currentValues.clear()
            this.animators.forEach {
                it.value.removeListener(this.animationListener)
                it.value.cancel()
            }
            this.animators.clear()
            return
        }

        if (transitionProperty.isEmpty()) {
            this.transitions = UTSArray(UniCSSTransition(property = 96))
            return
        }

        // New positions copy duration, delay and timing from the first entry, so "opacity,
        // transform" with one 300ms entry gives two 300ms entries.
        val firstTransition = transitions.firstOrNull() ?: UniCSSTransition()

        // The result takes the length of transitionProperty, so entries past its end are dropped.
        // Earlier entries are edited in place.
        val result = transitionProperty.mapIndexed { index, property ->

            transitions.getOrNull(index)?.apply {
                this.property =
                    property
            } ?: UniCSSTransition(
                firstTransition.duration,
                firstTransition.delay,
                property,
                firstTransition.timingFunction
            )
        }

        this.transitions = UTSArray.from(result)

    }

    /**
     * Same merge as updateTransitionDelay: the functions repeat in turn, so 2 entries with
     * [linear] both become linear, and new entries get default delay, duration and property.
     */
    fun updateTransitionTimingFunction(timingFunctions: UTSArray<UniCSSTransitionTimingFunction>) {
        if (timingFunctions.isEmpty()) {
            return
        }

        val maxIndex = maxOf(transitions.size, timingFunctions.size)

        this.transitions = UTSArray.from(
            List(maxIndex) { index ->
                transitions.getOrNull(index)
                    ?.apply {
                        this.timingFunction =
                            timingFunctions[index % timingFunctions.size]
                    }
                    ?: UniCSSTransition(
                        timingFunction =
                            timingFunctions[index % timingFunctions.size]
                    )
            }
        )

    }
}
