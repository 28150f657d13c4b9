package io.dcloud.uniappxv.runtime

/**
 * Handed to an element's event listener with the event: the element the listener is on.
 */
class CallbackInfo(val element: UniElement, val type: String)
