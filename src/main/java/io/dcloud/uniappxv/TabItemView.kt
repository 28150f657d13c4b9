/*
 * Builds and refreshes one tab bar item: a label, an icon drawn from either an icon font or a
 * loaded image, and a dot or text badge. updateItem sets content, sizes and visibility from the
 * item and style states. alignIndicator then places the badge next to the icon or content block
 * with translations, and onLayout re-runs it because it needs measured sizes. While frozen is set,
 * updateItem does nothing and onLayout skips realignment.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import drawable.ScaleType
import draweeview.DraweeImageView
import hierarchy.DraweeHierarchyHolder
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.roundToInt

class TabItemView : RelativeLayout {
  /**
   * Path of the image icon last requested; asking again for the same path skips reloading.
   */
  var lastIconUrl: String? = null

  val contentWrapper: LinearLayout
  val iconFontView: TextView
  val tabImageView: DraweeImageView
  val tabTextView: TextView
  val dotView: ImageView
  val badgeView: TextView
  /**
   * Bumped whenever the image icon is cleared or a new one is requested; the new value and path go
   * to ControllerClearCallback along with the request.
   */
  var updateToken: Long = 0L
  var frozen = false

  val page: UniApp2

  constructor(context: Context, page: UniApp2) : super(context) {
    this.page = page
    val _binding = R.layout.uni_app_x_tabbar_item
    this.addView(
      LayoutInflater.from(context).inflate(_binding, this, false),
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    )
    this.contentWrapper = this.findViewById<View>(R.id.contentWrapper) as LinearLayout
    this.iconFontView = this.findViewById<View>(R.id.iconfontTV) as TextView
    this.tabImageView = this.findViewById<View>(R.id.tabIV) as DraweeImageView
    this.tabTextView = this.findViewById<View>(R.id.tabTV) as TextView
    this.dotView = this.findViewById<View>(R.id.itemDot) as ImageView
    this.badgeView = this.findViewById<View>(R.id.itemBadge) as TextView
    // 角标需要能超出item范围绘制，关闭父容器裁剪
    this.clipChildren = false
    this.clipToPadding = false
    // 整个item可点击、可聚焦
    this.isClickable = true
    this.isFocusable = true
    (this.tabImageView.getHierarchy() as DraweeHierarchyHolder).setScaleType(ScaleType.ICON_FIT)
    val roundingParams = (this.tabImageView.getHierarchy() as DraweeHierarchyHolder).roundingParams
    roundingParams.overlayColor = 0
    if (roundingParams.roundingMode == 1) {
      roundingParams.roundingMode = 0
    }
  }

  fun updateItem(item: TabBarItemState, style: TabBarStyleState, selected: Boolean, iconFontTypeface: Typeface?) {
    if (this.frozen) {
      return
    }
    this.setSelected(selected)
    this.setContentDescription(item.text)
    this.tabTextView.text = item.text
    // Empty text hides the label with GONE so it takes no space.
    this.tabTextView.visibility = if (item.text.length == 0) View.GONE else View.VISIBLE
    this.tabTextView.setTextColor(
      ColorParser2.parseColor(
        if (selected) style.selectedColor else style.color,
        -16777216
      )
    )
    this.tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ValueHelper.value2px(style.fontSizeSp))
    val iconSize = ValueHelper.value2px(style.iconWidthDp).roundToInt()
      .coerceAtLeast(0)

    val iconFontInfo = item.iconFont
    val iconShown: Boolean
    // The icon font is used only with glyph info, a typeface and a positive size; it first clears
    // any image icon and bumps the token.
    if (iconFontInfo != null && iconFontTypeface != null && iconSize > 0) {
      this.updateToken += 1L
      this.lastIconUrl = null
      this.tabImageView.setController(null)
      this.tabImageView.visibility = View.GONE
      this.iconFontView.typeface = iconFontTypeface
      // The selected glyph falls back to the normal one, and below, item colors and font size fall
      // back to the style's.
      val text = if (selected) iconFontInfo.selectedText else null
      this.iconFontView.text = (text ?: iconFontInfo.text)
      val color = if (selected) iconFontInfo.selectedColor ?: style.selectedColor else iconFontInfo.color ?: style.color
      this.iconFontView.setTextColor(ColorParser2.parseColor(color, -16777216))
      this.iconFontView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ValueHelper.value2px(iconFontInfo.fontSizeDp ?: style.iconWidthDp))
      this.iconFontView.setLayoutParams(
        LinearLayout.LayoutParams(iconSize, iconSize)
      )
      this.iconFontView.visibility = View.VISIBLE
      iconShown = true
    } else {
      this.iconFontView.visibility = View.GONE
      this.iconFontView.visibility = View.GONE
      val iconPath = item.iconPath?.takeIf { it.isNotEmpty() }
      // 仅在有默认图标时才考虑选中图标
      val finalIcon = if (iconPath != null) {
        (if (selected) item.selectedIconPath?.takeIf { it.isNotEmpty() } else null) ?: iconPath
      } else {
        item.iconPath
      }
      // With iconPath empty and selectedIconPath "a.png", finalIcon is empty, so the image is
      // hidden even when selected.
      if (finalIcon.isNullOrEmpty() || iconSize <= 0) {
        this.updateToken += 1L
        this.lastIconUrl = null
        this.tabImageView.setController(null)
        this.tabImageView.visibility = View.GONE
        iconShown = false
      } else {
        this.tabImageView.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
        this.tabImageView.visibility = View.VISIBLE
        // Only a changed path starts a load; the path is rewritten by the app's uriRewriter before
        // the image loader fetches it at iconSize square.
        if (this.lastIconUrl != finalIcon) {
          this.lastIconUrl = finalIcon
          this.updateToken += 1L
          val token = this.updateToken
          val imageUri = this.page.uriRewriter.resolveUri(Uri.parse(finalIcon)).toString()
          val clearCallback = ControllerClearCallback(this, token, finalIcon)
          this.page.imageLoader.setImage(imageUri, this.tabImageView, iconSize, iconSize, clearCallback, false)
        }
        iconShown = true
      }
    }

    val textParams = this.tabTextView.getLayoutParams() as LinearLayout.LayoutParams
    // The label gets the style spacing above it only when an icon is shown.
    val spacing = if (iconShown) ValueHelper.value2px(style.spacingDp).roundToInt() else 0
    textParams.topMargin = spacing.coerceAtLeast(0)
    this.tabTextView.setLayoutParams(textParams)

    val badge = item.badge
    val redDotColor = ColorParser2.parseColor(style.redDotColor, -65536)
    // mutate keeps the recolor from reaching other users of the same drawable; a non-gradient
    // drawable keeps its color.
    val dotDrawable = this.dotView.getDrawable()?.mutate() as? GradientDrawable
    dotDrawable?.setColor(redDotColor)

    when (badge) {
      NoIcon -> {
        // INVISIBLE rather than GONE keeps the indicators' layout positions, which alignIndicator
        // measures from.
        this.dotView.visibility = View.INVISIBLE
        this.badgeView.visibility = View.INVISIBLE
      }
      DotIcon -> {
        this.badgeView.visibility = View.INVISIBLE
        // Aligned before being shown; if sizes are not yet known, onLayout aligns it later.
        this.alignIndicator(this.dotView)
        this.dotView.visibility = VISIBLE
      }
      is TextValue -> {
        this.dotView.visibility = View.INVISIBLE
        this.badgeView.text = badge.value
        this.alignIndicator(this.badgeView)
        this.badgeView.visibility = VISIBLE
      }
    }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)
    if (!this.frozen) {
      if (this.dotView.visibility == VISIBLE) {
        this.alignIndicator(this.dotView)
      }
      if (this.badgeView.visibility == VISIBLE) {
        this.alignIndicator(this.badgeView)
      }
    }
  }

  fun alignIndicator(indicator: View) {
    // Returns early until the item, content block and indicator all have real sizes.
    if (this.width <= 0 || this.contentWrapper.getWidth() <= 0 || indicator.getHeight() <= 0) {
      return
    }
    val iconVisible = this.tabImageView.visibility == VISIBLE
    // diff is half the height gap between the item and its content block; top is how far the
    // indicator rises: half its height over an image icon, its full height otherwise.
    val diff = ((this.height - this.contentWrapper.getHeight()) / 2.0f)
    val dp2 = ValueHelper.value2px(2.0f).roundToInt().toFloat()
    val top = if (iconVisible) indicator.getHeight() / 2.0f else indicator.getHeight().toFloat()
    // Full rise when the gap exceeds it by more than dp2, else rise to dp2 short of the gap, else
    // none; e.g. with dp2 = 2, diff 20 and top 8 give t = 8, while diff 9 and top 8 give 7.
    val t = if (diff - top > dp2) {
      top
    } else if ((diff > top && diff - top < dp2) || (diff < top && diff > dp2)) {
      diff - dp2
    } else {
      0.0f
    }
    val margin = -ValueHelper.value2px(if (indicator === this.dotView) 5.0f else 9.0f).roundToInt()
    // Anchors at the image icon's right edge when shown, else at the content block's right edge,
    // then shifts left by 5 or 9 units for dot or badge; e.g. a block from 20 to 120 with a
    // 24-wide icon anchors at 120 - 38 = 82. An icon-font icon counts as no icon here.
    val tx = (margin + (if (iconVisible) (this.contentWrapper.right - (this.contentWrapper.width - this.tabImageView.width) / 2) else this.contentWrapper.right) - indicator.left).toFloat()
    val ty = (this.contentWrapper.top - t - indicator.top).toFloat()
    if (indicator.translationX != tx) {
      indicator.translationX = tx
    }
    if (indicator.translationY != ty) {
      indicator.translationY = ty
    }
  }
}
