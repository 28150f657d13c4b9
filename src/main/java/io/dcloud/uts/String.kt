/*
 * Adds the script's string members to Kotlin String as extensions whose index arguments are script
 * Numbers. Indexes pass through clamp or relative, which turn NaN into 0 and pin values into
 * 0..length. The regular-expression split and replace overloads walk the matches of
 * UTSRegExp.regex and build the result piece by piece, with expand filling $-patterns in a
 * replacement. URI encoding and decoding wrap the JDK's form encoder and decoder.
 */
@file:JvmName("StringKt")
package io.dcloud.uts

import java.net.URLDecoder
import java.net.URLEncoder

/* The script's string members, on Kotlin strings. */

private fun clamp(index: Number, len: Int): Int {
    val d = index.toDouble()
    if (d.isNaN()) return 0
    return d.coerceIn(0.0, len.toDouble()).toInt()
}

private fun relative(index: Number, len: Int): Int {
    val d = index.toDouble()
    if (d.isNaN()) return 0
    // Negative indexes count back from the end: with length 5, -2 becomes 3 and -9 is pinned to 0.
    return (if (d < 0) len + d else d).coerceIn(0.0, len.toDouble()).toInt()
}

fun String.charAt(index: Number): String {
    val i = index.toInt()
    return if (i in indices) this[i].toString() else ""
}

fun String.charCodeAt(index: Number): Number {
    val i = index.toInt()
    return if (i in indices) this[i].code else Double.NaN
}

/** substring(start, end): bounds clamped to the string, swapped when start is after end. */
fun String.substring(start: Number, end: Number? = null): String {
    var a = clamp(start, length)
    var b = if (end == null) length else clamp(end, length)
    // Swapped bounds read the same text, so substring(4, 1) equals substring(1, 4).
    if (a > b) { val t = a; a = b; b = t }
    return subSequence(a, b).toString()
}

/** slice(start, end): negative bounds count from the end. */
fun String.slice(start: Number = 0, end: Number? = null): String {
    val a = relative(start, length)
    val b = if (end == null) length else relative(end, length)
    return if (a < b) subSequence(a, b).toString() else ""
}

fun String.split(separator: String): UTSArray<String> {
    if (separator.isEmpty()) return UTSArray<String>().also { a -> for (c in this) a.add(c.toString()) }
    return UTSArray(split(separator, ignoreCase = false, limit = 0))
}

fun String.split(separator: UTSRegExp): UTSArray<String> {
    val result = UTSArray<String>()
    var last = 0
    for (m in separator.regex.findAll(this)) {
        // Empty matches at the very start or end give no piece. Splitting "ab" on an empty pattern
        // skips the matches at 0 and 2, splits at 1, and gives ["a", "b"].
        if (m.range.isEmpty() && (m.range.first == 0 || m.range.first >= length)) continue
        result.add(substring(last, m.range.first))
        // Capture groups are added after each piece, with unmatched groups as empty strings.
        for (g in m.groups.drop(1)) result.add(g?.value ?: "")
        last = m.range.last + 1
    }
    result.add(substring(last))
    return result
}

/** Replaces the first occurrence only, as the script does for a string pattern. */
fun String.replace(searchValue: String, replaceValue: String): String {
    val i = indexOf(searchValue)
    return if (i < 0) this else substring(0, i) + replaceValue + substring(i + searchValue.length)
}

/** Expands $&, $1..$9 and $$ in a replacement. */
private fun expand(m: MatchResult, replacement: String): String {
    val sb = StringBuilder()
    var i = 0
    while (i < replacement.length) {
        val c = replacement[i]
        if (c == '$' && i + 1 < replacement.length) {
            val n = replacement[i + 1]
            when {
                n == '$' -> { sb.append('$'); i += 2; continue }
                n == '&' -> { sb.append(m.value); i += 2; continue }
                // Only one digit is read, so $1..$9 work only for groups that exist. $0 or a
                // number past the last group stays as literal text.
                n.isDigit() && n != '0' && n.digitToInt() < m.groups.size -> { sb.append(m.groups[n.digitToInt()]?.value ?: ""); i += 2; continue }
            }
        }
        sb.append(c)
        i++
    }
    return sb.toString()
}

private fun String.replaceMatches(regExp: UTSRegExp, fn: (MatchResult) -> String): String {
    // A non-global pattern replaces only its first match.
    val matches = if (regExp.global) regExp.regex.findAll(this).toList() else listOfNotNull(regExp.regex.find(this))
    if (matches.isEmpty()) return this
    val sb = StringBuilder()
    var last = 0
    for (m in matches) {
        sb.append(this, last, m.range.first)
        sb.append(fn(m))
        last = m.range.last + 1
    }
    sb.append(this, last, length)
    return sb.toString()
}

fun String.replace(regExp: UTSRegExp, replaceValue: String): String = replaceMatches(regExp) { expand(it, replaceValue) }

/** The replacer gets the match, the first group, the offset and the whole string. */
fun String.replace(regExp: UTSRegExp, replacer: (match: String, p1: String?, offset: Number, string: String) -> String): String =
    replaceMatches(regExp) { replacer(it.value, (if (it.groups.size > 1) it.groups[1]?.value else null), it.range.first, this) }

fun String.indexOf(searchString: String, position: Number? = null): Int =
    indexOf(searchString, position?.let { clamp(it, length) } ?: 0, false)

fun String.lastIndexOf(searchString: String): Int = lastIndexOf(searchString, length, false)

fun String.includes(searchString: String, position: Number? = null): Boolean = indexOf(searchString, position) >= 0

fun String.startsWith(searchString: String, position: Number): Boolean = startsWith(searchString, clamp(position, length))

fun String.toUpperCase(): String = uppercase()

fun String.toLowerCase(): String = lowercase()

/** The string's characters read as UTF-8 percent escapes; null when they are malformed. */
fun decodeURIComponent(encoded: String): String? = try {
    // A literal + is escaped first, so URLDecoder keeps it as + instead of decoding it to a space.
    URLDecoder.decode(encoded.replace("+", "%2B", false), "UTF-8")
} catch (e: IllegalArgumentException) {
    null
}

/**
 * URLEncoder does form encoding. The replacements turn its + for a space into %20 and unescape ! '
 * ( ) ~, which encodeURIComponent leaves as they are.
 */
fun encodeURIComponent(text: String): String? = URLEncoder.encode(text, "UTF-8")
    .replace("+", "%20", false).replace("%21", "!", false).replace("%27", "'", false)
    .replace("%28", "(", false).replace("%29", ")", false).replace("%7E", "~", false)

/** A number in the script's string form, for the callers that hold it as a function. */
@JvmName("l")
fun numberToString(value: Number): String = jsString(value)
