/*
 * Names the two render modes, DIRECT and TILE_POOL.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
enum class RichTextRenderMode {
    DIRECT,
    TILE_POOL
}
