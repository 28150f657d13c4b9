/*
 * Exposes the host's vertical scroll state to accessibility services and turns scroll-forward and
 * scroll-backward requests into page-sized vertical scrolls. The superclass gets the first try at
 * each action.
 */
package io.dcloud.uniappxv;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Reports the host to accessibility services as android.widget.ScrollView. The host must be an
 * ScrollableView, or the casts throw.
 */
public final class ScrollViewAccessibilityDelegate extends i0.b_2 {
  @Override
  public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    host.getClass();
    event.getClass();
    super.onInitializeAccessibilityEvent(host, event);
    ScrollableView v = (ScrollableView) host;
    event.setClassName("android.widget.ScrollView");
    // The host counts as scrollable only when its scroll range is above 0.
    event.setScrollable(v.getScrollRange() > 0);
    event.setScrollX(v.getScrollX());
    event.setScrollY(v.getScrollY());
    event.setMaxScrollX(v.getScrollX());
    event.setMaxScrollY(v.getScrollRange());
  }
  
  @Override
  public void onInitializeAccessibilityNodeInfo(View host, j0.j_2 info) {
    host.getClass();
    info.getClass();
    super.onInitializeAccessibilityNodeInfo(host, info);
    ScrollableView v = (ScrollableView) host;
    info.i("android.widget.ScrollView");
    // A disabled host, or one with a range of 0, gets no scroll actions.
    if (v.isEnabled()) {
      int scrollRange = v.getScrollRange();
      if (scrollRange > 0) {
        info.l(true);
        // The first pair needs room above (scrollY above 0) and the second needs room below
        // (scrollY under the range). At the top only the second pair is added, and at the bottom
        // only the first.
        if (v.getScrollY() > 0) {
          info.b(j0.e_2.g);
          info.b(j0.e_2.k);
        }
        if (v.getScrollY() < scrollRange) {
          info.b(j0.e_2.f);
          info.b(j0.e_2.l);
        }
      }
    }
  }
  
  @Override
  public boolean performAccessibilityAction(View host, int action, Bundle args) {
    host.getClass();
    if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }
    ScrollableView v = (ScrollableView) host;
    if (!v.isEnabled()) {
      return false;
    }
    int targetScrollY = v.getHeight();
    Rect r = new Rect();
    // Only an untransformed view whose visible rect is available uses its on-screen height, so a
    // partly clipped view pages by the part that is shown.
    boolean scrollDown =
        v.getMatrix().isIdentity() && v.getGlobalVisibleRect(r);
    if (scrollDown) {
      targetScrollY = r.height();
    }
    switch(action) {
      // ACTION_SCROLL_FORWARD
      case 4096 :
      case android.R.id.accessibilityActionScrollDown :
        {
          targetScrollY -= v.getPaddingBottom() + v.getPaddingTop();
          // Example: a visible height of 800, paddings of 20 and 20, scrollY 300 and range 1500
          // give a page of 760 and a target of min(1060, 1500) = 1060.
          targetScrollY = Math.min(v.getScrollY() + targetScrollY, v.getScrollRange());
          if (targetScrollY != v.getScrollY()) {
            // Resets the horizontal scroll to 0 while moving vertically by the difference. At the
            // end of the range the method returns false, since nothing moves.
            v.scrollBy(0 - v.getScrollX(), targetScrollY - v.getScrollY(), true);
            return true;
          }
          return false;
        }
      // ACTION_SCROLL_BACKWARD
      case 8192 :
      case android.R.id.accessibilityActionScrollUp :
        {
          targetScrollY -= v.getPaddingBottom() + v.getPaddingTop();
          // The same page is used, clamped at 0: from scrollY 300 with a page of 760, the target
          // is 0, so the view scrolls up by 300.
          targetScrollY = Math.max(v.getScrollY() - targetScrollY, 0);
          if (targetScrollY != v.getScrollY()) {
            v.scrollBy(0 - v.getScrollX(), targetScrollY - v.getScrollY(), true);
            return true;
          }
          return false;
        }
      default :
        return false;
    }
  }
}
