/*
 * Collects TypefaceManager font-family events with a FontFamilyEventCollector tied to the owning
 * text layout, suspending while it runs.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.utils.TypefaceManager

internal class FontFamilyCollector(private val owner: TextLayoutImpl) {

    suspend fun collectFontFamilies() {
        TypefaceManager.fontFamilyEvent.collect(FontFamilyEventCollector(owner))
    }
}
