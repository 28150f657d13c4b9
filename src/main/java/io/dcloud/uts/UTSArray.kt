/*
 * Gives Kotlin code a JavaScript-style array on top of ArrayList, with script Numbers as indexes
 * and counts. push, splice, sort and reverse change this list in place, while slice, concat, map
 * and filter build new UTSArrays. Equality and hashing go by identity. The companion supplies the
 * array factories and the default sort order by string form.
 */
package io.dcloud.uts

import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple

/**
 * The script array: an ArrayList with the JavaScript array members the modules call.
 */
open class UTSArray<T>() : ArrayList<T>(), IJsonStringify, LogSelf, LogSelfV2Simple {

    /** An array of the given length, every slot holding fill. */
    constructor(length: Number, fill: T) : this() {
        // The length is truncated by toInt, so 2.9 gives two slots, and zero or negative lengths
        // give an empty array.
        for (i in 0 until length.toInt()) super.add(fill)
    }

    constructor(vararg items: T) : this() {
        for (item in items) super.add(item)
    }

    constructor(items: Collection<T>) : this() {
        super.addAll(items)
    }

    /** Reading gives the size; writing truncates, or pads with nulls. */
    open var length: Int
        get() = size
        set(value) {
            val n = value
            // Shrinking removes from the end one element at a time, so setting 0 empties the
            // array.
            while (size > n) removeAt(size - 1)
            @Suppress("UNCHECKED_CAST")
            while (size < n) super.add(null as T)
        }

    /** Element access by a script number index. */
    operator fun get(index: Number): T = get(index.toInt())

    /** Writing at or past the end grows the array (a gap is padded with nulls), as a script array does. */
    operator fun set(index: Number, element: T): T {
        // Setting index 5 on a 2-element array first pads slots 2 through 4 with null.
        if (index.toInt() >= size) length = index.toInt() + 1
        return set(index.toInt(), element)
    }

    open fun push(vararg do_not_transform_spread: T): Int {
        for (item in do_not_transform_spread) add(item)
        return size
    }

    /**
     * An empty array gives null instead of throwing.
     */
    open fun pop(): T? = if (isEmpty()) null else removeAt(size - 1)

    open fun shift(): T? = if (isEmpty()) null else removeAt(0)

    open fun unshift(vararg do_not_transform_spread: T): Int {
        addAll(0, do_not_transform_spread.asList())
        return size
    }

    private fun clampIndex(index: Number, len: Int): Int {
        val d = index.toDouble()
        if (d.isNaN()) return 0
        // Negative indexes count from the end and fractions are truncated: with size 5, -2 becomes
        // 3 and 7 is pinned to 5.
        val i = if (d < 0) len + d.toLong() else d.toLong()
        return i.coerceIn(0L, len.toLong()).toInt()
    }

    open fun splice(start: Number, deleteCount: Number, vararg do_not_transform_spread: T): UTSArray<T> {
        val from = clampIndex(start, size)
        // The delete count is pinned to 0..elements left after from, so a huge or negative count
        // cannot overrun.
        val count = deleteCount.toLong().coerceIn(0L, (size - from).toLong()).toInt()
        val removed = UTSArray<T>()
        // Removing at the same index again and again takes consecutive elements, because the rest
        // shift left.
        repeat(count) { removed.add(removeAt(from)) }
        addAll(from, do_not_transform_spread.asList())
        return removed
    }

    @Suppress("UNCHECKED_CAST")
    open fun splice(start: Number, deleteCount: Number): UTSArray<T> = splice(start, deleteCount, *(arrayOfNulls<Any?>(0) as Array<T>))

    /**
     * Deleting size elements from start removes everything to the end.
     */
    open fun splice(start: Number): UTSArray<T> = splice(start, size)

    open fun slice(start: Number = 0, end: Number = size): UTSArray<T> {
        val from = clampIndex(start, size)
        val to = clampIndex(end, size)
        val result = UTSArray<T>()
        if (from < to) result.addAll(subList(from, to))
        return result
    }

    open fun concat(vararg items: Any?): UTSArray<T> {
        val result = UTSArray<T>(this)
        @Suppress("UNCHECKED_CAST")
        for (item in items) if (item is List<*>) result.addAll(item as List<T>) else result.add(item as T)
        return result
    }

    open fun join(separator: String): String = joinToString(separator) { if (it == null) "" else it.toString() }

    open fun join(): String = join(",")

    /**
     * numberEquals lets Int 1 match Double 1.0.
     */
    open fun includes(element: T): Boolean = any { numberEquals(it, element) || it == element }

    open fun reverse(): UTSArray<T> {
        java.util.Collections.reverse(this)
        return this
    }

    /** Sorts by the string forms, as the script's sort does without a compare function. */
    open fun sort(): UTSArray<T> {
        // Sorts a copy, then writes it back, so the array keeps its identity. sortedWith is
        // stable, so equal elements keep their order.
        val sorted = sortedWith { a, b -> defaultCompare(a, b) }
        for (i in sorted.indices) set(i, sorted[i])
        return this
    }

