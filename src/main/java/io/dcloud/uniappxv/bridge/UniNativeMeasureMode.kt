package io.dcloud.uniappxv.bridge

/**
 * How a measured size is constrained (the flex layout engine's measure modes): no constraint,
 * exactly the given size, or at most the given size.
 */
enum class UniNativeMeasureMode(val value: Int) {
    Undefined(0),
    Exactly(1),
    AtMost(2);

    companion object {
        /** The mode of an engine code (0 undefined, 1 exactly, 2 at most); null for another code. */
        @JvmStatic
        fun fromInt(value: Int): UniNativeMeasureMode? = entries.firstOrNull { it.value == value }
    }
}
