/*
 * Converts CSS display between integer codes, names and Android view visibility; unknown input
 * falls back to flex, which shows the view.
 */
package io.dcloud.uniappxv.runtime

import android.view.View

object UniCSSDisplayType {
    const val Flex: Int = 0;
    const val None: Int = 1;

    fun from(value: Any?): Int {
        if (value is Int) {
            // Only codes 0 and 1 are kept; for example, 2 or -1 becomes Flex.
            return if (value >= 0 && value < 2) value else UniCSSDisplayType.Flex;
        } else if (value is String) {
            if (value.equals("none", ignoreCase = true)) {
                return UniCSSDisplayType.None;
            }
        }
        return UniCSSDisplayType.Flex;
    }

    fun toName(value: Int?): String {
        when (value) {
            UniCSSDisplayType.None -> return "none";
            else -> return "flex";
        }
    }

    fun toVisibility(value: Int?): Int {
        when (value) {
            // GONE hides the view and also drops it from layout.
            UniCSSDisplayType.None -> return View.GONE;
            else -> return View.VISIBLE;
        }
    }
}
