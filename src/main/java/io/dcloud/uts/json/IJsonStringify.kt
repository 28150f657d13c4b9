package io.dcloud.uts.json

/** A value that gives JSON.stringify its own JSON form. */
interface IJsonStringify {
    fun toJSON(): Any?
}
