/*
 * Marks rich-text content as HTML or Markdown; @Keep stops shrinking from renaming or removing it.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
enum class RichTextContentType {
    HTML,
    MARKDOWN
}
