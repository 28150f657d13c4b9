package io.dcloud.uts.log

/** A value that gives the console its own form to print. */
interface LogSelf {
    fun toLog(): Any?
}

/** A value that gives the console its short form. */
interface LogSelfV2Simple {
    fun toLogV2Simple(): Any?
}

/** A value that the console prints as the map of its fields. */
interface LogSelfV2 {
    fun toLogMap(): Map<String, Any?>
}

/** An object whose printed form is the map of its fields, subclasses adding their own keys. */
interface ILogParent {
    fun toLogMap(): Map<String, Any?>
}
