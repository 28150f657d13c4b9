/*
 * Marks the owning TextLayoutImpl dirty whenever the flow emits a String equal to its current
 * sourceText.
 */
package io.dcloud.uniappxv

import kotlinx.coroutines.flow.FlowCollector

class KeyedFlowCollector(@JvmField val owner : TextLayoutImpl) : FlowCollector<Any?> {
    override suspend fun emit(value : Any?) {
        // A non-String value throws ClassCastException here.
        val text = value as String;
        if (owner.sourceText != text) return;
        owner.markDirty();
    }
}
