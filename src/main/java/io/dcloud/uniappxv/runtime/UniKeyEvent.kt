package io.dcloud.uniappxv.runtime

/**
 * A key event for the app's key listeners; keyType is the key's name ("back" ...).
 */
class UniKeyEvent(type: String, val keyCode: Int, val keyType: String) : UniEvent(type)
