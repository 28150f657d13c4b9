package io.dcloud.uniappxv

/**
 * Text layouts to bind in one pass: node ids with the layout generation each was issued.
 */
class PendingBatch {
    var ids = IntArray(8)
        private set
    var generations = IntArray(8)
        private set
    var size = 0
        private set

    fun add(nodeId: Int, generation: Int) {
        if (size == ids.size) {
            ids = ids.copyOf(size * 2)
            generations = generations.copyOf(size * 2)
        }
        ids[size] = nodeId
        generations[size] = generation
        size++
    }
}
