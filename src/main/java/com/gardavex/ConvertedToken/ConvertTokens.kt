package com.gardavex.ConvertedToken

import kotlin.text.Charsets

/* Maps zero-based UTF-8 byte offsets in `text` to zero-based char offsets. */
fun mapByteOffsetsToCharOffsets(text: String, tokens: Array<ktToken>): Array<ktToken> {
    val byteToChar = mutableMapOf<Int, Int>()
    var byteOffset = 0 // zero-based
    var charOffset = 0 // zero-based
    
    for (ch in text) {
        val s = ch.toString()
        val bytes = s.toByteArray(Charsets.UTF_8)
        
        for (i in bytes.indices) {
            // Every byte of a char maps to that char's index. For "aé", byte 0 maps to 0, and
            // bytes 1 and 2 both map to 1.
            byteToChar[byteOffset] = charOffset
            byteOffset++
        }
        charOffset++
    }
    
    // Convert offsets, token.start is inclusive, token.end is exclusive
    
    return tokens.map { token ->
        val startCharIndex = byteToChar[token.start] ?: 0
        // The end is exclusive, so the last byte (end - 1) is looked up and one is added. In "aé",
        // end 3 gives 2. An unmapped end falls back to the total char count.
        val endCharIndex = byteToChar[token.end - 1]?.plus(1) ?: charOffset
        
        ktToken(startCharIndex, endCharIndex, token.token)
    }.toTypedArray()
}
/* Convert a Unicode code point to its UTF-8 byte length. */
fun codePointToUtf8Bytes(cp: Int): Int {
    // These are UTF-8 length ranges, so 0xE9 gives 2 and 0x1F600 gives 4. Negative input gives 1.
    return when {
        cp <= 0x7F -> 1
        cp <= 0x7FF -> 2
        cp <= 0xFFFF -> 3
        else -> 4
    }
}
