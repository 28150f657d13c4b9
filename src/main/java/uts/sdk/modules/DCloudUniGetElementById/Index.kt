package uts.sdk.modules.DCloudUniGetElementById

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UniElement

/** The element with this id on the running app's top page; null with no app, page or match. */
val getElementById: (String) -> UniElement? = ::findElementById

@JvmName("a")
fun findElementById(id: String): UniElement? = HostEngine.currentApp?.topPage?.getElementById(id)
