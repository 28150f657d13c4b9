/*
 * Wraps one string as a Marker, printed as Text(value=...).
 */
package io.dcloud.uniappxv

data class TextValue(val value: String) : Marker {
    override fun toString(): String {
        return "Text(value=$value)"
    }
}
