package io.dcloud.uniappxv.runtime

/**
 * A page lifecycle event (onShow, onReady, onClose ...).
 */
open class UniPageEvent(type: String) : UniEvent(type)
