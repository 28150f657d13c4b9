/*
 * Turns CSS background strings into native view background settings, with a small scanner that
 * knows about quotes and parentheses for linear-gradient(...) syntax. applyBackground finds the
 * first linear-gradient call with extractLinearGradient, passes its inner text to
 * parseLinearGradient, and tries the text left around it as a background color.
 * parseLinearGradient splits the body on top-level commas, reads an optional leading direction,
 * and uses splitColorStop to cut each stop into a color and a position. Every scanner keeps the
 * same state (open quote, pending backslash escape, parenthesis depth), so commas or spaces inside
 * rgba(...) or quoted text never split.
 */
package io.dcloud.uniappxv

import android.graphics.Color
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientDirectionType
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.UTSArray
import java.util.regex.Pattern

internal object GradientParser {
    /**
     * Returns null for non-string or blank input, for fewer than two non-empty comma parts, or for
     * fewer than two stops that parse. It accepts either a full linear-gradient(...) string or its
     * bare body. For example, "to right, red 10%, blue" gives a direction from "to right" and the
     * stops (red, 0.1) and (blue, -1).
     */
    internal fun parseLinearGradient(value: Any?): UniNativeLinearGradient? {
        val source = (value as? String)?.trim().orEmpty()
        if (source.isEmpty()) {
            return null
        }

        val gradientMatch = extractLinearGradient(source)
        // The wrapper is stripped only when the match spans the whole string. Otherwise the whole
        // text is read as the body, which is how the already unwrapped content from
        // applyBackground is handled.
        val gradientBody = if (gradientMatch != null && gradientMatch.start == 0 && gradientMatch.endExclusive == source.length) {
            gradientMatch.content
        } else {
            source
        }
        // Split on commas that are outside quotes and parentheses
        val parts = mutableListOf<String>()
        var start = 0
        var depth = 0
        var index = 0
        var quote: Char? = null
        var escaping = false
        while (index < gradientBody.length) {
            val char = gradientBody[index]
            when {
                // Inside quotes only the closing quote matters, and a backslash makes the next
                // character literal, so an escaped quote does not end the string.
                quote != null -> {
                    when {
                        escaping -> escaping = false
                        char == '\\' -> escaping = true
                        char == quote -> quote = null
                    }
                }
                char == '\'' || char == '"' -> quote = char
                char == '(' -> depth += 1
                // Depth never drops below zero, so a stray ')' cannot stop later top-level commas
                // from splitting.
                char == ')' -> if (depth > 0) {
                    depth -= 1
                }
                char == ',' && depth == 0 -> {
                    parts.add(gradientBody.substring(start, index))
                    start = index + 1
                }
            }
            index += 1
        }
        // The text after the last comma, or the whole body when there is no comma, becomes the
        // final part.
        parts.add(gradientBody.substring(start))

        val content = parts
            .toList()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        if (content.size < 2) {
            return null
        }

        // The first entry is a direction only if it looks like one; otherwise it is a color stop
        var firstStopIndex = 1
        val first = content.first().lowercase()
        // A first entry that starts with "to " or ends in "deg" is a direction. Anything else is
        // the first color stop, and the direction falls back to 0.
        val direction = if (first.startsWith("to ") || first.endsWith("deg")) {
            UniNativeLinearGradientDirectionType.from(first)
        } else {
            firstStopIndex = 0
            0
        }

        val colorStops = UTSArray<UniNativeLinearGradientColorStop>()
        for (i in firstStopIndex until content.size) {
            val stop = content[i]
            try {
                val (colorPart, positionPart) = splitColorStop(stop)
                if (colorPart.isNotEmpty()) {
                    // The color text goes to ColorParser2 with white as the default. A thrown
                    // exception here drops only this stop, through the catch below.
                    val color = ColorParser2.parseColor(colorPart, Color.WHITE)
                    // A missing position is stored as -1. Only the first token counts and a
                    // trailing % is removed, so "25% 50%" gives 0.25. A token that isn't a number
                    // throws, so that stop is logged and skipped.
                    val stopValue = if (positionPart.isBlank()) {
                        -1f
                    } else {
                        val firstToken = positionPart
                            .trim()
                            .takeWhile { !it.isWhitespace() }
                        firstToken
                            .removeSuffix("%")
                            .toFloat() / 100f
                    }
                    colorStops.add(UniNativeLinearGradientColorStop(color, stopValue))
                }
            } catch (e: Exception) {
                UniLog.e("UniElementImpl", "Failed to parse color stop: $stop", e)
            }
        }

        if (colorStops.size < 2) {
            return null
        }
        return UniNativeLinearGradient(direction, colorStops)
    }

