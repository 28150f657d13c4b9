/*
 * Connects OkHttp's cookie handling to the Android WebView CookieManager singleton, so HTTP calls
 * and WebViews read and write the same cookies. loadForRequest parses the manager's cookie string
 * for the request URL into Cookie objects. saveFromResponse writes each response cookie back under
 * the request URL.
 */
package io.dcloud.uniappxv;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class WebViewCookieJar implements CookieJar {
    public final CookieManager cookieManager = CookieManager.getInstance();

    @Override
    public final List loadForRequest(HttpUrl url) {
        url.getClass();

        ArrayList cookies = new ArrayList<>();
        String cookieHeader = cookieManager.getCookie(url.toString());
        if (cookieHeader != null) {
            // CookieManager joins pairs with "; ", so splitting on it gives one name=value per
            // entry; entries Cookie.parse rejects are dropped.
            Iterator iterator = kotlin.text.StringsKt.split(cookieHeader, new String[]{"; "}, false, 0).iterator();

            while(iterator.hasNext()) {
                String cookieText = (String)iterator.next();
                Cookie cookie = Cookie.parse(url, cookieText);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

    @Override
    public final void saveFromResponse(HttpUrl url, List cookies) {
        url.getClass();
        cookies.getClass();

        Iterator iterator = ((Iterable)cookies).iterator();

        while(iterator.hasNext()) {
            Object next = iterator.next();
            Cookie cookie = (Cookie)next;
            // Cookie.toString gives the Set-Cookie form with attributes such as path and expiry,
            // which setCookie accepts.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }
}
