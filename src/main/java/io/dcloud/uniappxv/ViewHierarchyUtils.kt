/*
 * Checks whether a view is, or sits below, an ancestor by walking up parents recursively.
 */
package io.dcloud.uniappxv

import android.view.View
import android.view.ViewGroup

internal object ViewHierarchyUtils {
    fun isDescendantOf(view: View?, ancestor: View?): Boolean {
        if (view == ancestor) {
            return true
        }
        val parent = view?.parent
        return parent is ViewGroup && isDescendantOf(parent, ancestor)
    }
}
