/*
 * Keeps the style with key 72 in its own lineHeight field: values are parsed into it and read back
 * as CSS text, and all other keys go to ElementBase.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.RichTextStyleValues
import io.dcloud.uniappxv.ElementBase

class UniRichTextNativeElementImpl: ElementBase(), UniRichTextNativeElement {

    var lineHeight: Any? = UniCSSLineHeightType.Normal

    override fun applyStyleProperty(key: Int, value: Any?, syncToC: Boolean) {
        when (key) {
            72 -> {
                // When parsing returns null the method returns early, so neither lineHeight nor
                // the base class receives the value.
                RichTextStyleValues.parseCssValue(value)?.let { value -> lineHeight = value } ?: return
            }
        }
        return super.applyStyleProperty(key, value, syncToC)
    }

    override fun getPlatformStyleString(key: Int): String? {
        if (key == 72) {
            return RichTextStyleValues.toCssString(lineHeight)
        }
        return super.getPlatformStyleString(key)
    }

    override fun getStyleString(key: Int): String? {
        if (key == 72) {
            return RichTextStyleValues.toCssString(lineHeight)
        }
        return super.getStyleString(key)
    }

}
