/*
 * Wraps the result of a successful payment in an untyped, nullable data field.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.UTSObject

open class RequestPaymentSuccess: UTSObject {

	open var data: Any? = null

	constructor(data: Any? = null) : super() {
		this.data = data
	}
}
