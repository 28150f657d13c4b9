package io.dcloud.uniappxv.bridge

/**
 * The newest style generation applied per element and property. A style transfer carrying an
 * older generation than one already applied is stale and is dropped.
 */
class StyleGenerationTracker {
    private val generations = HashMap<Long, Long>()
    private val elements = HashMap<Int, ElementState>()

    /** The newest generation recorded for each style key of one element. */
    class ElementState {
        private val latest = HashMap<Int, Long>()

        /** True while [generation] is still the newest one recorded for [propertyId]. */
        @Synchronized
        fun isCurrent(propertyId: Int, generation: Long): Boolean = latest[propertyId] == generation

        @Synchronized
        internal fun record(propertyId: Int, generation: Long): Boolean {
            val last = latest[propertyId]
            if (last != null && last > generation) return false
            latest[propertyId] = generation
            return true
        }
    }

    private fun key(elementId: Int, propertyId: Int): Long = (elementId.toLong() shl 32) or (propertyId.toLong() and 0xffffffffL)

    /** Records the generation; false when a newer one was already recorded. */
    @Synchronized
    fun record(elementId: Int, propertyId: Int, generation: Long): Boolean {
        val key = key(elementId, propertyId)
        val last = generations[key]
        if (last != null && last > generation) return false
        generations[key] = generation
        return true
    }

    /**
     * Records [generation] for the first [count] keys of the element and returns its state, or
     * null when every key already has a newer generation (the whole batch is stale).
     */
    @Synchronized
    fun recordStyles(elementId: Int, keys: IntArray, count: Int, generation: Long): ElementState? {
        val state = elements.getOrPut(elementId) { ElementState() }
        var any = false
        for (i in 0 until minOf(count, keys.size)) {
            if (state.record(keys[i], generation)) {
                record(elementId, keys[i], generation)
                any = true
            }
        }
        return if (any) state else null
    }

    @Synchronized
    fun clear() {
        generations.clear()
        elements.clear()
    }
}
