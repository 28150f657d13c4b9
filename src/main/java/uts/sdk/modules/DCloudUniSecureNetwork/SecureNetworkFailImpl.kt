/*
 * Wraps a code as a UniError with subject uni-secure-network and the table's message, or an empty
 * message for an unknown code.
 */
package uts.sdk.modules.DCloudUniSecureNetwork

import io.dcloud.uniapp.UniError

open class SecureNetworkFailImpl(errCode: Number) : UniError(), SecureNetworkFail {
	override lateinit var errCode: Number;
	init{
		errSubject = "uni-secure-network"
		this.errCode = errCode;
		val msg = SecureNetworkErrors.get(errCode)
		errMsg = msg ?: ""
	}
}
