package com.gardavex.ConvertedToken

/* Maps zero-based UTF-8 byte offsets in `text` to zero-based char offsets. */
fun mapByteOffsetsToCharOffsets(text: String, tokens: Array<ktToken>): Array<ktToken> {
    val byteToChar = mutableMapOf<Int, Int>()
    var byteOffset = 0 // zero-based
    var charOffset = 0 // zero-based
    
    // The text is walked by code points: one outside the BMP is two chars but one 4-byte sequence.
    while (charOffset < text.length) {
        val cp = text.codePointAt(charOffset)
        
        for (i in 0 until codePointToUtf8Bytes(cp)) {
            // Every byte of a code point maps to the index of its first char. For "aé", byte 0
            // maps to 0, and bytes 1 and 2 both map to 1.
            byteToChar[byteOffset] = charOffset
            byteOffset++
        }
        charOffset += Character.charCount(cp)
    }
    
    // Convert offsets, token.start is inclusive, token.end is exclusive
    
    return tokens.map { token ->
        val startCharIndex = byteToChar[token.start] ?: if (token.start == byteOffset) charOffset else 0
        // The end is exclusive, so it maps to the char where the next code point starts. In "aé",
        // end 3 is unmapped and falls back to the total char count, 2.
        val endCharIndex = byteToChar[token.end] ?: charOffset
        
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
