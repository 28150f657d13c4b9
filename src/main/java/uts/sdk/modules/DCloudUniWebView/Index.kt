/*
 * Resolves an element id selector to a WebViewContext by finding the element and wrapping it in
 * WebViewContextImpl. Without a component, it searches the topmost page and then, if nothing
 * matches, that page's topmost dialog page. With a component, the search runs under the parent of
 * the component's root element. It returns null whenever no element matches.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage

/**
 * The selector is used as an id, so "web" becomes the query "#web". Only the last page and its
 * last dialog page are searched, never pages lower in the stack.
 */
val createWebViewContext: (String, ComponentPublicInstance?) -> WebViewContext? = fun(selector: String, component: ComponentPublicInstance?): WebViewContext? {
    var el: UniElement? = null;
    if (component == null)
    {
        var current: UniPage? = null;
        val pages = getCurrentPages();
        if (pages.length > 0)
        {
            current = pages[pages.length - 1];
            el = current.querySelector("#" + selector);
            if (el == null)
            {
                val dialogPages = current.dialogPages;
                if (dialogPages.length > 0)
                {
                    val currentDialog = dialogPages[dialogPages.length - 1];
                    el = currentDialog.querySelector("#" + selector);
                }
            }
        }
    } else
    {
        // Querying from the parent of the component's root element also finds a web view that sits
        // beside that root. A null root or parent makes el null, so the function returns null.
        el = component.`$el`?.parentElement?.querySelector("#" + selector);
    }

    if (el == null)
    {
        return null;
    }
    // The match is cast to UniWebViewElement, so the id must name a web-view element; any other
    // element type throws ClassCastException.
    return WebViewContextImpl(el as UniWebViewElement);
}

/**
 * Same lookup and result as createWebViewContext, exposed under a second spelling of the name.
 */
val createWebviewContext: (String, ComponentPublicInstance?) -> WebViewContext? = fun(selector: String, component: ComponentPublicInstance?): WebViewContext? {
    var el: UniElement? = null;
    if (component == null)
    {
        var current: UniPage? = null;
        val pages = getCurrentPages();
        if (pages.length > 0)
        {
            current = pages[pages.length - 1];
            el = current.querySelector("#" + selector);
            if (el == null)
            {
                val dialogPages = current.dialogPages;
                if (dialogPages.length > 0)
                {
                    val currentDialog = dialogPages[dialogPages.length - 1];
                    el = currentDialog.querySelector("#" + selector);
                }
            }
        }
    } else
    {
        el = component.`$el`?.parentElement?.querySelector("#" + selector);
    }

    if (el == null)
    {
        return null;
    }
    return WebViewContextImpl(el as UniWebViewElement);
}
