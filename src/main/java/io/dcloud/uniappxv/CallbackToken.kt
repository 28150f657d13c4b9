/*
 * Binds a view to its Callback; tokenQueue starts null and is assigned later.
 */
package io.dcloud.uniappxv

import android.view.View

data class CallbackToken(
    val view: View,
    val callback: Callback
) {
    var tokenQueue: Queue? = null
}
