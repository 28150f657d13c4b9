/*
 * Drives pull-down refresh on the top page by setting the page element's refresher-triggered
 * attribute: start sets it to true and reports through the option callbacks, and stop sets it to
 * false without reporting anything.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uts.minus

val startPullDownRefresh: (StartPullDownRefreshOptions?) -> Unit = fun(options: StartPullDownRefreshOptions?){
    val pages = getCurrentPages()
    // The last entry of getCurrentPages is the top page; when the list is empty, the index is -1
    // and getOrNull returns null.
    val page = pages.getOrNull(pages.length - 1)
    if(page == null){
        val fail = StartPullDownRefreshFailImpl("startPullDownRefresh:fail, page is not ready", 4)
        options?.fail?.invoke(fail)
        options?.complete?.invoke(fail)
        return
    }
    val pageElement = page.querySelector("page")
    // Pull-down refresh is only available when the page element is not a plain view
    if(pageElement != null && pageElement !is UniViewElementImpl){
        // The attribute is written only when it is not already true, but a repeated start still
        // reports success.
        if (pageElement.getAttribute("refresher-triggered") != "true") {
            pageElement.setAnyAttribute("refresher-triggered", "true")
        }
        val res = StartPullDownRefreshSuccessImpl()
        options?.success?.invoke(res)
        options?.complete?.invoke(res)
    }else{
        val fail = StartPullDownRefreshFailImpl("startPullDownRefresh:fail, disabled", 4)
        options?.fail?.invoke(fail)
        options?.complete?.invoke(fail)
    }
}

val stopPullDownRefresh: () -> Unit = fun(){
    val pages = getCurrentPages()
    val page = pages.getOrNull(pages.length - 1)
    // With no page there is nothing to reset, and stop has no callbacks to notify.
    if(page == null){
        return
    }
    val pageElement = page.querySelector("page")
    pageElement?.setAnyAttribute("refresher-triggered", "false")
}
