package io.dcloud.uniappxv.runtime

/**
 * How a native scroll view is made: its direction (UniNativeScrollViewDirectionType) and whether
 * it has a pull-to-refresh header.
 */
class UniNativeScrollViewOptions(
    val direction: Int,
    val refresherEnabled: Boolean,
)
