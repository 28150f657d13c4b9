package uts.sdk.modules.DCloudUniRpx2px

import io.dcloud.uts.UTSAndroid

/** rpx are 1/750 of the screen width; the result is in the script's px (density-independent). */
val rpx2px: (n: Number) -> Number = fun(n: Number): Number {
    val metrics = UTSAndroid.getAppContext()?.resources?.displayMetrics ?: return n
    return n.toDouble() * (metrics.widthPixels / metrics.density) / 750
}
