/*
 * Tracks connectivity changes reported by ConnectivityManager and forwards them to a map of
 * listeners. The system calls onAvailable, onCapabilitiesChanged and onLost, and each one updates
 * isConnect and networkType. triggerCallback then hands one result built from those two fields to
 * every listener. The map is stored rather than copied, so entries its owner adds or removes later
 * are seen on the next notification.
 */
package uts.sdk.modules.DCloudUniGetNetworkType

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid

open class UniNetworkCallback : ConnectivityManager.NetworkCallback {
    open lateinit var manager: ConnectivityManager
    open var isConnect = false
    /**
     * Holds "unknown" until the first callback, then a derived type, or "none" after onLost.
     * onCapabilitiesChanged compares against it to suppress repeated notifications.
     */
    open var networkType = "unknown"
    open lateinit var callbacks: Map<Number, (res: OnNetworkStatusChangeCallbackResult) -> Unit>
    open lateinit var telephonyManager: TelephonyManager

    constructor(manager: ConnectivityManager, callbacks: Map<Number, (res: OnNetworkStatusChangeCallbackResult) -> Unit>) {
        this.manager = manager
        this.callbacks = callbacks
        // The non-null assertion throws if the app context is not available yet, so this object
        // can only be built once that context exists.
        this.telephonyManager = UTSAndroid.getAppContext()!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    /**
     * Classifies the active network rather than the argument. Wifi gives "wifi", mobile hands the
     * telephony data network type to getRealTypeById, and no active network or any other type
     * gives "unknown".
     */
    open fun getDetailedNetworkType(network: Network): String {
        val activeNetworkInfo = manager.activeNetworkInfo
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return "wifi"
            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                return getRealTypeById(telephonyManager.dataNetworkType)
            }
        }

        return "unknown"
    }

    /**
     * 网络可用的回调
     */
    override fun onAvailable(network: Network) {
        isConnect = true
        val networkInfo = manager.activeNetworkInfo

        networkType = getRealNetworkType(networkInfo)

        triggerCallback()

    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        val networkInfo = manager.activeNetworkInfo

        var tmpType = getRealNetworkType(networkInfo)

        // Capability updates can repeat for the same network, so listeners are notified only when
        // the derived type string differs. For example, signal changes while staying on wifi
        // trigger nothing.
        if (networkType != tmpType) {
            networkType = tmpType
            triggerCallback()
        }

    }

    /**
     * 网络丢失的回调
     */
    override fun onLost(network: Network) {
        isConnect = false
        val networkInfo = manager.activeNetworkInfo
        // Sets "none" unconditionally, without deriving a type from the active network info.
        networkType = "none" //默认返回无网咯

        triggerCallback()

    }

    open fun triggerCallback() {
        var param = OnNetworkStatusChangeCallbackResult(isConnect, networkType)
        // Every listener receives the same result object.
        callbacks.forEach { callback: (res: OnNetworkStatusChangeCallbackResult) -> Unit -> callback(param) }
    }

    /**
     * 取消注册
     */
    open fun unregister() {

        // Stops system notifications to this instance but leaves the listener map untouched.
        manager.unregisterNetworkCallback(this)

    }
}
