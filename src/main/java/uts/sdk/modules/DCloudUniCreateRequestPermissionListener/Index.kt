/*
 * Each listener instance keeps at most one callback per permission hook of UTSAndroid. Each on*
 * method first unregisters the callback it held before, then stores and registers the new one, so
 * stop can reach everything this instance added.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray

/**
 * Hears the app's runtime-permission requests: onRequest when the app asks, onConfirm when the
 * system dialog is put up, onComplete with the permissions granted. stop removes all three.
 */
open class RequestPermissionListener {
    private var request: ((permissions: UTSArray<String>) -> Unit)? = null
    private var confirm: ((permissions: UTSArray<String>) -> Unit)? = null
    private var complete: ((permissions: UTSArray<String>) -> Unit)? = null

    open fun onRequest(callback: (permissions: UTSArray<String>) -> Unit) {
        // Without this off call, a second onRequest would leave the first callback registered with
        // UTSAndroid and out of reach of stop.
        request?.let { UTSAndroid.offPermissionRequest(it) }
        request = callback
        UTSAndroid.onPermissionRequest(callback)
    }

    open fun onConfirm(callback: (permissions: UTSArray<String>) -> Unit) {
        confirm?.let { UTSAndroid.offPermissionConfirm(it) }
        confirm = callback
        UTSAndroid.onPermissionConfirm(callback)
    }

    open fun onComplete(callback: (permissions: UTSArray<String>) -> Unit) {
        complete?.let { UTSAndroid.offPermissionComplete(it) }
        complete = callback
        UTSAndroid.onPermissionComplete(callback)
    }

    open fun stop() {
        request?.let { UTSAndroid.offPermissionRequest(it) }
        confirm?.let { UTSAndroid.offPermissionConfirm(it) }
        complete?.let { UTSAndroid.offPermissionComplete(it) }
        // The fields are cleared after the off calls, so a second stop unregisters nothing.
        request = null
        confirm = null
        complete = null
    }
}

/**
 * Each call returns a new listener whose callbacks are separate from every other listener's.
 */
fun createRequestPermissionListener(): RequestPermissionListener = RequestPermissionListener()
