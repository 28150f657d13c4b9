package io.dcloud.uniappxv

/** A tab bar item without a badge. */
object NoIcon : Marker {
    override fun toString(): String = "None"
}

/** A tab bar item with a red dot. */
object DotIcon : Marker {
    override fun toString(): String = "Dot"
}
