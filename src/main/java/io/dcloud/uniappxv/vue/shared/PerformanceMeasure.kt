/*
 * Named time span entry whose entryType defaults to "measure"; toJSON renders all four fields as
 * one JSON object string.
 */
package io.dcloud.uniappxv.vue.shared

open class PerformanceMeasure(
	override var name: String,
	override var startTime: Number,
	override var duration: Number
) : PerformanceEntry {
	override var entryType: String = "measure"
	override fun toJSON(): String {
		return "{\"name\": \"${name}\", \"entryType\": \"${entryType}\", \"startTime\": " + startTime + ", \"duration\": " + duration + "}"
	}
}
