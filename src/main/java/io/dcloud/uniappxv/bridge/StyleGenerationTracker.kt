package io.dcloud.uniappxv.bridge

/**
 * The newest style generation applied per element and property. A style transfer carrying an
 * older generation than one already applied is stale and is dropped.
 */
class StyleGenerationTracker {
    private val generations = HashMap<Long, Long>()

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

    @Synchronized
    fun clear() {
        generations.clear()
    }
}
