package io.dcloud.uniappxv.runtime

/**
 * The onError app event; carries the uncaught throwable.
 */
class UniAppErrorEvent(type: String, val error: Throwable) : UniAppEvent(type)
