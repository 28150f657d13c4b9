/*
 * Draws an externally supplied text Layout inside a plain View. setLayoutSize stores a
 * UniNativeLayout and lays the view out at its left, top, width and height. onMeasure then reports
 * that stored size. draw offsets the Layout by the padding and the vertical alignment, then
 * applies the optional skew matrix. When user select is enabled, a long click opens a copy popup
 * anchored on this view. copyTextToClipboard copies the Layout's text when a menu item's title
 * matches the given label. destroy() drops both parent references and the Layout.
 */
package io.dcloud.uniappxv

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Layout
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.r_2
import i.n_2
import i.x_2

/**
 * 自绘的文本视图：绘制外部传入的 [Layout]，不继承 [android.widget.TextView]。
 * 视图尺寸由外部通过 [setLayoutSize] 显式设置。
 */
class NativeTextView(context: Context) : View(context), SelectableTextView, TransformableView {

    /**
     * When this is null, onMeasure falls back to View's default measuring.
     */
    @JvmField
    var layoutSize: UniNativeLayout? = null
    @JvmField
    var parentView: ViewContainer? = null
    @JvmField
    var realParentView: ViewGroup? = null

    override fun isRealNativeView(): Boolean = true
    /**
     * Invalidates so the next draw uses the new Layout.
     */
    override fun setNativeLayout(layout: Layout?) { this.layout = layout; invalidate() }
    override fun getAndroidView(): View = this
    override fun getParentView(): ViewContainer? = parentView
    override fun setParentView(parent: ViewContainer?) { this.parentView = parent }
    override fun setRealParentView(parent: ViewGroup?) { this.realParentView = parent }
    override fun getRealParentView(): ViewGroup? = realParentView

    override fun setRenderMode(mode: Int) {}
    override fun drawContent(canvas: Canvas) {}
    override fun addChildView(view: View, index: Int) {}
    override fun onAttach() {}
    override fun onDetach() {}

    @JvmField
    var transformSpec: TransformSpec? = null
    /**
     * Created lazily, so this never returns null. Callers get the stored instance itself.
     */
    override fun getTransformSpec(): TransformSpec {
        if (transformSpec == null) {
            transformSpec = TransformSpec()
        }
        return transformSpec!!
    }
    override fun setTransformSpec(spec: TransformSpec) { transformSpec = spec }

    @JvmField
    var skewMatrix: Matrix? = null
    override fun getSkewMatrix(): Matrix? = skewMatrix
    override fun setSkewMatrix(m: Matrix?) { this.skewMatrix = m }

    @JvmField
    var zIndex: Int = 0
    override fun getZIndex(): Int = zIndex
    override fun setZIndex(zIndex: Int) { this.zIndex = zIndex }

    @JvmField
    var verticalAlign: String = "top"
    override fun getVerticalAlignValue(): String = verticalAlign
    /**
     * Any value other than "middle" or "bottom" draws as "top".
     */
    override fun setVerticalAlign(align: String) {
        if (verticalAlign == align) return
        verticalAlign = align
        invalidate()
    }

    @JvmField
    var userSelectEnabled: Boolean = false
    override fun getUserSelectEnabled(): Boolean = userSelectEnabled
    /**
     * Enabling installs a listener that opens the copy popup; disabling removes it.
     */
    override fun setUserSelect(select: Boolean) {
        userSelectEnabled = select
        if (select) {
            setOnLongClickListener { v -> showCopyMenu(this, v) };
        } else {
            setOnLongClickListener(null)
        }
    }

    @JvmField
    var fixed: Boolean = false
    /**
     * Reports the fixed flag.
     */
    override fun isDisplayed(): Boolean = fixed
    override fun setFixed(fixed: Boolean) { this.fixed = fixed }

    @JvmField
    var layout: Layout? = null

    override fun onAttachedToWindow() { super.onAttachedToWindow() }

    override fun onDetachedFromWindow() { super.onDetachedFromWindow() }

