/*
 * Undoes one registration of a callback with a dispatcher, clearing each reference between the two
 * that the registration created.
 */
package androidx.activity

import androidx.fragment.app.o0_2

class c0_2(
    val dispatcher: e0_2,
    val callback: o0_2,
) : c_2 {
    override fun cancel() {
        val dispatcher = this.dispatcher
        val onBackPressedCallbacks = dispatcher.b
        val callback = this.callback
        onBackPressedCallbacks.remove(callback)
        if (dispatcher.c == callback) {
            dispatcher.c = null
        }
        callback.b.remove(this)
        (callback.c as functions.VoidCallback?)?.invoke()
        // Cleared after the call, so a second cancel finds c null and skips it.
        callback.c = null
    }
}
