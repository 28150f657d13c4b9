package io.dcloud.uniappxv

import io.dcloud.uniappxv.utils.ThreadManager
import java.util.HashMap

/**
 * Result of a tab item's icon load: a failed load that is still the item's current one (same
 * token and icon, item not frozen) clears the image, so no earlier icon stays on screen.
 */
class ControllerClearCallback(
    private val item: TabItemView,
    private val token: Long,
    private val iconUrl: String,
) : EventDispatcher {
    override fun dispatch(key: String?, success: Boolean, result: HashMap<String, Any>?) {
        if (success) return
        ThreadManager.runOnUI {
            if (!item.frozen && item.updateToken == token && item.lastIconUrl == iconUrl) {
                item.tabImageView.setController(null)
            }
        }
    }
}
