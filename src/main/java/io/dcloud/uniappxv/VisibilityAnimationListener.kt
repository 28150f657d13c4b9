/*
 * Finishes a tab bar show or hide animation on TabBarContainer. An animation that is no longer
 * container.animator is ignored; otherwise the animator is cleared, the tab bar layer visibility
 * and offset are set from container.visible, and when animating was set, each unselected item not
 * already INVISIBLE is hidden.
 */
package io.dcloud.uniappxv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class VisibilityAnimationListener(private val container: TabBarContainer) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (container.animator === animation) {
            container.animator = null
            container.tabBarLayer.setVisibility(if (container.visible) View.VISIBLE else View.GONE)
            container.applyOffset(if (container.visible) container.tabBarHeight else 0, true)
            if (container.animating) {
                container.animating = false
                container.tabBarItems.forEach { (key, item) ->
                    if (key != container.selectedKey && item.getVisibility() != View.INVISIBLE) {
                        item.setVisibility(View.INVISIBLE)
                    }
                }
            }
        }
    }
}
