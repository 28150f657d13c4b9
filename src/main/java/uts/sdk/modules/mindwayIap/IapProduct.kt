package uts.sdk.modules.mindwayIap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 商品信息。
 */
open class IapProduct (
	@JsonNotNull
	var productId: String,
	@JsonNotNull
	var title: String,
	@JsonNotNull
	var displayPrice: String,
	@JsonNotNull
	var priceMicros: Number,
	@JsonNotNull
	var currency: String,
	@JsonNotNull
	var period: String,
	@JsonNotNull
	var offerToken: String,
	@JsonNotNull
	var type: String
) : UTSObject()
