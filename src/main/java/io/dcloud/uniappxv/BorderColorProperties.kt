package io.dcloud.uniappxv

import android.graphics.Color
import android.util.Property
import io.dcloud.uniappxv.runtime.UniNativeBaseView

/**
 * Animatable border colour of one edge of a native view (for border-*-color transitions). The
 * current value is read from the view's border drawable (edge index: left 0, top 1, right 2,
 * bottom 3; black when unset); writes go through the view's borderColor* setter.
 */
abstract class BorderEdgeColorProperty(private val edgeIndex: Int, name: String) :
    Property<UniNativeBaseView, Int>(Int::class.java, name) {

    override fun get(view: UniNativeBaseView): Int {
        val drawable = (view as? UniNativeViewBase)?.styleState?.borderDrawable ?: return Color.BLACK
        return SparseArrayUtils.getValueOr(drawable.borderColors, edgeIndex, Color.BLACK)
    }

    override fun set(view: UniNativeBaseView, value: Int) {
        apply(view, value)
    }

    protected abstract fun apply(view: UniNativeBaseView, color: Int)
}

class BorderLeftColorProperty : BorderEdgeColorProperty(0, "borderLeftColor") {
    override fun apply(view: UniNativeBaseView, color: Int) { view.borderColorLeft(color) }
}
