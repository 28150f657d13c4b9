package io.dcloud.uniappxv

/**
 * The runtime's version strings, read once from the asset uni-app-x-vapor.properties by
 * HostEngine.initEngine: brand is innerVersion, model is hxVersion.
 */
object DeviceInfoHolder {
    @Volatile
    var isKnownDevice: Boolean = false
    var brand: String = ""
    var model: String = ""
}
