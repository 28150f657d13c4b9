/*
 * Shows a native Android ProgressBar inside a LinearLayout bound to a UniNativeViewElement and
 * drives its spinner drawable. The constructor runs bindView at once, which needs the element's
 * androidActivity to be non-null. updateStyle turns a colour and border string into newColor and
 * customBorder, then calls updateUI. updateUI picks one of two ring drawables, tints it, installs
 * it, starts it and reapplies the stored paused state after 20 ms. destroy clears both views, so
 * updateUI, which dereferences them with !!, must not run after it.
 */
package uts.sdk.modules.DCloudUniLoading

import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import compat.DrawableLoader
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.setTimeout
import io.dcloud.uts.uniLoading.R
import java.util.Objects

open class NativeLoading(element: UniNativeViewElement) {
    open lateinit var `$element`: UniNativeViewElement
    open var pbContainer: LinearLayout? = null
    open var progressBarView: ProgressBar? = null
    open var currentAnimatedVectorDrawable: AnimatedVectorDrawable? = null
    /**
     * Holds the last requested paused state. updateUI always starts a fresh drawable, so this flag
     * is what restores a pause afterwards.
     */
    open var mPaused: Boolean = false
    /**
     * Opaque black in ARGB, used both as the default and as the fallback colour.
     */
    open var newColor: Int = 0xFF000000.toInt()
    /**
     * Only ever "normal" or "bold". updateStyle writes it and updateUI reads it.
     */
    open var customBorder: String = "normal"
    /**
     * updateUI makes its choice in a local variable and never writes this field.
     */
    open var drawableId: Int = R.drawable.animated_ring_loading_normal_linear
    open var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    init {
        this.`$element` = element
        this.bindView()
    }
    open fun bindView() {
        // requireNonNull throws NullPointerException if the element has no activity yet.
        this.pbContainer = LinearLayout(Objects.requireNonNull(this.`$element`.androidActivity));
        this.progressBarView = ProgressBar(Objects.requireNonNull(this.`$element`.androidActivity));
        // The progress bar fills its container in both directions.
        this.pbContainer!!.addView(this.progressBarView, this.layoutParams);
        this.`$element`.bindAndroidView(this.pbContainer!!);
    }
    open fun destroy() {
        this.pbContainer = null;
        this.progressBarView = null;
        UTSAndroid.destroyInstance(this);
    }
    open fun updatePaused(paused: Boolean) {
        // 检查ProgressBar是否有效
        if (this.progressBarView == null) return;
        // The pause state is recorded only when a drawable exists, and that drawable must be
        // Animatable or the cast throws.
        if (this.progressBarView!!.getIndeterminateDrawable() != null) {
            val drawable = this.progressBarView!!.getIndeterminateDrawable();
            if (paused) {
                (drawable as Animatable).stop();
            } else {
                (drawable as Animatable).start();
            }
            this.mPaused = paused;
        }
    }
    open fun updateStyle(color: String?, border: String?) {
        if (color != null) {
            // Black is passed as the fallback colour for the conversion.
            this.newColor = UTSAndroid.convertToNativeColor(color, 0xFF000000.toInt())
        } else {
            this.newColor = 0xFF000000.toInt();
        }
        // The comparison ignores case, so "THICK" also gives "bold". A null border or any other
        // value gives "normal".
        if ("thick".equals(border, true)) {
            customBorder = "bold";
        } else {
            customBorder = "normal";
        }
        updateUI()
    }
    open fun updateUI() {
        var drawableId = this.drawableId;
        // For example, a border of "thick" leads to customBorder "bold", which selects the bold
        // ring.
        drawableId = if ("bold".equals(this.customBorder)) R.drawable.animated_ring_loading_bold_linear else R.drawable.animated_ring_loading_normal_linear;
        this.progressBarView!!.setIndeterminate(true);
        // mutate() keeps the tint set below from reaching other drawables that share this
        // resource's state. The result must be an AnimatedVectorDrawable or the cast throws.
        var drawable: Drawable? = DrawableLoader.getDrawable(this.`$element`.androidActivity!!, drawableId)!!.mutate();
        // 存储当前动画实例
        this.currentAnimatedVectorDrawable = drawable as AnimatedVectorDrawable;
        // 确保Drawable有有效的bounds
        if (this.currentAnimatedVectorDrawable!!.getBounds() == null || this.currentAnimatedVectorDrawable!!.getBounds().width() < 1 || this.currentAnimatedVectorDrawable!!.getBounds().height() < 1) {
            // 使用ProgressBar的尺寸
            val width = this.progressBarView!!.getWidth();
            val height = this.progressBarView!!.getHeight();
            // Before layout the view's width and height are 0, so the bounds can still stay 0×0
            // here.
            this.currentAnimatedVectorDrawable!!.setBounds(0, 0, width, height);
        }
        this.progressBarView!!.setIndeterminateDrawable(this.currentAnimatedVectorDrawable);
        // 重新设置颜色过滤器
        this.currentAnimatedVectorDrawable!!.setColorFilter(this.newColor, PorterDuff.Mode.SRC_IN);
        // 启动动画
        this.currentAnimatedVectorDrawable!!.start()
        // 稍后重新应用当前的暂停状态
        setTimeout(fun(){
            // For example, if paused was true, the restart above runs for about 20 ms and then
            // stops again. If paused was false, the call simply starts the already running
            // animation.
            this.updatePaused(this.mPaused);
        }, 20)
    }
}
