package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniElement

/**
 * The context of the <video> whose id is videoId (without "#"): searched from the component's
 * parent when a component is given, else in the top page. Null when no video has that id.
 */
val createVideoContext: (String, ComponentPublicInstance?) -> VideoContext? = fun(videoId: String, component: ComponentPublicInstance?): VideoContext? {
    val el: UniElement? = if (component != null) {
        component.`$el`?.parentElement?.querySelector("#$videoId")
    } else {
        val pages = getCurrentPages()
        if (pages.length > 0) pages[pages.length - 1].querySelector("#$videoId") else null
    }
    return (el as? UniVideoElement)?.let { VideoContextImpl(it) }
}
