package io.dcloud.uniappxv

/** Default sizes, in pixels, that views start with before their settings arrive. */
object DimensionConstants {
    /** The default upper threshold of a scroll container: 50 px from the start edge. */
    const val DEFAULT_WIDTH_PX: Float = 50f

    /** The default lower threshold of a scroll container: 50 px from the end edge. */
    const val DEFAULT_HEIGHT_PX: Float = 50f
}
