package io.dcloud.uniappxv.runtime

import android.content.res.Configuration
import io.dcloud.uts.IUniActivityCallback

/**
 * Configuration and memory hooks of a page activity; replayed as UniActivityCallback describes.
 */
interface UniActivityComponentCallback : IUniActivityCallback {
    fun onConfigurationChangedBefore(params: UniActivityParams, newConfig: Configuration) {}
    fun onConfigurationChanged(params: UniActivityParams, newConfig: Configuration) {}
    fun onLowMemoryBefore(params: UniActivityParams) {}
    fun onLowMemory(params: UniActivityParams) {}
    fun onTrimMemory(params: UniActivityParams, level: Int) {}
}
