package io.dcloud.uniappxv

/**
 * The virtual path prefixes of the runtime (what uni.env exposes) and the packaged-assets prefix.
 * AppDirectories maps each virtual prefix to its real directory; paths under [ASSET_PATH] are read
 * from the APK's assets.
 */
object UniResource {
    /** Files of the user (uni.env.USER_DATA_PATH). */
    val USER_DATA_PATH: String = "unifile://usr/"

    /** The app cache (uni.env.CACHE_PATH). */
    val CACHE_PATH: String = "unifile://cache/"

    /** The app's packaged resources. */
    val APP_RESOURCE_PATH: String = "unifile://appResource/"

    /** Files put under uni-static in the assets. */
    val UNI_STATIC_PATH: String = "unifile://static/"

    /** The app sandbox (uni.env.SANDBOX_PATH). */
    val SANDBOX_PATH: String = "unifile://sandbox/"

    /** The Android internal sandbox (uni.env.ANDROID_INTERNAL_SANDBOX_PATH). */
    val ANDROID_INTERNAL_SANDBOX_PATH: String = "unifile://internal-sandbox/"

    /** Prefix of paths inside the APK assets. */
    val ASSET_PATH: String = "/android_asset/"
}
