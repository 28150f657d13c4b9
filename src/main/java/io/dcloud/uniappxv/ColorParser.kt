/*
 * Parses one CSS color syntax per constant into a packed ARGB Int. On a mismatch, parse returns
 * NO, which is (false, 0), so the caller can try the next constant; a match returns true with the
 * color. Alpha sits in the top byte, so opaque colors come out as negative Ints.
 */
package io.dcloud.uniappxv

import kotlin.math.roundToInt

/**
 * The CSS color syntaxes ColorParser2.parseColor tries in turn. parse answers whether the text is
 * in this syntax and, if so, its ARGB color.
 */
enum class ColorParser {
    HEX {
        override fun parse(text: String): Pair<Boolean, Number> {
            if (!text.startsWith("#")) return NO
            val hex = text.substring(1)
            // Any non-hex character rejects the text; an empty hex part passes this check but
            // falls to else.
            if (hex.any { Character.digit(it, 16) < 0 }) return NO
            fun expand(s: String) = s.map { "$it$it" }.joinToString("")
            val full = when (hex.length) {
                3 -> "ff" + expand(hex)
                // CSS puts alpha last (#RGBA, #RRGGBBAA), so its digits move to the front: #f008
                // becomes 88ff0000.
                4 -> expand(hex.substring(3)) + expand(hex.substring(0, 3))
                6 -> "ff$hex"
                8 -> hex.substring(6) + hex.substring(0, 6)
                else -> return NO
            }
            // Parsing as Long keeps ffxxxxxx in range; toInt keeps the low 32 bits, so #f00 gives
            // 0xFFFF0000, which is -65536.
            return Pair(true, full.toLong(16).toInt())
        }
    },
    RGB {
        override fun parse(text: String): Pair<Boolean, Number> {
            val args = arguments(text, "rgb") ?: arguments(text, "rgba") ?: return NO
            if (args.size != 3 && args.size != 4) return NO
            // Each channel is rounded and clamped to 0..255; one unparsable channel makes parse
            // return NO.
            val rgb = args.take(3).map { channel(it) ?: return NO }
            val alpha = if (args.size == 4) alpha(args[3]) ?: return NO else 255
            return Pair(true, argb(alpha, rgb[0], rgb[1], rgb[2]))
        }
    },
    HSL {
        override fun parse(text: String): Pair<Boolean, Number> {
            val args = arguments(text, "hsl") ?: arguments(text, "hsla") ?: return NO
            if (args.size != 3 && args.size != 4) return NO
            val h = args[0].removeSuffix("deg").toFloatOrNull() ?: return NO
            val s = percent(args[1]) ?: return NO
            val l = percent(args[2]) ?: return NO
            val alpha = if (args.size == 4) alpha(args[3]) ?: return NO else 255
            // Chroma c, hue sector hp in [0, 6) after wrapping a negative hue, and x the middle
            // component: hsl(120, 100%, 50%) gives c=1, hp=2, x=0, so the sector is (0, 1, 0),
            // m=0, and the result is pure green.
            val c = (1 - kotlin.math.abs(2 * l - 1)) * s
            val hp = ((h % 360 + 360) % 360) / 60f
            val x = c * (1 - kotlin.math.abs(hp % 2 - 1))
            val (r1, g1, b1) = when (hp.toInt()) {
                0 -> Triple(c, x, 0f)
                1 -> Triple(x, c, 0f)
                2 -> Triple(0f, c, x)
                3 -> Triple(0f, x, c)
                4 -> Triple(x, 0f, c)
                else -> Triple(c, 0f, x)
            }
            val m = l - c / 2
            fun byte(v: Float) = ((v + m) * 255f).roundToInt().coerceIn(0, 255)
            return Pair(true, argb(alpha, byte(r1), byte(g1), byte(b1)))
        }
    },
    NAMED {
        override fun parse(text: String): Pair<Boolean, Number> {
            val name = text.lowercase()
            if (name == "transparent") return Pair(true, 0)
            // A name missing from NamedColors, or mapped to a non-Number, is no match.
            val color = NamedColors.namedColors[name] as? Number ?: return NO
            return Pair(true, color)
        }
    };

    abstract fun parse(text: String): Pair<Boolean, Number>

    companion object {
        private val NO: Pair<Boolean, Number> = Pair(false, 0)

        /** The comma- or space-separated arguments of name(...), or null for another function. */
        private fun arguments(text: String, name: String): List<String>? {
            val lower = text.lowercase()
            if (!lower.startsWith("$name(") || !lower.endsWith(")")) return null
            // Splitting on commas, spaces and slashes accepts both rgb(1, 2, 3) and rgb(1 2 3 /
            // 0.5); runs of separators leave empty pieces, which are dropped.
            return text.substring(name.length + 1, text.length - 1)
                .split(',', ' ', '/').map { it.trim() }.filter { it.isNotEmpty() }
        }

        private fun channel(s: String): Int? = if (s.endsWith("%")) {
            s.dropLast(1).toFloatOrNull()?.let { (it * 255f / 100f).roundToInt().coerceIn(0, 255) }
        } else {
            s.toFloatOrNull()?.roundToInt()?.coerceIn(0, 255)
        }

        // The % sign is optional here, so both 50 and 50% give 0.5.
        private fun percent(s: String): Float? = s.removeSuffix("%").toFloatOrNull()?.let { (it / 100f).coerceIn(0f, 1f) }

        /** 0..1, or a percentage. */
        private fun alpha(s: String): Int? = if (s.endsWith("%")) {
            s.dropLast(1).toFloatOrNull()?.let { (it * 255f / 100f).roundToInt().coerceIn(0, 255) }
        } else {
            // 0.5 gives 128, because 127.5 rounds up.
            s.toFloatOrNull()?.let { (it * 255f).roundToInt().coerceIn(0, 255) }
        }

        private fun argb(a: Int, r: Int, g: Int, b: Int): Int = (a shl 24) or (r shl 16) or (g shl 8) or b
    }
}
