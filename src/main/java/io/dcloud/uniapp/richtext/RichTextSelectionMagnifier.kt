/*
 * A thin wrapper that forwards show and dismiss to one android.widget.Magnifier bound to the given
 * view.
 */
package io.dcloud.uniapp.richtext

import android.annotation.SuppressLint
import android.view.View
import android.widget.Magnifier

/**
 * Magnifier exists only from API 28, and this suppression removes that lint check.
 */
@SuppressLint("NewApi")
internal class RichTextSelectionMagnifier(view: View) {
    private val magnifier: Magnifier = Magnifier(view)

    fun show(sourceX: Float, sourceY: Float) {
        magnifier.show(sourceX, sourceY)
    }

    fun dismiss() {
        magnifier.dismiss()
    }
}
