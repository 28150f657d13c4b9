package io.dcloud.uts

/** An iterator that can also stand in a for loop. */
open class UTSIterator<T>(private val source: Iterator<T>) : Iterator<T> {
    override fun hasNext(): Boolean = source.hasNext()

    override fun next(): T = source.next()

    operator fun iterator(): Iterator<T> = this
}
