/*
 * Lets OkHttp calls share the WebView's cookie store: stored cookies for the url go out with the
 * request, and each Set-Cookie of the response is saved under that url.
 */
package io.dcloud.uniapp.common.cookie

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the WebView's cookies for the request's url and keeps the cookies the response sets.
 */
class CookieInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val webkit = android.webkit.CookieManager.getInstance()
        val request = chain.request()
        val url = request.url.toString()
        val cookie = webkit.getCookie(url)
        // A Cookie header already on the request is kept; stored cookies are added only when none
        // is set.
        val sent = if (!cookie.isNullOrEmpty() && request.header("Cookie") == null) {
            request.newBuilder().header("Cookie", cookie).build()
        } else {
            request
        }
        val response = chain.proceed(sent)
        val setCookies = response.headers("Set-Cookie")
        if (setCookies.isNotEmpty()) {
            for (value in setCookies) {
                webkit.setCookie(url, value)
            }
            webkit.flush()
        }
        return response
    }
}
