/*
 * Gives the script's Map on top of LinkedHashMap: insertion-ordered storage with script-style has,
 * set, delete and forEach, iteration as [key, value] arrays, identity equality and an empty JSON
 * form. utsMapOf and _uM build one from pairs.
 */
package io.dcloud.uts

import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple

/** The script Map: keys kept in insertion order. */
open class Map<K, V>() : LinkedHashMap<K, V>(), IJsonStringify, LogSelf, LogSelfV2Simple {

    /**
     * The first item of each entry is the key and the second is the value; missing items give
     * null, so [["b"]] maps b to null.
     */
    constructor(entries: Iterable<Iterable<Any?>>?) : this() {
        @Suppress("UNCHECKED_CAST")
        entries?.forEach { entry ->
            val pair = entry.toList()
            put(pair.getOrNull(0) as K, pair.getOrNull(1) as V)
        }
    }

    constructor(map: kotlin.collections.Map<K, V>) : this() {
        putAll(map)
    }

    open fun has(key: K): Boolean = containsKey(key)

    open operator fun set(key: K, value: V) {
        put(key, value)
    }

    open fun delete(key: K): Boolean {
        val had = containsKey(key)
        remove(key)
        return had
    }

    open fun forEach(action: (V) -> Unit) {
        // Iterates a copy, so the action may add or remove entries without a
        // ConcurrentModificationException.
        for (value in ArrayList(values)) action(value)
    }

    open fun forEach(action: (V, K) -> Unit) {
        for (entry in ArrayList(entries)) action(entry.value, entry.key)
    }

    open fun forEach(action: (V, K, Map<K, V>) -> Unit) {
        for (entry in ArrayList(entries)) action(entry.value, entry.key, this)
    }

    /** Entries as [key, value] arrays, as a for-of over the map gives them. */
    open fun valueIterator(): UTSIterator<UTSArray<Any?>> =
        UTSIterator(ArrayList(entries).map { UTSArray<Any?>(it.key, it.value) }.iterator())

    fun resolveUTSValueIterator(): UTSIterator<UTSArray<Any?>> = valueIterator()

    /** Objects of the script are equal only to themselves, so they can key maps while they change. */
    override fun equals(other: Any?): Boolean = this === other

    /**
     * Matches equals with an identity hash, so two Maps with equal contents are different keys.
     */
    override fun hashCode(): Int = System.identityHashCode(this)

    /**
     * stringify reaches this before its Map branch, so a Map is always written as {}.
     */
    override fun toJSON(): Any? = UTSJSONObject()

    override fun toLog(): Any? = this

    override fun toLogV2Simple(): Any? = this
}

fun <K, V> utsMapOf(vararg pairs: Pair<K, V>): Map<K, V> {
    val map = Map<K, V>()
    // A repeated key keeps its first position but takes the later value.
    for ((k, v) in pairs) map.put(k, v)
    return map
}

fun <K, V> _uM(vararg pairs: Pair<K, V>): Map<K, V> = utsMapOf(*pairs)
