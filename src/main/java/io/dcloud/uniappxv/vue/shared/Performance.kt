/*
 * Records named timestamps and turns pairs of them into duration measures, in the manner of the
 * browser Performance API. mark stores Date.now() under a name and overwrites any earlier mark of
 * that name, while measure reads two stored marks and files a PerformanceMeasure in a second map.
 * Lookups by name or by type scan only the measures map, through the static filter helpers in the
 * companion, so marks are never returned as entries. Clearing marks leaves measures already
 * computed intact.
 */
package io.dcloud.uniappxv.vue.shared

import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.minus

open class Performance {
	open val marks = Map<String, Number>()
	open val measures = Map<String, PerformanceMeasure>()
	open fun mark(markName: String) {
		marks.set(markName, Date.now())
	}
	open fun measure(measureName: String, startMark: String, endMark: String): PerformanceMeasure? {
		if (!marks.has(startMark)) {
			console.warn("Start mark '${startMark}' not found.")
			return null
		}
		if (!marks.has(endMark)) {
			console.warn("End mark '${endMark}' not found.")
			return null
		}
		val startTime = marks.get(startMark)!!
		val endTime = marks.get(endMark)!!
		// Both values are millisecond timestamps from Date.now(), so marks taken at 1000 and 1250
		// give a duration of 250; a reversed pair gives a negative duration.
		val duration = endTime - startTime
		val measure = PerformanceMeasure(name = measureName, startTime = startTime, duration = duration)
		// Replaces any earlier measure with the same name.
		measures.set(measureName, measure)
		return measure
	}
	open fun getEntriesByName(name: String): UTSArray<PerformanceEntry> {
		val entries = UTSArray<PerformanceEntry>()
		measures.forEach(fun(measure: PerformanceMeasure, key: String) {
			filterByName(name, entries, measure, key)
		})
		return entries
	}
	open fun getEntriesByType(type: String): UTSArray<PerformanceEntry> {
		val entries = UTSArray<PerformanceEntry>()
		measures.forEach(fun(measure: PerformanceMeasure, key: String) {
			filterByType(type, entries, measure, key)
		})
		return entries
	}
	open fun clearMarks(markName: String? = null) {
		if (markName == null) {
			marks.clear()
		} else {
			marks.delete(markName)
		}
	}
	open fun clearMeasures(measureName: String? = null) {
		if (measureName == null) {
			measures.clear()
		} else {
			measures.delete(measureName)
		}
	}
	open fun clear() {
		marks.clear()
		measures.clear()
	}
	open fun now(): Number {
		return Date.now()
	}

	companion object {
		/** getEntriesByName's step over one measure: kept when its name matches. */
		@JvmStatic
		fun filterByName(name: String, entries: UTSArray<PerformanceEntry>, measure: PerformanceMeasure, key: String) {
			if (name == measure.name) {
				entries.push(measure)
			}
		}

		/** getEntriesByType's step over one measure: kept when its entry type matches. */
		@JvmStatic
		fun filterByType(type: String, entries: UTSArray<PerformanceEntry>, measure: PerformanceMeasure, key: String) {
			if (type == measure.entryType) {
				entries.push(measure)
			}
		}
	}
}
