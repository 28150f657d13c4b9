/*
 * Carries one payment request: the provider name and the order info, both required and set by the
 * only constructor, plus optional success, fail and complete callbacks that default to null.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RequestPaymentOptions: UTSObject {

	@JsonNotNull
	open lateinit var provider: String

	@JsonNotNull
	open lateinit var orderInfo: String

	open var success: ((res: RequestPaymentSuccess) -> Unit)? = null

	open var fail: ((error: IRequestPaymentFail) -> Unit)? = null

	open var complete: ((res: Any) -> Unit)? = null

	constructor(provider: String, orderInfo: String, success: ((res: RequestPaymentSuccess) -> Unit)? = null, fail: ((error: IRequestPaymentFail) -> Unit)? = null, complete: ((res: Any) -> Unit)? = null) : super() {
		this.provider = provider
		this.orderInfo = orderInfo
		this.success = success
		this.fail = fail
		this.complete = complete
	}
}
