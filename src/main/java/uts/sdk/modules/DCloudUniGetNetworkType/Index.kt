package uts.sdk.modules.DCloudUniGetNetworkType

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import io.dcloud.uniapp.UniError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSObject

open class GetNetworkTypeOptions(
    open var success: ((res: GetNetworkTypeSuccess) -> Unit)? = null,
    open var fail: ((res: UniError) -> Unit)? = null,
    open var complete: ((res: Any?) -> Unit)? = null
) : UTSObject()

/** networkType: none, wifi, 2g, 3g, 4g, 5g, ethernet or unknown. */
open class GetNetworkTypeSuccess(open var networkType: String) : UTSObject()

open class OnNetworkStatusChangeCallbackResult(open var isConnected: Boolean, open var networkType: String) : UTSObject()

/** The mobile generation of a TelephonyManager network type. */
fun getRealTypeById(type: Int): String = when (type) {
    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> "2g"
    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
    TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3g"
    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
    TelephonyManager.NETWORK_TYPE_NR -> "5g"
    else -> "unknown"
}

/** The type of the active network: none when nothing is connected. */
fun getRealNetworkType(networkInfo: NetworkInfo?): String {
    if (networkInfo == null || !networkInfo.isConnected) return "none"
    return when (networkInfo.type) {
        ConnectivityManager.TYPE_WIFI -> "wifi"
        ConnectivityManager.TYPE_ETHERNET -> "ethernet"
        ConnectivityManager.TYPE_MOBILE -> try {
            val telephony = UTSAndroid.getAppContext()!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            getRealTypeById(telephony.dataNetworkType)
        } catch (e: SecurityException) {
            // Without READ_PHONE_STATE the generation can't be read.
            "unknown"
        }
        else -> "unknown"
    }
}

private fun connectivityManager(): ConnectivityManager =
    UTSAndroid.getAppContext()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val getNetworkType: (options: GetNetworkTypeOptions) -> Unit = fun(options) {
    try {
        val result = GetNetworkTypeSuccess(getRealNetworkType(connectivityManager().activeNetworkInfo))
        options.success?.invoke(result)
        options.complete?.invoke(result)
    } catch (e: Exception) {
        val error = UniError("uni-getNetworkType", -1, e.message ?: e.toString())
        options.fail?.invoke(error)
        options.complete?.invoke(error)
    }
}

private val networkStatusCallbacks = Map<Number, (res: OnNetworkStatusChangeCallbackResult) -> Unit>()
private var nextNetworkStatusId = 0
private var networkCallback: UniNetworkCallback? = null

val onNetworkStatusChange: (callback: (res: OnNetworkStatusChangeCallbackResult) -> Unit) -> Number = fun(callback): Number {
    val id = ++nextNetworkStatusId
    networkStatusCallbacks[id] = callback
    if (networkCallback == null) {
        val manager = connectivityManager()
        networkCallback = UniNetworkCallback(manager, networkStatusCallbacks).also { manager.registerDefaultNetworkCallback(it) }
    }
    return id
}

/** null removes every listener; a Number the one with that id; a function each entry of it. */
val offNetworkStatusChange: (callback: Any?) -> Unit = fun(callback) {
    when (callback) {
        null -> networkStatusCallbacks.clear()
        is Number -> networkStatusCallbacks.keys.filter { it.toInt() == callback.toInt() }.forEach { networkStatusCallbacks.remove(it) }
        else -> networkStatusCallbacks.entries.removeAll { it.value === callback }
    }
    if (networkStatusCallbacks.isEmpty()) {
        networkCallback?.unregister()
        networkCallback = null
    }
}
