/*
 * Stores the four host adapters in volatile fields, so a value set on one thread is seen by
 * others. Each getter returns null until its setter has run, and a later set replaces the earlier
 * adapter.
 */
package io.dcloud.uts.baselib

/** Holds the uni adapters the host sets at start. */
object UniPlatform {
    @Volatile
    private var platform: IUniAdapter? = null

    @Volatile
    private var error: IErrorAdapter? = null

    @Volatile
    private var device: IUniDeviceAdapter? = null

    @Volatile
    private var network: IUniNetworkAdapter? = null

    @JvmStatic
    fun setPlatformAdapter(adapter: IUniAdapter) {
        platform = adapter
    }

    @JvmStatic
    fun getPlatformAdapter(): IUniAdapter? = platform

    @JvmStatic
    fun setErrorAdapter(adapter: IErrorAdapter) {
        error = adapter
    }

    @JvmStatic
    fun getErrorAdapter(): IErrorAdapter? = error

    @JvmStatic
    fun setDeviceAdapter(adapter: IUniDeviceAdapter) {
        device = adapter
    }

    @JvmStatic
    fun getDeviceAdapter(): IUniDeviceAdapter? = device

    @JvmStatic
    fun setNetworkAdapter(adapter: IUniNetworkAdapter) {
        network = adapter
    }

    @JvmStatic
    fun getNetworkAdapter(): IUniNetworkAdapter? = network
}