    /**
     * Cuts a stop at its first whitespace outside quotes and parentheses, so "rgba(0, 0, 0, 0.5)
     * 30%" becomes ("rgba(0, 0, 0, 0.5)", "30%"). With no such space, the whole trimmed text is
     * the color and the position is empty.
     */
    internal fun splitColorStop(input: String): Pair<String, String> {
        var depth = 0
        var quote: Char? = null
        var escaping = false
        for (index in input.indices) {
            val char = input[index]
            when {
                quote != null -> {
                    when {
                        escaping -> escaping = false
                        char == '\\' -> escaping = true
                        char == quote -> quote = null
                    }
                }
                char == '\'' || char == '"' -> quote = char
                char == '(' -> depth += 1
                char == ')' -> if (depth > 0) {
                    depth -= 1
                }
                char.isWhitespace() && depth == 0 -> {
                    val colorPart = input.substring(0, index).trim()
                    val positionPart = input.substring(index).trim()
                    return colorPart to positionPart
                }
            }
        }
        return input.trim() to ""
    }

    /**
     * Finds the first linear-gradient( call, case-insensitively and on a word boundary, and walks
     * to its matching close parenthesis. Returns the inner text and the span from the keyword to
     * just past the close. Returns null if there is no call or the parentheses never balance.
     */
    internal fun extractLinearGradient(value: String): CssFunctionMatch? {
        val pattern = Pattern.compile("""\b${Pattern.quote("linear-gradient")}\s*\(""", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        val match = pattern.toRegex().find(value) ?: return null
        val openParen = value.indexOf('(', match.range.start)
        if (openParen < 0) {
            return null
        }

        var depth = 0
        var quote: Char? = null
        var escaping = false
        var closeParen = -1
        for (index in openParen until value.length) {
            val char = value[index]
            when {
                quote != null -> {
                    when {
                        escaping -> escaping = false
                        char == '\\' -> escaping = true
                        char == quote -> quote = null
                    }
                }
                char == '\'' || char == '"' -> quote = char
                // The loop starts on the opening parenthesis itself, so depth is 1 right after it
                // and returns to 0 exactly at the matching close.
                char == '(' -> depth += 1
                char == ')' -> {
                    depth -= 1
                    if (depth == 0) {
                        closeParen = index
                        break
                    }
                }
            }
        }

        if (closeParen < 0) {
            return null
        }
        return CssFunctionMatch(
            content = value.substring(openParen + 1, closeParen),
            start = match.range.start,
            endExclusive = closeParen + 1
        )
    }

    /**
     * Sets both the color and the image on the element's native view. It does nothing when there
     * is no view, and clears both for blank input or "none".
     */
    internal fun applyBackground(element: UniElement, value: Any?) {
        val view = element.nativeView ?: return
        val background = value as? String
        if (background.isNullOrBlank() || background == "none") {
            view.backgroundColor(Color.TRANSPARENT)
            view.backgroundImage(null)
            return
        }

        var bgColor: Int? = null
        var bgImage: Any? = null

        val nativeGradientMatch = extractLinearGradient(background)
        if (nativeGradientMatch != null) {
            // This can be null when the gradient has fewer than two usable stops, which later
            // clears the image.
            bgImage = GradientParser.parseLinearGradient(nativeGradientMatch.content)
            // The text outside the gradient call is tried as a color, so "red
            // linear-gradient(...)" puts red behind the gradient. If that text doesn't parse, the
            // color ends up transparent.
            val colorRegion = (background.substring(0, nativeGradientMatch.start) + background.substring(nativeGradientMatch.endExclusive)).trim()
            if (colorRegion.isNotEmpty()) {
                try {
                    bgColor = ColorParser2.parseColor(colorRegion, Color.WHITE)
                } catch (e: Exception) {
                    // Ignore if not a color
                }
            }
        } else {
            // Split on whitespace that is not inside parentheses
            val parts = background.trim().split(Pattern.compile("""\s+(?![^\(]*\))"""))
            // The regex counts a space as inside parentheses when a ')' follows it before any '('.
            // Only the first url(...) part becomes the image, with its quotes trimmed, and only
            // the first part that parses as a color is kept.
            for (part in parts) {
                if (bgImage == null && part.startsWith("url(") && part.endsWith(")")) {
                    bgImage = part.substring(4, part.length - 1).trim('"', '\'')
                    continue
                }
                if (bgColor == null) {
                    try {
                        bgColor = ColorParser2.parseColor(part, Color.WHITE)
                    } catch (e: Exception) {
                        // Ignore if not a color
                    }
                }
            }
        }

        // With no parsed color, the background is set to transparent rather than left as it was.
        view.backgroundColor(bgColor ?: Color.TRANSPARENT)

        when (bgImage) {
            is UniNativeLinearGradient -> {
                view.backgroundImage(bgImage)
            }
            is String -> {
                // A url is only logged, so the image is cleared as for any other value.
                UniLog.w("UniElementImpl", "Background image URL is not yet supported: $bgImage")
                view.backgroundImage(null)
            }
            else -> {
                view.backgroundImage(null)
            }
        }
    }
}