    open fun sort(compareFn: (a: T, b: T) -> Number): UTSArray<T> {
        // The compare result is reduced to its sign, so NaN counts as 0 and the two elements are
        // treated as equal.
        val sorted = sortedWith { a, b -> compareFn(a, b).toDouble().let { if (it < 0) -1 else if (it > 0) 1 else 0 } }
        for (i in sorted.indices) set(i, sorted[i])
        return this
    }

    fun forEach(callbackfn: (value: T) -> Unit) {
        // Iterates a snapshot, so the callback can add or remove elements without a
        // ConcurrentModificationException and sees only the original ones.
        for (item in ArrayList(this)) callbackfn(item)
    }

    fun forEach(callbackfn: (value: T, index: Number) -> Unit) {
        ArrayList(this).forEachIndexed { i, item -> callbackfn(item, i) }
    }

    fun <R> map(callbackfn: (value: T) -> R): UTSArray<R> {
        val result = UTSArray<R>()
        for (item in this) result.add(callbackfn(item))
        return result
    }

    fun <R> map(callbackfn: (value: T, index: Number) -> R): UTSArray<R> {
        val result = UTSArray<R>()
        forEachIndexed { i, item -> result.add(callbackfn(item, i)) }
        return result
    }

    fun filter(predicate: (value: T) -> Boolean): UTSArray<T> {
        val result = UTSArray<T>()
        for (item in this) if (predicate(item)) result.add(item)
        return result
    }

    fun filter(predicate: (value: T, index: Number) -> Boolean): UTSArray<T> {
        val result = UTSArray<T>()
        forEachIndexed { i, item -> if (predicate(item, i)) result.add(item) }
        return result
    }

    fun find(predicate: (value: T) -> Boolean): T? = firstOrNull(predicate)

    fun findIndex(predicate: (value: T) -> Boolean): Int = indexOfFirst(predicate)

    fun some(predicate: (value: T) -> Boolean): Boolean = any(predicate)

    fun some(predicate: (value: T, index: Number) -> Boolean): Boolean {
        // Stops at the first element the predicate accepts.
        forEachIndexed { i, item -> if (predicate(item, i)) return true }
        return false
    }

    fun every(predicate: (value: T) -> Boolean): Boolean = all(predicate)

    fun <R> reduce(callbackfn: (previousValue: R, currentValue: T) -> R, initialValue: R): R {
        var acc = initialValue
        for (item in this) acc = callbackfn(acc, item)
        return acc
    }

    /** The values, as a for-of over the array walks them. */
    fun resolveUTSValueIterator(): UTSIterator<T> = UTSIterator(ArrayList(this).iterator())

    /** Objects of the script are equal only to themselves, so they can key maps while they change. */
    override fun equals(other: Any?): Boolean = this === other

    /**
     * Identity hash, to match the identity equals.
     */
    override fun hashCode(): Int = System.identityHashCode(this)

    override fun toJSON(): Any? = this

    override fun toLog(): Any? = this

    override fun toLogV2Simple(): Any? = this

    override fun toString(): String = join(",")

    companion object {
        @JvmStatic
        fun isArray(value: Any?): Boolean = value is UTSArray<*>

        @JvmStatic
        fun <T> of(vararg items: T): UTSArray<T> = UTSArray(*items)

        /** A copy of any list, set, array or iterable. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> from(source: Any?): UTSArray<T> {
            val result = UTSArray<T>()
            // Strings split into one-character strings and maps into [key, value] arrays; null or
            // any other value gives an empty array.
            when (source) {
                is Iterable<*> -> for (item in source) result.add(item as T)
                is Array<*> -> for (item in source) result.add(item as T)
                is String -> for (c in source) result.add(c.toString() as T)
                is Map<*, *> -> for (e in source.entries) result.add(UTSArray<Any?>(e.key, e.value) as T)
            }
            return result
        }

        @JvmStatic
        fun <T, R> from(source: UTSArray<T>, mapFn: (item: T, index: Number) -> R): UTSArray<R> = source.map(mapFn)

        /** Wraps a native list in a script array (a copy). */
        @JvmStatic
        fun <T> fromNative(list: List<T>): UTSArray<T> = UTSArray(list)

        /** The default sort order: by the string forms, nulls last. */
        @JvmStatic
        fun i(a: Any?, b: Any?): Int = defaultCompare(a, b)

        internal fun defaultCompare(a: Any?, b: Any?): Int {
            // null sorts after every value, and two nulls are equal. Other values compare by
            // jsString, so 10 sorts before 9.
            if (a == null) return if (b == null) 0 else 1
            if (b == null) return -1
            return jsString(a).compareTo(jsString(b))
        }
    }
}

fun <T> utsArrayOf(vararg elements: T): UTSArray<T> = UTSArray(*elements)

fun <T> _uA(vararg elements: T): UTSArray<T> = UTSArray(*elements)
