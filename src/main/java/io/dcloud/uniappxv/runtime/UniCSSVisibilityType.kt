/*
 * Maps visibility between an int code (0 visible, 1 hidden), Android view visibility and CSS
 * names.
 */
package io.dcloud.uniappxv.runtime

import android.view.View

object UniCSSVisibilityType {
    const val Visible = 0
    const val Hidden = 1

    fun toVisibility(value: Int?): Int {
        return when (value) {
            // INVISIBLE still keeps the view's layout space, unlike GONE.
            Hidden -> View.INVISIBLE
            else -> View.VISIBLE
        }
    }

    fun from(value: Any?): Int {
        // Out-of-range ints such as 2, and any string other than a case-insensitive hidden, fall
        // back to Visible.
        return when (value) {
            is Int -> if (value in 0..1) value else Visible
            is String -> if (value.equals("hidden", ignoreCase = true)) Hidden else Visible
            else -> Visible
        }
    }

    fun toName(value: Int?): String {
        return when (value) {
            Hidden -> "hidden"
            else -> "visible"
        }
    }
}
