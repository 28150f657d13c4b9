/*
 * Identifies which selection handle is meant: neither, the start or the end.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
enum class RichTextSelectionHandle {
    NONE,
    START,
    END
}
