/*
 * Pairs an immutable text value with an immutable needSync flag.
 */
package io.dcloud.uniappxv

data class PendingTextValue(
    val value: String,
    val needSync: Boolean
)
