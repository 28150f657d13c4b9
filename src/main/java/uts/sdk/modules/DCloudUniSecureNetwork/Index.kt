/*
 * Defines the error-code table shared by the module and the factory that hands out the single
 * manager instance.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uts.Map
import io.dcloud.uts._uA

/**
 * Keys are the codes SNS reports; SecureNetworkFailImpl reads its messages here, and getErrcode
 * uses membership to decide whether a code is known.
 */
val SecureNetworkErrors: Map<Number, String> = Map<Number, String>(_uA(
    _uA(
        10001,
        "unimpsdk or playground is not support"
	),
    _uA(
        10002,
         "params is null"
	),
    _uA(
        10003,
        "app key is null"
	),
    _uA(
        10004,
        "encrypt client key payload fail"
	),
    _uA(
        10005,
        "native json format error"
	),
    _uA(
        10006,
        "json format error"
	),
    _uA(
        10007,
        "client key data is illegal"
	),
    _uA(
        10008,
        "client key is null"
	),
    _uA(
        10009,
        "encrypt fail"
	),
    _uA(
        100010,
        "decrypt fail"
	),
    _uA(
        100011,
        "secure network fail"
	)
))

// Unknown codes are reported as the generic "secure network fail" code
fun getErrcode(errCode: Number): Number {
    var code = errCode
    // For example, 10006 is found and returned unchanged, while an unlisted 20000 becomes 100011.
    if (SecureNetworkErrors.get(errCode) == null) {
        code = 100011
    }
    return code
}

fun __getSecureNetworkManager(): SecureNetworkManager {
	return SecureNetworkManagerImpl.getInstance()
}
