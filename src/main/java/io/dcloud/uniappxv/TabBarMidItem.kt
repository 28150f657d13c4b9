/*
 * Builds the middle tab bar button from a layout holding a background image, an image icon, a
 * glyph icon and a title, and calls onClick when it is tapped. bind lays out the title and either
 * draws the icon as a glyph in the given typeface or loads it as an image; the background is
 * loaded the same way. Each image load goes through tabItem.uriRewriter and tabItem.imageLoader
 * and carries a request id. Together, the id counters and the last URLs let a later bind skip
 * unchanged images and cause results of older loads to be ignored.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.roundToInt

/**
 * Tab Bar middle button item view
 */
class TabBarMidItem(
    context: Context,
    val tabItem: UniApp2,
    onClick: zb.a_2
) : RelativeLayout(context) {
    val bgView: e6.d_2
    val iconView: e6.d_2
    val iconTextView: TextView
    val titleView: TextView
    /**
     * Last requested background URL; a bind with the same URL keeps the current image.
     */
    var bgUrl: String? = null
    /**
     * Raised on every new background load or clear; a load result whose id no longer matches is
     * ignored.
     */
    var bgRequestId: Long = 0L
    var iconUrl: String? = null
    var imageRequestId: Long = 0L
    /**
     * When true, bind returns at once and load results are dropped.
     */
    var disposed: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.uni_app_x_tabbar_mid, this, true)
        this.bgView = findViewById<View>(R.id.bgImg) as e6.d_2
        this.iconView = findViewById<View>(R.id.tabIV) as e6.d_2
        this.iconTextView = findViewById<View>(R.id.tabIconTV) as TextView
        this.titleView = findViewById<View>(R.id.tabTV) as TextView
        // Children may draw outside this view's bounds and padding.
        setClipChildren(false)
        setClipToPadding(false)
        this.isClickable = true
        this.isFocusable = true
        setOnClickListener { _ -> onClick.invoke() }
        (iconView.hierarchy as c6.a_2).h(b6.p_2.i)
        (bgView.hierarchy as c6.a_2).h(b6.p_2.l)
        val iconParams = (iconView.hierarchy as c6.a_2).e
        iconParams.m = 0
        if (iconParams.l == 1) {
            iconParams.l = 0
        }
        val bgParams = (bgView.hierarchy as c6.a_2).e
        bgParams.m = 0
        if (bgParams.l == 1) {
            bgParams.l = 0
        }
    }

    fun bind(item: TabBarMidButtonState, style: TabBarStyleState, font: Typeface?) {
        if (if (disposed) true else false) {
            return
        }
        setContentDescription(item.text)
        titleView.setText(item.text)
        // An empty title is set to GONE, so it takes no space.
        titleView.visibility = if (item.text.isEmpty()) GONE else VISIBLE
        ColorParser2.parseColor(style.color, -16777216).let { parsedTextColor ->
            titleView.setTextColor(parsedTextColor)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ValueHelper.value2px(style.fontSizeSp))
            val titleStyle = titleView.layoutParams as LayoutParams
            // The title is lifted by half the height left after the icon, the spacing and the font
            // size; with 56, 24, 4 and 10 px that is (56 - 24 - 4 - 10) / 2 = 9.
            titleStyle.bottomMargin = ((ValueHelper.value2px(style.heightDp) - ValueHelper.value2px(style.iconWidthDp) - ValueHelper.value2px(style.spacingDp) - ValueHelper.value2px(style.fontSizeSp)) / 2.0f).roundToInt()
            titleView.setLayoutParams(titleStyle)
            // A negative icon size becomes 0, which hides the image icon and rules out the glyph.
            var iconPx = ValueHelper.value2px(item.iconWidthDp).roundToInt()
            if (iconPx < 0) {
                iconPx = 0
            }
            val iconFont = item.iconFont
            // The glyph path needs a glyph, a typeface and a positive size. It bumps
            // imageRequestId and clears iconUrl, so a pending image result is ignored and a later
            // image bind loads again. The glyph's color and size fall back to the style color and
            // the icon width.
            if (iconFont != null && font != null && iconPx > 0) {
                imageRequestId++
                iconUrl = null
                iconView.setController(null)
                iconView.visibility = GONE
                iconTextView.typeface = font
                iconTextView.text = iconFont.text
                iconTextView.setTextColor(
                    ColorParser2.parseColor(iconFont.color ?: style.color, -16777216)
                )
                iconTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ValueHelper.value2px(iconFont.fontSizeDp ?: item.iconWidthDp)
                )
                val iconTextStyle = iconTextView.layoutParams as LayoutParams
                iconTextStyle.width = iconPx
                iconTextStyle.height = iconPx
                iconTextView.layoutParams = iconTextStyle
                iconTextView.visibility = VISIBLE
            } else {
                iconTextView.visibility = GONE
                setIconImage(item.iconPath, iconPx)
            }
            setBgImage(item.backgroundImage, item.widthDp, item.heightDp)
        }
    }

    fun setIconImage(url: String?, iconPx: Int) {
        iconTextView.visibility = GONE
        // No URL or no size clears the icon, and bumping the id drops any pending result.
        if (url == null || url.isEmpty() || iconPx <= 0) {
            imageRequestId++
            iconUrl = null
            iconView.setController(null)
            iconView.visibility = GONE
            return
        }
        val iconView = iconView
        // Size and visibility are applied before the URL check, so a bind that only changes the
        // size takes effect without a reload.
        val iconStyle = iconView.layoutParams as LayoutParams
        iconStyle.width = iconPx
        iconStyle.height = iconPx
        iconView.layoutParams = iconStyle
        iconView.visibility = VISIBLE
        if (iconUrl == url) {
            return
        }
        iconUrl = url
        // The id is captured for the callback, so only the newest request may clear the icon.
        val requestId = ++imageRequestId
        this.iconView.run {
            tabItem.uriRewriter.resolveUri(Uri.parse(url))
                .toString()
                .let {
                    tabItem.imageLoader.setImage(
                        it,
                        this,
                        iconPx,
                        iconPx,
                        { _, isResult, _ ->
                            clearStaleIcon(
                                requestId,
                                url,
                                isResult
                            )
                        },
                        false
                    )
                }
        }
    }

    fun setBgImage(url: String?, widthDp: Float, heightDp: Float) {
        if (url == null || url.isEmpty()) {
            bgRequestId++
            bgUrl = null
            bgView.setController(null)
            bgView.visibility = GONE
            return
        }
        bgView.visibility = VISIBLE
        if (bgUrl == url) {
            return
        }
        bgUrl = url
        val requestId = ++bgRequestId
        val widthPx = ValueHelper.value2px(widthDp)
        // Background sizes are at least 1 px: a width that converts to 0.4 px rounds to 0 and
        // becomes 1.
        val safeWidth = if (widthPx.roundToInt() < 1) 1 else widthPx.roundToInt()
        val heightPx = ValueHelper.value2px(heightDp)
        val safeHeight = if (heightPx.roundToInt() < 1) 1 else heightPx.roundToInt()
        bgView.run {
            tabItem.uriRewriter.resolveUri(Uri.parse(url))
                .toString()
                .let {
                    tabItem.imageLoader.setImage(
                        it,
                        this,
                        safeWidth,
                        safeHeight,
                        { _, isResult, _ ->
                            clearStaleBackground(
                                requestId,
                                url,
                                isResult
                            )
                        },
                        false
                    )
                }
        }
    }

    /**
     * A result counts only if the item is not disposed, its id is the latest and its URL is still
     * current; a failed current load then clears the icon.
     */
    private fun clearStaleIcon(requestId: Long, url: String?, success: Boolean) {
        if ((if (disposed) true else false) || requestId != imageRequestId || url != iconUrl) {
            return
        }
        if (!success) {
            iconView.setController(null)
        }
    }

    /**
     * Applies the same checks as clearStaleIcon, but to the background request id, URL and view.
     */
    private fun clearStaleBackground(requestId: Long, url: String?, success: Boolean) {
        if ((if (disposed) true else false) || requestId != bgRequestId || url != bgUrl) {
            return
        }
        if (!success) {
            bgView.setController(null)
        }
    }
}
