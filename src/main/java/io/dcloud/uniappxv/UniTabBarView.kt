/*
 * Builds and refreshes a bottom tab bar as a vertical layout: a thin top border above a horizontal
 * container holding one TabItemView per item, plus an optional mid button between the two halves
 * of the visible tabs. update applies a TabBarData snapshot. It resizes the tab list, resolves the
 * icon font, refreshes the background drawable (color, gradient or loaded bitmap), binds each tab,
 * and reorders the container only when its children differ from the expected order. release tears
 * all of this down; after it, update leaves the background untouched.
 */
package io.dcloud.uniappxv

import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import io.dcloud.uniappxv.adapter.DataSourceRequestHandle
import io.dcloud.uniappxv.utils.TypefaceManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.roundToInt

/**
 * onTabClick receives the index of the tapped tab; eventSink is handed to the mid button when it
 * is created.
 */
class UniTabBarView(application: Application, private val viewConfig: UniApp2, private val onTabClick: (Int) -> Unit, private val eventSink: () -> Unit) : LinearLayout(application) {
    /**
     * Created lazily on first need, hidden with GONE rather than dropped when unused, and set to
     * null only in release.
     */
    var midButtonView: TabBarMidItem? = null
    val backgroundDrawable = TabBarBackgroundDrawable(viewConfig)
    private val topBorderView: View = View(application)
    private val tabContainer = LinearLayout(application)
    val tabItems = mutableListOf<TabItemView>()
    /** Turns taps on the mid button (which may stick out above the bar) into its click. */
    val touchInterceptor = TouchClickDetector(application)

    /** The view the container's touch interception targets: the mid button, when there is one. */
    val touchTarget: View?
        get() = midButtonView

    private var iconFontSource: String? = null
    private var iconTypeface: Typeface? = null

