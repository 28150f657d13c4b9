/*
 * Stacks a full-size content layer and a bottom-anchored tab bar layer and slides the bar in and
 * out. applyOffset turns an offset in [0, tabBarHeight] into the content's bottom margin, the bar
 * layer's height and its translationY. setTabBarHeight and setTabBarVisible cancel any running
 * animation first, then either apply the offset at once or animate it over 100 ms. Size changes
 * and finished offset changes post layoutCallback so it runs later on the UI thread. While the bar
 * is visible, touches reach the tab bar view's touch interceptor before normal dispatch.
 */
package io.dcloud.uniappxv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import zb.Action
import android.view.Gravity

@SuppressLint("ViewConstructor")
class TabBarContainer(
    application: Application,
    private val layoutCallback: Action
) : FrameLayout(application) {

    private val contentLayer = FrameLayout(application)
    /**
     * The layer starts with height 0 and is resized to tabBarHeight by applyOffset.
     */
    internal val tabBarLayer = FrameLayout(application)
    private var tabBarView: UniTabBarView? = null
    val tabBarItems: MutableMap<String, View> = LinkedHashMap()

    internal var tabBarHeight = 0
    /**
     * How many pixels of the bar are currently showing, always within [0, tabBarHeight].
     */
    private var currentOffset = 0
    /**
     * Holds the requested visibility, which is set as soon as an animation starts rather than when
     * it ends.
     */
    internal var visible = true
    var selectedKey: String? = null
    internal var animator: ValueAnimator? = null
    internal var animating = false

    init {
        clipChildren = false

        tabBarLayer.clipChildren = false
        tabBarLayer.clipToPadding = false

        addView(contentLayer, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        addView(tabBarLayer, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            Gravity.BOTTOM
        ))
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // If the interceptor consumes the event, neither the content nor the bar's children see
        // it.
        if (visible) {
            tabBarView?.let { tabView ->
                if (tabView.touchInterceptor.handleTouch(event, tabView.touchTarget)) {
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The callback is posted rather than run inline, so it happens after the current layout
        // pass.
        if (w != oldw || h != oldh) {
            post { runCallback(layoutCallback) }
        }
    }

    /**
     * 设置 TabBar 高度
     */
    fun setTabBarHeight(height: Int) {
        var hPx = height
        if (hPx < 0) hPx = 0
        if (tabBarHeight == hPx) return

        cancelAnimation()
        tabBarHeight = hPx
        // When the bar is hidden, the offset stays 0, so a new height changes only the bar layer's
        // size and translation.
        applyOffset(if (visible) tabBarHeight else 0, true)
    }

    /** The layer holding the child pages' content views. */
    val contentView: FrameLayout
        get() = contentLayer

    /** True while the tab bar show/hide animation runs. */
    val isAnimating: Boolean
        get() = animating

    /** Drops the child pages' views and the tab bar view and stops any running animation. */
    fun release() {
        // cancel() keeps the listeners attached here, so the cancel and end handlers still run and
        // post layoutCallback before the items are cleared.
        animator?.cancel()
        animator = null
        animating = false
        tabBarItems.clear()
        selectedKey = null
        contentLayer.removeAllViews()
        tabBarLayer.removeAllViews()
        tabBarView = null
    }

    /**
     * 设置 TabBar View
     */
    fun setTabBarView(view: View?) {
        tabBarLayer.removeAllViews()
        // A view that is not a UniTabBarView is still shown, but touches are not routed to it.
        tabBarView = view as? UniTabBarView
        if (view != null) {
            // 移除旧的父容器
            (view.parent as? ViewGroup)?.removeView(view)
            tabBarLayer.addView(view, LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    /**
     * 设置 TabBar 可见性
     */
    fun setTabBarVisible(shown: Boolean, animated: Boolean) {
        val targetOffset = if (shown) tabBarHeight else 0
        // Returns early only when both the flag and the offset already match, so a show left
        // half-finished by a cancelled animation is applied again.
        if (visible == shown && currentOffset == targetOffset) return

        cancelAnimation()
        visible = shown

        // With no height there is nothing to slide, so the layer's visibility and offset are set
        // at once.
        if (!animated || tabBarHeight <= 0) {
            tabBarLayer.visibility = if (shown) View.VISIBLE else View.GONE
            applyOffset(targetOffset, true)
            return
        }

        tabBarLayer.visibility = View.VISIBLE
        animating = true

        // 在动画期间隐藏非选中的 item
        for ((id, item) in tabBarItems) {
            if (id != selectedKey && item.visibility != View.GONE) {
                item.visibility = View.GONE
            }
        }

        // For example, hiding a 100 px bar animates 100 to 0; at value 40 the content's bottom
        // margin is 40 and the bar is moved 60 px down.
        val anim = ValueAnimator.ofInt(currentOffset, targetOffset)
        anim.duration = 100
        anim.addUpdateListener {
            applyOffset(it.animatedValue as Int, false)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                // A hide ends with the layer GONE; a show leaves it VISIBLE.
                tabBarLayer.visibility = if (visible) View.VISIBLE else View.GONE
                post { runCallback(layoutCallback) }
                // 恢复非选中 item 的可见性
                for ((id, item) in tabBarItems) {
                    // Non-selected items are left INVISIBLE, not VISIBLE, after the animation,
                    // which is the same state cancelAnimation restores.
                    if (id != selectedKey && item.visibility != View.INVISIBLE) {
                        item.visibility = View.INVISIBLE
                    }
                }
                // The identity check stops a late callback from an older animator from clearing a
                // newer one.
                if (animator === animation) {
                    animator = null
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // 确保最终状态一致
                tabBarLayer.visibility = if (visible) View.VISIBLE else View.GONE
                if (animator === animation) {
                    animator = null
                }
            }
        })
        anim.start()
        animator = anim
    }

    @JvmName("applyOffset")
    internal fun applyOffset(offset: Int, sync: Boolean) {
        // For example, with a 100 px bar, an offset of 130 is clamped to 100 and an offset of -5
        // is clamped to 0.
        val clamped = offset.coerceIn(0, tabBarHeight)
        currentOffset = clamped

        // 设置内容层底部边距
        val contentParams = contentLayer.layoutParams as LayoutParams
        if (contentParams.bottomMargin != clamped) {
            contentParams.bottomMargin = clamped
            contentLayer.layoutParams = contentParams
        }

        // 设置 TabBar 层高度
        val tabParams = tabBarLayer.layoutParams as LayoutParams
        // Layout params are reassigned only when a value changes, to avoid needless relayout
        // requests.
        if (tabParams.height != tabBarHeight) {
            tabParams.height = tabBarHeight
            tabBarLayer.layoutParams = tabParams
        }
        // translationY pushes the fixed-height layer down, so an offset of 0 moves it fully below
        // the content.
        tabBarLayer.translationY = (tabBarHeight - clamped).toFloat()

        if (sync) {
            post { runCallback(layoutCallback) }
        }
    }

    private fun cancelAnimation() {
        // Listeners are removed before cancel() so the old animation's end handler does not run;
        // the item visibility it would have restored is reset below instead.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null

        if (animating) {
            animating = false
            for ((id, item) in tabBarItems) {
                if (id != selectedKey && item.visibility != View.INVISIBLE) {
                    item.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        private fun runCallback(callback: Action) {
            callback.invoke()
        }
    }
}
