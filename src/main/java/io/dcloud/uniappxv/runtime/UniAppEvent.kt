package io.dcloud.uniappxv.runtime

/**
 * An app-level event (onShow, onHide, onExit ...), handed to the app's listeners and to the engine.
 */
open class UniAppEvent(type: String) : UniEvent(type)
