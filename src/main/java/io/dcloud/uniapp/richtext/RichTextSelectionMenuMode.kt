/*
 * Lists the selection menu modes: SYSTEM, UTS and NONE.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
enum class RichTextSelectionMenuMode {
    SYSTEM,
    UTS,
    NONE
}
