package io.dcloud.uts

import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple

/** The script Set: values kept in insertion order. */
open class Set<E>() : LinkedHashSet<E>(), IJsonStringify, LogSelf, LogSelfV2Simple {

    constructor(values: Iterable<E>?) : this() {
        values?.forEach { add(it) }
    }

    open fun has(value: E): Boolean = contains(value)

    open fun delete(value: E): Boolean = remove(value)

    open fun forEach(action: (E) -> Unit) {
        for (value in ArrayList(this)) action(value)
    }

    /** Objects of the script are equal only to themselves, so they can key maps while they change. */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun toJSON(): Any? = UTSJSONObject()

    override fun toLog(): Any? = this

    override fun toLogV2Simple(): Any? = this
}
