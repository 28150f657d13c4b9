package io.dcloud.uts.utslib

/** Holds the adapters the host sets at start, for the library and modules to reach. */
object UTSPlatform {
    @Volatile
    private var platform: IUTSAdapter? = null

    @Volatile
    private var runtime: IRuntimeAdapter? = null

    @JvmStatic
    fun setPlatformAdapter(adapter: IUTSAdapter) {
        platform = adapter
    }

    @JvmStatic
    fun getPlatformAdapter(): IUTSAdapter? = platform

    @JvmStatic
    fun setRuntimeAdapter(adapter: IRuntimeAdapter) {
        runtime = adapter
    }

    @JvmStatic
    fun getRuntimeAdapter(): IRuntimeAdapter? = runtime
}
