/*
 * One token's text with inclusive start and exclusive end offsets.
 */
package com.gardavex.ConvertedToken

data class ktToken(val start: Int, val end: Int, val token: String)
