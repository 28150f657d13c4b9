/*
 * Ignores a load result unless the holder is unfrozen and its update token and last icon URL still
 * match this request; on failure it clears the tab image's controller.
 */
package io.dcloud.uniappxv

import java.util.HashMap

class ControllerClearCallback(
    private val holder: TabItemView,
    private val requestId: Long,
    private val requestKey: String?
) : EventDispatcher {
    override fun dispatch(key: String?, success: Boolean, extras: HashMap<String, Any>?) {
        if (holder.frozen || requestId != holder.updateToken || requestKey != holder.lastIconUrl) {
            return
        }
        if (!success) {
            holder.tabImageView.setController(null)
        }
    }
}
