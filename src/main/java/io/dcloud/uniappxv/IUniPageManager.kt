package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniPage

/**
 * The app's page registry as the bridge sees it: every live page by its id.
 */
interface IUniPageManager {
    val pageMap: Map<Int, UniPage>
}
