package io.dcloud.uniappxv.runtime

/**
 * The onNewIntent app event; carries the scheme and link the app was opened with.
 */
class UniAppNewIntentEvent(type: String, val appScheme: String?, val appLink: String?) : UniAppEvent(type)
