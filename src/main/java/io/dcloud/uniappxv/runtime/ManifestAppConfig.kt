/*
 * Fills the five identity fields from manifest values; every other field keeps its AppConfig
 * default.
 */
package io.dcloud.uniappxv.runtime

/**
 * The AppConfig read from apps/<appId>/www/manifest.json by AppConfigFactory.
 */
class ManifestAppConfig(
    name: String,
    appId: String,
    versionName: String,
    versionCode: String,
    uniCompilerVersion: String,
) : AppConfig() {
    /**
     * Assigned here because AppConfig takes no constructor arguments.
     */
    init {
        this.name = name
        this.appId = appId
        this.versionName = versionName
        this.versionCode = versionCode
        this.uniCompilerVersion = uniCompilerVersion
    }
}
