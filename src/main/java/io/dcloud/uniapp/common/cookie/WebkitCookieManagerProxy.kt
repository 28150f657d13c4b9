package io.dcloud.uniapp.common.cookie

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.CookieStore
import java.net.URI
import java.util.Arrays
import okhttp3.a_2

/**
 * Proxy for [android.webkit.CookieManager] that saves and reads cookies through the webkit cookie manager
 * instead of a [java.net.CookieStore].
 * The only method not providing an implementation is [getCookieStore].
 */
class WebkitCookieManagerProxy(store: CookieStore? = null, cookiePolicy: CookiePolicy? = null) : CookieManager(null ,cookiePolicy) {

  /** The implementation of the actual proxy [android.webkit.CookieManager].  */
  private val webkitCookieManager: android.webkit.CookieManager = android.webkit.CookieManager.getInstance()

  override fun get(uri: URI?, requestHeaders: Map<String?, List<String?>?>?): Map<String?, List<String?>?>? {
    // Null uri or headers returns null, not an empty map.
    if(uri == null || requestHeaders == null) {
      a_2.q("Argument is null")
      return null
    }

    // Holds one "Cookie" entry only when webkit has cookies for this URL; otherwise the map stays
    // empty.
    return HashMap<String?, List<String?>?>().also { cookieMap ->
      // Get the cookies from the webkit cookie manager
      webkitCookieManager.getCookie(uri.toString())?.apply {
        cookieMap["Cookie"] = Arrays.asList(this)
      }
    }
  }

  override fun getCookieStore(): CookieStore {
    // Always throws, because cookies live only in the webkit store.
    throw UnsupportedOperationException()
  }

  override fun put(uri: URI?, responseHeaders: Map<String?, List<String?>?>?) {
    // Returns before flush, so nothing is written for null input.
    if(uri == null || responseHeaders == null) return

    // Save cookies to the actual webkit cookie manager
    val url = uri.toString()
    for (headerKey in responseHeaders.keys) {
      // Names match case-insensitively; every other header is ignored.
      if (headerKey.equals("Set-Cookie2", ignoreCase = true) || headerKey.equals("Set-Cookie", ignoreCase = true)) {

        responseHeaders[headerKey]?.forEach { headerValue ->
          webkitCookieManager.setCookie(url, headerValue)
        }
      }
    }

    // Persist all changed cookies in the webkit cookie manager
    webkitCookieManager.flush()
  }


  /**
   * Removes all the cookies.
   */
  fun removeAllCookie(): Boolean {
    webkitCookieManager.removeAllCookie()
    // flush persists the removal immediately instead of waiting for webkit's own sync.
    webkitCookieManager.flush()
    // Always true, whatever the removal did.
    return true
  }

  /**
   * Removes all session cookies, which have no expiration date.
   */
  fun removeSessionCookie(): Boolean {
    webkitCookieManager.removeSessionCookie()
    webkitCookieManager.flush()
    return true
  }
}
