/*
 * Bundles the current activity, a page route and two mutable result slots; the activity can be
 * cleared.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity

class UniActivityParams(currentActivity: Activity, var pageRoute: String, var result: Any? = null) {
    var returnResult: Any? = null
    var activity: Activity? = currentActivity
}
