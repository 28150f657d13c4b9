/*
 * A single-method callback that reports whether a selection exists, with a reason string, and can
 * be implemented as a lambda.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
fun interface RichTextSelectionChangeListener {
    fun onSelectionChange(hasSelection: Boolean, reason: String)
}
