/*
 * Pairs a View with a HierarchyMode; the one-argument constructor uses Hierarchy.
 */
package io.dcloud.uniappxv

import android.view.View

data class NativeDefaultTarget(val view: View, val delivery: HierarchyMode) {
    constructor(view: View) : this(view, HierarchyMode.Hierarchy)
}
