package io.dcloud.uniappxv.runtime

/**
 * How long a page's render took, in ms: updating the views, and until the result reached the
 * screen.
 */
class UniPagePerformanceRenderTiming(val updateDuration: Number, val duration: Number)
