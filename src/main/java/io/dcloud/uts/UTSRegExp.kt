/*
 * Wraps a Kotlin Regex built from the source and flags; exec keeps a lastIndex cursor only when g
 * is set.
 */
package io.dcloud.uts

/** The script's RegExp: a pattern with the flags g (global), i, m and s. */
open class UTSRegExp(val source: String, val flags: String = "") {

    val global: Boolean get() = flags.contains('g')

    var lastIndex: Number = 0

    val regex: Regex = Regex(
        source,
        buildSet {
            if (flags.contains('i')) add(RegexOption.IGNORE_CASE)
            if (flags.contains('m')) add(RegexOption.MULTILINE)
            if (flags.contains('s')) add(RegexOption.DOT_MATCHES_ALL)
        }
    )

    /**
     * test ignores lastIndex and the g flag.
     */
    open fun test(string: String): Boolean = regex.containsMatchIn(string)

    /** The match as [whole, group1, ...] with index, or null. */
    open fun exec(string: String): UTSArray<String?>? {
        val start = if (global) lastIndex.toInt() else 0
        if (start > string.length) {
            lastIndex = 0
            return null
        }
        val m = regex.find(string, start)
        if (m == null) {
            if (global) lastIndex = 0
            return null
        }
        // An empty match advances the cursor by one so that repeated exec calls move on; e.g. a*
        // on "b" matches empty at 0 and sets lastIndex to 1.
        if (global) lastIndex = if (m.range.isEmpty()) m.range.first + 1 else m.range.last + 1
        val result = UTSArray<String?>()
        for (g in m.groups) result.add(g?.value)
        return result
    }

    override fun toString(): String = "/$source/$flags"
}
