package uts.sdk.modules.mindwayIap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 交易票据。
 */
open class IapReceipt (
	@JsonNotNull
	var store: String,
	@JsonNotNull
	var productId: String,
	@JsonNotNull
	var transactionId: String,
	@JsonNotNull
	var originalTransactionId: String,
	@JsonNotNull
	var token: String,
	@JsonNotNull
	var purchaseToken: String,
	@JsonNotNull
	var accountToken: String,
	@JsonNotNull
	var pending: Boolean = false
) : UTSObject()
