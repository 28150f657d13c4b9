package io.dcloud.uniappxv.runtime

/** Options of a custom event: only its detail. */
open class UniCustomEventOptions<T>(open val detail: T)
