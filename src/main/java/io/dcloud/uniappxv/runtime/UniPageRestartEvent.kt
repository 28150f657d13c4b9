package io.dcloud.uniappxv.runtime

/**
 * The onRestart page event, sent when the activity of a page is recreated.
 */
class UniPageRestartEvent(type: String, val page: UniPage) : UniPageEvent(type)