    private fun getOrCreateMidButtonView(): TabBarMidItem {
        val existingView = this.midButtonView
        if (existingView != null) {
            return existingView
        }
        val newView = TabBarMidItem(context, this.viewConfig, this.eventSink)
        this.midButtonView = newView
        return newView
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        clipChildren = false
        clipToPadding = false
        background = backgroundDrawable
        // The border is at least 1px tall even if the converted value rounds to 0. scaleY 0.5
        // draws it at half that height.
        val borderWidth = ValueHelper.value2px(1.0f).roundToInt()
        addView(topBorderView, LayoutParams(LayoutParams.MATCH_PARENT, if (borderWidth < 1) 1 else borderWidth))
        topBorderView.scaleY = 0.5f
        tabContainer.orientation = HORIZONTAL
        tabContainer.gravity = Gravity.BOTTOM
        tabContainer.clipChildren = false
        tabContainer.clipToPadding = false
        // Zero height with weight 1 lets the tab container take all the height left under the
        // border.
        addView(tabContainer, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f))
    }

    internal fun update(styleOverride: TabBarData) {
        val tabConfig = styleOverride.style
        val visibleItems = styleOverride.items
        ensureTabCount(visibleItems.size)
        setIconFont(tabConfig.iconFontSrc)
        val background = backgroundDrawable
        if (!background.released) {
            background.fillPaint.color = ColorParser2.parseColor(tabConfig.backgroundColor, Color.WHITE)
            val imageSrc = tabConfig.backgroundImage?.takeIf { it.isNotEmpty() }
            // An empty image source counts as none, and a repeat value outside REPEAT_MODES falls
            // back to no-repeat.
            val imageRepeat = tabConfig.backgroundRepeat?.takeIf { it in TabBarBackgroundDrawable.REPEAT_MODES } ?: "no-repeat"
            // The gradient field holds the current image source as well as gradient text. When
            // both source and repeat mode are unchanged, only a redraw is needed.
            if (imageSrc == background.gradient && imageRepeat == background.repeatMode) {
                background.invalidateSelf()
            } else {
                background.gradient = imageSrc
                background.repeatMode = imageRepeat
                // The pending load, bitmap, shaders and matrix from the previous source are
                // dropped before the new source is applied, and the old bitmap is handed to a
                // delayed recycle.
                background.requestHandle?.cancel()
                background.requestHandle = null
                background.bitmap = null
                background.bitmapShader = null
                background.gradientShader = null
                background.shaderMatrix.reset()
                val previousBitmap = background.imageRef
                background.imageRef = null
                TabBarBackgroundDrawable.recycleBitmapDelayed(previousBitmap)
                if (imageSrc == null) {
                    background.invalidateSelf()
                } else if (imageSrc.trim().startsWith("linear-gradient(")) {
                    background.updateShader()
                    background.invalidateSelf()
                } else {
                    // Each bitmap load gets a new sequence number, which is passed to its listener
                    // together with the source.
                    val requestSeq = background.requestId + 1L
                    background.requestId = requestSeq
                    val handle = background.host.imageLoader.loadBitmap(imageSrc, 0, 0, BitmapLoadListener2(background, requestSeq, imageSrc))
                    // The handle is kept only if, once loadBitmap returns, this is still the
                    // latest request for the same source and the drawable has not been released.
                    if (requestSeq == background.requestId && imageSrc == background.gradient && !background.released) {
                        background.requestHandle = handle
                    } else if (handle != null) {
                        // A newer request or a release superseded this load
                        (handle as DataSourceRequestHandle).dataSource.close()
                    }
                }
            }
        }
        topBorderView.setBackgroundColor(ColorParser2.parseColor(styleOverride.style.borderColor, Color.BLACK))
        // ensureTabCount made tabItems the same size as the item list, so indices line up. Hidden
        // items stay in the list as GONE views, and the tab whose index equals styleOverride.index
        // is bound as selected.
        visibleItems.forEachIndexed { index, item ->
            tabItems[index].visibility = if (item.visible) View.VISIBLE else View.GONE
            tabItems[index].updateItem(item, tabConfig, index == styleOverride.index, iconTypeface)
        }
        val midButtonConfig = tabConfig.midButton
        var midInsertIndex = -1
        // The mid button goes right after the first half of the visible tabs, only for an even count
        val visibleCount = visibleItems.count { it.visible }
        // Example: visibility [true, false, true, true, true] gives a count of 4 and midPosition
        // 2. The second visible item is at index 2, so midInsertIndex is 3 and the mid button goes
        // before tab 3. An odd or zero count leaves it at -1.
        if (midButtonConfig != null && visibleCount != 0 && visibleCount % 2 == 0) {
            val midPosition = visibleCount / 2
            var visiblePosition = 0
            for (visibleIndex in visibleItems.indices) {
                if (visibleItems[visibleIndex].visible) {
                    visiblePosition++
                    if (visiblePosition == midPosition) {
                        midInsertIndex = visibleIndex + 1
                        break
                    }
                }
            }
        }
        val midButtonView = if (midButtonConfig != null && midInsertIndex >= 0) {
            val item = getOrCreateMidButtonView()
            item.visibility = View.VISIBLE
            val width = ValueHelper.value2px(midButtonConfig.widthDp).roundToInt().coerceAtLeast(0)
            val height = ValueHelper.value2px(midButtonConfig.heightDp).roundToInt().coerceAtLeast(0)
            item.layoutParams = LayoutParams(width, height).apply {
                gravity = Gravity.BOTTOM
            }
            item.bind(midButtonConfig, tabConfig, iconTypeface)
            item
        } else {
            val item = this.midButtonView
            item?.visibility = GONE
            null
        }
        val hasMidButton = midButtonView != null && midInsertIndex in 0..tabItems.size
        val expectedChildCount = tabItems.size + (if (hasMidButton) 1 else 0)
        // The container is cleared and refilled only when its children differ from the expected
        // order, so repeated updates with the same layout leave views in place. Example: four tabs
        // with midInsertIndex 2 expect [tab0, tab1, mid, tab2, tab3], and child 3 maps back to tab
        // 2.
        var needsRebuild = tabContainer.childCount != expectedChildCount
        if (!needsRebuild) {
            for (childIndex in 0 until expectedChildCount) {
                val expectedChild = if (hasMidButton && childIndex == midInsertIndex) {
                    midButtonView
                } else {
                    val tabIndex = if (hasMidButton && childIndex > midInsertIndex) childIndex - 1 else childIndex
                    this.tabItems[tabIndex]
                }
                if (tabContainer.getChildAt(childIndex) !== expectedChild) {
                    needsRebuild = true
                }
            }
        }
        if (needsRebuild) {
            tabContainer.removeAllViews()
            for (index in tabItems.indices) {
                if (hasMidButton && index == midInsertIndex) {
                    tabContainer.addView(midButtonView)
                }
                tabContainer.addView(this.tabItems[index])
            }
            if (hasMidButton && midInsertIndex == tabItems.size) {
                tabContainer.addView(midButtonView)
            }
        }
    }

    /**
     * Tabs are removed only from the end, so each remaining tab's click index still equals its
     * position. A removed tab is frozen, its updateToken is bumped, and its icon, typeface and
     * listener are cleared. New tabs are not added to the container here; the child-count check in
     * update adds them.
     */
    private fun ensureTabCount(targetCount: Int) {
        while (this.tabItems.size > targetCount) {
            val removedTab = this.tabItems.removeAt(this.tabItems.lastIndex)
            removedTab.frozen = true
            removedTab.updateToken++
            removedTab.lastIconUrl = null
            removedTab.tabImageView.setController(null)
            removedTab.iconFontView.typeface = null
            removedTab.setOnClickListener(null)
            tabContainer.removeView(removedTab)
        }
        while (this.tabItems.size < targetCount) {
            val tabIndex = this.tabItems.size
            val newTab = TabItemView(context, this.viewConfig)
            newTab.setOnClickListener { view: View -> onTabClicked(this, tabIndex, view) }
            this.tabItems.add(newTab)
            newTab.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
        }
    }

    /**
     * Releases the tabs (each is frozen and loses its icon, typeface and click listener), the mid
     * button and the background image; the bar is not used again.
     */
    fun release() {
        ensureTabCount(0)
        tabContainer.removeAllViews()
        midButtonView?.let { mid ->
            mid.disposed = true
            mid.imageRequestId++
            mid.bgRequestId++
            mid.iconView.setController(null)
            mid.bgView.setController(null)
            mid.titleView.typeface = null
            mid.setOnClickListener(null)
        }
        midButtonView = null
        val background = backgroundDrawable
        // Marking the drawable released makes later update calls skip the background, and bumping
        // requestId moves the sequence past the last issued load.
        background.released = true
        background.requestId++
        background.requestHandle?.cancel()
        background.requestHandle = null
        background.gradient = null
        background.bitmap = null
        background.bitmapShader = null
        background.gradientShader = null
        val imageRef = background.imageRef
        background.imageRef = null
        m5.b_2.h(imageRef)
        // Clearing the callback detaches the drawable from the view it was invalidating.
        background.callback = null
    }

    /**
     * Returns early when the source is unchanged, including a repeated null, so a source that
     * failed is not retried until it changes. A null or empty source clears the typeface without a
     * warning. A path that does not resolve, or a typeface that cannot be created, leaves it null
     * and logs a warning.
     */
    private fun setIconFont(fontSrc: String?) {
        if (fontSrc == iconFontSource) return
        iconFontSource = fontSrc
        val resolvedTypeface = fontSrc?.takeIf { it.isNotEmpty() }?.let {
            viewConfig.appDirectories.resolvePath(it, false)?.let { filePath -> TypefaceManager.createTypeface(filePath) }
        }
        iconTypeface = resolvedTypeface
        if (!fontSrc.isNullOrEmpty() && iconTypeface == null) {
            UniLog.w("UniTabBarView", "iconfont load failed: source=$fontSrc")
        }
    }

    companion object {
        /**
         * Forwards the index captured when the tab was created to the onTabClick callback.
         */
        private fun onTabClicked(tabBar: UniTabBarView, index: Int, view: View) {
            tabBar.onTabClick(index)
        }
    }
}
