package io.dcloud.uniappxv.vue.shared

/**
 * One timing entry of Performance (a measure): name, type, start and duration, and its JSON form.
 */
interface PerformanceEntry {
    var name: String
    var entryType: String
    var startTime: Number
    var duration: Number

    fun toJSON(): String
}
