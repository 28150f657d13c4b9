package io.dcloud.uniappxv

import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the names of newly loaded font families; when one is the family the text layout uses,
 * the layout is marked dirty so it is rebuilt with the loaded typeface.
 */
internal class FontFamilyEventCollector(private val owner: TextLayoutImpl) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val family = owner.fontFamily ?: return
        if (family == value || family.split(',').any { it.trim().trim('"', '\'') == value }) {
            owner.markDirty()
        }
    }
}
