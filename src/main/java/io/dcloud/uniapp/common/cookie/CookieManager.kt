package io.dcloud.uniapp.common.cookie

import android.content.Context
import java.net.CookieHandler
import java.net.CookiePolicy

/**
 * Makes the WebView's cookie store the process-wide one, so java.net connections and the WebView
 * send and keep the same cookies.
 */
object CookieManager {
    @Volatile
    private var installed = false

    @Synchronized
    fun initCookieConfig(context: Context) {
        if (installed) return
        CookieHandler.setDefault(WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL))
        installed = true
    }
}