    /**
     * A set layoutSize is reported; the parent's spec can still shrink it through
     * resolveSizeAndState.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ls = layoutSize
        if (ls != null) {
            setMeasuredDimension(
                resolveSizeAndState(ls.width, widthMeasureSpec, 0),
                resolveSizeAndState(ls.height, heightMeasureSpec, 0)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun draw(canvas: Canvas) {
        // The background is drawn first, so the text lies on top of it.
        super.draw(canvas)
        val layout = layout ?: return
        val left = paddingLeft.toFloat()
       val top = paddingTop.toFloat()

        // Example: height 100 with 10 padding top and bottom gives a content height of 80. A
        // 50-pixel Layout is then offset by 15 for "middle" and 30 for "bottom". A Layout as tall
        // as the content area or taller is never shifted.
        val verticalOffset: Float = if (verticalAlign == "top") 0F else {
            val contentH = (height - paddingTop - paddingBottom).coerceAtLeast(0)
            if (contentH <= 0) 0F else {
                val layoutH = layout.height
                if (layoutH >= contentH) 0F else when (verticalAlign) {
                    "middle" -> (contentH - layoutH) / 2f
                    "bottom" -> (contentH - layoutH).toFloat()
                    else -> 0f
                }
            }
        }
        // The translate comes before concat, so the skew acts around the padded, aligned origin of
        // the text.
        canvas.translate(left, top + verticalOffset)

        skewMatrix?.let { canvas.concat(it) }
        layout.draw(canvas)
    }

    override fun setLayoutSize(layout: UniNativeLayout) {
        // True on the first call or when width or height changed. A move that only changes left or
        // top skips setMeasuredDimension but still lays the view out again.
        val should = layoutSize == null || !(layout.height == layoutSize?.height && layout.width == layoutSize?.width)
        this.layoutSize = layout
        if (should) {
            // Spec 0 is MeasureSpec.UNSPECIFIED, for which resolveSizeAndState returns the
            // requested size unchanged.
            setMeasuredDimension(
                resolveSizeAndState(layout.width, 0, 0),
                resolveSizeAndState(layout.height, 0, 0)
            )
        }
        val left = layout.left
        val top = layout.top
        super.layout(left, top, layout.width + left, layout.height + top)
    }

    override fun getLayoutSize(): UniNativeLayout? {
        return layoutSize
    }

    override fun destroy() {
        this.setParentView(null)
        this.setRealParentView(null)
        // With layout null, draw returns after painting the background.
        this.layout = null
    }
    companion object {
        @JvmStatic
        fun copyTextToClipboard(value:String,view: NativeTextView,item: MenuItem):Boolean{
            // Returns false when the title does not match or there is no Layout text.
            if(value == item.title){
               val text = view.layout?.text
                val text2 = text
                if (text2 != null) {
                   val cm = view.context.getSystemService("clipboard")
                   val clipboardManager  = cm as ClipboardManager;
                    // The text serves as both the clip label and the clip content.
                    val clip = ClipData.newPlainText(text2,text2)
                    clipboardManager.setPrimaryClip(clip)
                    return true
                }
            }
            return false
        }
        @JvmStatic
        fun showCopyMenu(textView: NativeTextView,view:View):Boolean {
            // Without a current app, top page or activity this returns false, so the long click is
            // not consumed.
            val activity = HostEngine.currentApp?.pageManager?.getTopPage()?.activity;
            if(activity!=null) {
                val popupMenu = r_2(activity, textView);
                // Falls back to "Copy" if the resource lookup throws.
                val name =  try{
                    textView.context.resources.getString(android.R.string.copy);
                }catch (e:Exception){
                    "Copy"
                }
                (popupMenu.c as n_2).a(0,0,0,name);
                popupMenu.e = a8.d_2(1, name, textView);
                val helper = popupMenu.d as x_2
                if (!helper.b()) {
                    if (helper.e == null) {
                        v2.DiagnosticLog.logError("MenuPopupHelper cannot be used without an anchor")
                        return false
                    }
                    helper.d(0, 0, false, false)
                }
                // Returns true whenever an activity exists, whether or not helper.d was called
                // above.
                return true;
            }
            return false;
        }
    }

    /**
     * Same object as getTransformSpec(), so it is created here if missing.
     */
    override fun getTransform(): TransformSpec = getTransformSpec()

    override fun getTransformOrigin(): FloatArray? = super<TransformableView>.getTransformOrigin()

    override fun setTransform(value: TransformSpec?) {
        super<TransformableView>.setTransform(value)
    }
    override fun setTransformOrigin(value: FloatArray?) {
        super<TransformableView>.setTransformOrigin(value)
    }

}
