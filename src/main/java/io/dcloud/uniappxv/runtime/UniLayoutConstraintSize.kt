package io.dcloud.uniappxv.runtime

/**
 * The bounds a measured size must keep, in dp; a missing bound is none.
 */
class UniLayoutConstraintSize(
    val minWidth: Number? = null,
    val maxWidth: Number? = null,
    val minHeight: Number? = null,
    val maxHeight: Number? = null,
)
