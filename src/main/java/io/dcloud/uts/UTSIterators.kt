@file:JvmName("UTSIteratorsKt")
package io.dcloud.uts

/* What the script's for-in and for-of loops walk. */

/** The keys of an object, a typed object's property names. */
fun resolveUTSKeyIterator(obj: IUTSObject): Iterable<String> = obj.resolveUTSKeyIterator()

fun <T> resolveUTSKeyIterator(array: Array<T>): Iterable<T> = array.asIterable()

fun <T> resolveUTSKeyIterator(list: List<T>): Iterable<Number> = list.indices

/** The values of an array or set, or the [key, value] entries of a map. */
fun <T> resolveUTSValueIterator(iterable: Iterable<T>): Iterable<T> = iterable

fun resolveUTSValueIterator(map: Map<*, *>): Iterable<UTSArray<Any?>> = Iterable { map.valueIterator() }

fun <T> resolveUTSValueIterator(array: Array<T>): Iterable<T> = array.asIterable()

@JvmName("arrayValueIterator")
fun <T> Array<T>.resolveUTSValueIterator(): Iterator<T> = iterator()
