package io.dcloud.uniappxv

/**
 * The state of a runtime restart. A ticket taken while idle (or after a failure) opens a new
 * session and moves to CLOSING_PAGES; a ticket taken while a restart runs keeps the session and
 * only replaces the url to start with.
 */
class RuntimeRestartStateMachine {
    class Ticket(val requestId: Long, val url: String?)

    var state: AppLaunchState = AppLaunchState.IDLE
    var sessionId: Long = 0L
        private set
    var pendingUrl: String? = null

    fun newTicket(url: String?): Ticket {
        if (state == AppLaunchState.IDLE || state == AppLaunchState.FAILED) {
            sessionId++
            state = AppLaunchState.CLOSING_PAGES
        }
        pendingUrl = url
        return Ticket(sessionId, url)
    }
}
