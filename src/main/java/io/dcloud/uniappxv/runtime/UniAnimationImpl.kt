package io.dcloud.uniappxv.runtime

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uts.UTSJSONObject
import zb.l_2

/**
 * UniElement.animate: the keyframes' style values (a list of keyframes with optional offsets, or
 * property-indexed lists) interpolated over a ValueAnimator and set through the element's style.
 * Options are a duration in ms or an object with id, duration, delay, iterations, easing and fill.
 * A number with the same unit at both ends is interpolated; other values change halfway. Without
 * fill forwards or both the element goes back to its own values when the animation finishes, and a
 * cancelled animation always does.
 */
class UniAnimationImpl(private val element: UniElement, keyframes: Any, options: Any) : UniAnimation {
    override var id: String = ""
    override var playState: String = "idle"
    override var oncancel: l_2 = {}
    override var onfinish: l_2 = {}

    /** Per property, its (offset, value) stops in order. */
    private val tracks = LinkedHashMap<String, MutableList<Pair<Float, String>>>()
    /** The element's own values, set back when the effect ends. */
    private val underlying = HashMap<String, String>()
    private var fill = "auto"
    private val animator = ValueAnimator.ofFloat(0f, 1f)

    init {
        val opts = asMap(options)
        if (opts == null) {
            animator.duration = (options as? Number)?.toLong() ?: 0L
        } else {
            id = opts["id"]?.toString() ?: ""
            animator.duration = (opts["duration"] as? Number)?.toLong() ?: 0L
            animator.startDelay = (opts["delay"] as? Number)?.toLong() ?: 0L
            val iterations = (opts["iterations"] as? Number)?.toDouble() ?: 1.0
            animator.repeatCount = if (iterations.isInfinite()) ValueAnimator.INFINITE else maxOf(0, iterations.toInt() - 1)
            fill = opts["fill"]?.toString() ?: fill
        }
        animator.interpolator = easing(opts?.get("easing")?.toString())
        readKeyframes(keyframes)
        for ((name, stops) in tracks) {
            val own = element.style.getPropertyValue(name)
            underlying[name] = own
            // A track that does not reach an end starts or ends at the element's own value.
            if (stops.first().first > 0f) stops.add(0, 0f to own)
            if (stops.last().first < 1f) stops.add(1f to own)
        }
        animator.addUpdateListener { apply(it.animatedValue as Float) }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A cancel has already set the state and told its listener.
                if (playState == "idle") return
                if (fill != "forwards" && fill != "both") restore()
                playState = "finished"
                onfinish(this@UniAnimationImpl)
            }
        })
    }

    private fun asMap(value: Any?): Map<*, *>? = (value as? UTSJSONObject)?.dynamicJSONFields ?: value as? Map<*, *>

    private fun readKeyframes(keyframes: Any) {
        val list = keyframes as? List<*>
        if (list != null) {
            list.forEachIndexed { i, frame ->
                val map = asMap(frame) ?: return@forEachIndexed
                val offset = (map["offset"] as? Number)?.toFloat() ?: evenOffset(i, list.size)
                for ((key, value) in map) {
                    if (key == "offset" || key == "easing" || key == "composite" || value == null) continue
                    tracks.getOrPut(key.toString()) { ArrayList() }.add(offset to value.toString())
                }
            }
        } else {
            for ((key, values) in asMap(keyframes) ?: return) {
                val stops = (values as? List<*>) ?: listOf(values)
                tracks[key.toString()] = stops.mapIndexed { i, v -> evenOffset(i, stops.size) to v.toString() }.toMutableList()
            }
        }
    }

    private fun evenOffset(index: Int, count: Int): Float = if (count > 1) index.toFloat() / (count - 1) else 1f

    private fun easing(name: String?): TimeInterpolator = when (name) {
        "ease" -> PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        "ease-in" -> PathInterpolator(0.42f, 0f, 1f, 1f)
        "ease-out" -> PathInterpolator(0f, 0f, 0.58f, 1f)
        "ease-in-out" -> PathInterpolator(0.42f, 0f, 0.58f, 1f)
        else -> LinearInterpolator()
    }

    private fun apply(progress: Float) {
        for ((name, stops) in tracks) {
            var i = 0
            while (i < stops.size - 2 && progress > stops[i + 1].first) i++
            val (from, to) = stops[i] to stops[i + 1]
            val span = to.first - from.first
            val t = if (span > 0f) ((progress - from.first) / span).coerceIn(0f, 1f) else 1f
            element.style.setProperty(name, interpolate(from.second, to.second, t))
        }
    }

    private fun interpolate(from: String, to: String, t: Float): String {
        val a = NUMBER.matchEntire(from.trim())
        val b = NUMBER.matchEntire(to.trim())
        if (a == null || b == null || a.groupValues[2] != b.groupValues[2]) return if (t < 0.5f) from else to
        val start = a.groupValues[1].toFloat()
        return (start + (b.groupValues[1].toFloat() - start) * t).toString() + a.groupValues[2]
    }

    private fun restore() {
        for ((name, value) in underlying) element.style.setProperty(name, value.ifEmpty { null })
    }

    /** The animator runs on the main thread, where the element's style is applied to its view. */
    private fun onUI(block: () -> Unit) = ThreadManager.runOnUI(Runnable(block))

    override fun play() = onUI {
        if (playState == "paused") animator.resume() else animator.start()
        if (fill == "backwards" || fill == "both") apply(0f)
        playState = "running"
    }

    override fun pause() = onUI {
        if (playState != "running") return@onUI
        animator.pause()
        playState = "paused"
    }

    override fun finish() = onUI {
        if (playState == "finished") return@onUI
        playState = "running"
        animator.end()
    }

    override fun cancel() = onUI {
        if (playState == "idle") return@onUI
        playState = "idle"
        animator.cancel()
        restore()
        oncancel(this)
    }

    private companion object {
        val NUMBER = Regex("(-?\\d*\\.?\\d+(?:e-?\\d+)?)([a-z%]*)", RegexOption.IGNORE_CASE)
    }
}
