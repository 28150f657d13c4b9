package io.dcloud.uniappxv.bridge

/**
 * The event type ids shared with the engine. The element pointer events come first (click 1,
 * touchstart 2, touchmove 3, touchend 4, touchcancel 5, longpress 6, the codes the touch
 * dispatcher sends) and bubble; 0 is an unknown name.
 */
object BridgeEventType {
    private val names = arrayOf(
        "click", "touchstart", "touchmove", "touchend", "touchcancel", "longpress",
        "scroll", "scrolltoupper", "scrolltolower", "scrollend", "transitionend", "resize",
        "load", "error", "input", "focus", "blur", "confirm", "change",
        "refresherpulling", "refresherrefresh", "refresherrestore", "refresherabort",
        "onShow", "onHide", "onReady", "onClose", "onResize", "onRestart",
        "onExit", "onError", "onThemeChange", "onNewIntent",
        "onKeyDown", "onKeyUp", "onKeyLongPress", "onBackButton",
    )

    private const val LAST_BUBBLING = 6

    @JvmStatic
    fun fromName(name: String): Int = names.indexOf(name) + 1

    @JvmStatic
    fun isBubblingElementEvent(id: Int): Boolean = id in 1..LAST_BUBBLING
}
