/*
 * Reads stage-benchmark flags and label fields from a bridge request and formats timing log lines.
 * Flags are read three ways: a substring check on the raw JSON text, a lenient lookup in a Map, or
 * a fastjson boolean read. Callers take nanosecond stamps with nowNs, convert the differences to
 * microseconds with elapsedUs and render them with formatUs. They prefix the line with a label
 * built from __stage_case, __stage_index and __stage_bytes, then write it with log.
 */
package io.dcloud.uniappxv.json_bridge.core

import android.util.Log
import com.alibaba.fastjson.JSONObject
import java.util.Locale

internal object BridgeStageLogger {
    /**
     * Matches only the compact text "__stage_benchmark":true, so a spaced form such as ": true" or
     * a null payload gives false.
     */
    fun isEnabled(payload: String?): Boolean = payload?.contains("\"__stage_benchmark\":true") == true

    fun isDetailEnabled(payload: String?): Boolean = payload?.contains("\"__stage_detail\":true") == true

    // Accepts Boolean, a non-zero Number, or the strings "true"/"false"
    fun isEnabled(payload: Map<String, Any?>?): Boolean {
        if (payload == null) return false
        // Any other type, a missing key or a string such as "yes" becomes null and so false; a
        // Number is truncated first, so 0.5 gives false.
        val flag = when (val value = payload["__stage_benchmark"]) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when (value) {
                "true" -> true
                "false" -> false
                else -> null
            }
            else -> null
        }
        return flag == true
    }

    // Accepts Boolean, a non-zero Number, or the strings "true"/"false"
    fun isDetailEnabled(payload: Map<String, Any?>?): Boolean {
        if (payload == null) return false
        val flag = when (val value = payload["__stage_detail"]) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when (value) {
                "true" -> true
                "false" -> false
                else -> null
            }
            else -> null
        }
        return flag == true
    }

    /**
     * fastjson returns false for a missing key.
     */
    fun isDetailEnabled(options: JSONObject): Boolean = options.getBooleanValue("__stage_detail")

    fun label(prefix: String, options: JSONObject): String {
        // Missing keys fall back to empty and 0, so an empty object gives "kt-json case= call=0
        // bytes=0".
        val caseName = options.getString("__stage_case") ?: ""
        val callIndex = options.getInteger("__stage_index") ?: 0
        val payloadBytes = options.getInteger("__stage_bytes") ?: 0
        return formatLogLine(prefix, caseName, callIndex, payloadBytes)
    }

    fun label(prefix: String, payload: Map<String, Any?>?): String {
        val caseName = payload?.get("__stage_case")?.toString() ?: ""
        // Strings are parsed too: "7" gives 7, while "abc" or a missing key gives 0.
        val callIndex = when (val value = payload?.get("__stage_index")) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        } ?: 0
        val payloadBytes = when (val value = payload?.get("__stage_bytes")) {
            is Number -> value.toInt()
            is String -> value.toIntOrNull()
            else -> null
        } ?: 0
        return formatLogLine(prefix, caseName, callIndex, payloadBytes)
    }

    fun formatLogLine(prefix: String, caseName: String, callIndex: Int, payloadBytes: Int): String {
        return "$prefix case=$caseName call=$callIndex bytes=$payloadBytes"
    }

    fun nowNs(): Long = System.nanoTime()

    /**
     * Example: a start stamp 2,500 ns before now gives 2.5.
     */
    fun elapsedUs(startNs: Long): Double = (System.nanoTime() - startNs) / 1000.0

    fun elapsedUs(startNs: Long, endNs: Long): Double = (endNs - startNs) / 1000.0

    /**
     * Locale.US keeps a dot as the decimal separator, so 2.5 becomes "2.50us".
     */
    fun formatUs(value: Double): String = String.format(Locale.US, "%.2fus", value)

    fun log(message: String) {
        Log.i("BridgeStageBenchmark", message)
    }
}
