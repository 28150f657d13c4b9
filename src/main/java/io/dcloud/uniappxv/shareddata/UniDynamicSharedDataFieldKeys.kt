/*
 * Keeps one process-wide cache of decimal string keys for field ids 0 to 65535, split into 256
 * chunks of 256 strings. The ensure function fills the chunks a field count needs, and each lookup
 * splits an id into a chunk index and an offset.
 */
package io.dcloud.uniappxv.shareddata

private const val UNI_DYNAMIC_FIELD_KEY_LIMIT = 65536
private const val UNI_DYNAMIC_FIELD_KEY_CHUNK_BITS = 8
private const val UNI_DYNAMIC_FIELD_KEY_CHUNK_SIZE = 1 shl UNI_DYNAMIC_FIELD_KEY_CHUNK_BITS
private const val UNI_DYNAMIC_FIELD_KEY_CHUNK_COUNT = UNI_DYNAMIC_FIELD_KEY_LIMIT / UNI_DYNAMIC_FIELD_KEY_CHUNK_SIZE
private const val UNI_DYNAMIC_FIELD_KEY_CHUNK_MASK = UNI_DYNAMIC_FIELD_KEY_CHUNK_SIZE - 1

// String keys for field ids, cached in chunks that are created on demand.
private val uniDynamicSharedDataFieldKeyChunks = arrayOfNulls<Array<String>>(UNI_DYNAMIC_FIELD_KEY_CHUNK_COUNT)

private val uniDynamicSharedDataFieldKeyChunksLock = Any()

internal fun ensureUniDynamicSharedDataFieldKeys(fieldCount: Int) {
    if (fieldCount <= 0) {
        return
    }

    // A count of 300 gives last id 299 and chunks 0 and 1, while a count of 70000 still stops at
    // id 65535, which is chunk 255.
    val lastFieldId = (fieldCount.coerceAtMost(UNI_DYNAMIC_FIELD_KEY_LIMIT) - 1)

    for (chunkIndex in 0..(lastFieldId ushr UNI_DYNAMIC_FIELD_KEY_CHUNK_BITS)) {
        // Filled chunks are skipped without taking the lock, and a second check inside the lock
        // stops two callers from building the same chunk.
        if (uniDynamicSharedDataFieldKeyChunks[chunkIndex] != null) {
            continue
        }

        synchronized(uniDynamicSharedDataFieldKeyChunksLock) {
            if (uniDynamicSharedDataFieldKeyChunks[chunkIndex] != null) {
                return@synchronized
            }

            val chunkStart = chunkIndex shl UNI_DYNAMIC_FIELD_KEY_CHUNK_BITS
            uniDynamicSharedDataFieldKeyChunks[chunkIndex] = Array(UNI_DYNAMIC_FIELD_KEY_CHUNK_SIZE) { fieldId ->
                (chunkStart + fieldId).toString()
            }
        }
    }
}

internal fun getUniDynamicSharedDataFieldKey(fieldId: Int): String {
    // Id 300 reads chunk 1, because 300 ushr 8 is 1, at offset 44, because 300 and 255 is 44, and
    // that slot holds "300". The chunk must already be filled, or the !! throws.
    return uniDynamicSharedDataFieldKeyChunks[fieldId ushr UNI_DYNAMIC_FIELD_KEY_CHUNK_BITS]!![fieldId and UNI_DYNAMIC_FIELD_KEY_CHUNK_MASK]
}

/**
 * Returns the cache array itself rather than a copy.
 */
internal fun getUniDynamicSharedDataFieldKeyChunks(): Array<Array<String>?> {
    return uniDynamicSharedDataFieldKeyChunks
}
