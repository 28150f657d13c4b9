/*
 * Holds the splash screen by cancelling draws until the activity releases it, then paints the
 * window black or white by theme and detaches itself.
 */
package io.dcloud.uniappxv

import android.view.View
import android.view.ViewTreeObserver
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.utils.UniLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * 开屏无需保持时，按主题设置窗口背景并移除自身的预绘制监听。
 */
class SplashPreDrawListener(
  val activity: AppLaunchActivity,
  val pageStack: UniApp2,
  val viewTreeObserver: ViewTreeObserver,
  val splashView: View
) : ViewTreeObserver.OnPreDrawListener {
  override fun onPreDraw(): Boolean {
    // Returning false cancels this draw pass, so nothing is drawn while the splash must stay.
    if (this.activity.shouldKeepOnScreen) {
      return false
    }
    val pageRecord: AtomicInteger = AppThemeRegistry.idCounter
    var currentStyle: String? = this.pageStack.storedTheme
    // A stored "auto" resolves to the app's current theme; only "dark" gives black, and anything
    // else, including null, gives white.
    if ("auto" == currentStyle) {
      currentStyle = this.pageStack.theme
    }
    this.activity.getWindow().setBackgroundDrawableResource(
      if (("dark" == currentStyle) == true) {
        android.R.color.black
      } else {
        android.R.color.white
      }
    )
    try {
      // Falls back to the splash view's current observer once the captured one is no longer alive.
      if (this.viewTreeObserver.isAlive) {
        this.viewTreeObserver.removeOnPreDrawListener(this)
      } else {
        this.splashView.getViewTreeObserver().removeOnPreDrawListener(this)
      }
    } catch (e: Exception) {
      UniLog.e("AppLaunchActivity", "removeOnPreDrawListener failed", e)
    }
    this.activity.preDrawListener = null
    return true
  }
}
