package io.dcloud.uniappxv.runtime

/**
 * How long a page's layout pass took, in ms.
 */
class UniPagePerformanceTiming(val duration: Number)
