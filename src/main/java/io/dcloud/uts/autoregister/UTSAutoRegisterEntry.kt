package io.dcloud.uts.autoregister

/** One module's registration: its UTS methods and the elements it contributes. */
interface UTSAutoRegisterEntry {
    fun registerMethods()

    fun registerComponents()
}
