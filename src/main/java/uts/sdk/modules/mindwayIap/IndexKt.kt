/*
 * Exposes store billing operations to script callers as function values. Each one forwards to
 * PlayBillingNative with the app context, or with the current uni activity for purchase and
 * subscription management. A null context or activity makes the !! throw. Results return
 * asynchronously as (ok, err, data) strings and are passed through unchanged. The exception is
 * finishPurchaseWith, which derives a Boolean from the error text.
 */
@file:JvmName("IndexKt")
package uts.sdk.modules.mindwayIap

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import io.dcloud.uts.replace

// 商品类型常量。
val IAP_TYPE_INAPP: String = "inapp";
/**
 * finishPurchaseWith compares against the literal "inapp" rather than these constants, so subs and
 * any other type are acknowledged.
 */
val IAP_TYPE_SUBS: String = "subs";
// 1. 商店是否可用：
val iapAvailable: () -> Boolean = {
	PlayBillingNative.available(UTSAndroid.getAppContext()!!)
};
// 2. 查商品信息：
val queryProducts: (UTSArray<String>, String, (String, String, String) -> Unit) -> Unit = { productIds, productType, cb ->
	PlayBillingNative.queryProducts(UTSAndroid.getAppContext()!!, idsJson(productIds), productType) { ok, err, data ->
		cb(ok, err, data)
	}
};
// 3. 发起购买：
val purchase: (String, String, String, String, (String, String, String) -> Unit) -> Unit = { productId, productType, personalizationDisabled, skipIfOwned, cb ->
	PlayBillingNative.purchase(UTSAndroid.getUniActivity()!!, productId, productType, personalizationDisabled, skipIfOwned) { ok, err, data ->
		cb(ok, err, data)
	}
};
// 4. 对账（补单）：
val restorePurchases: ((String, String, String) -> Unit) -> Unit = { cb ->
	PlayBillingNative.queryOwned(UTSAndroid.getAppContext()!!, false) { ok, err, data ->
		cb(ok, err, data)
	}
};
// 5. 挂起购买对账。
val getPendingPurchases: ((String, String, String) -> Unit) -> Unit = { cb ->
	PlayBillingNative.queryPendingAll(UTSAndroid.getAppContext()!!) { ok, err, data ->
		cb(ok, err, data)
	}
};
// 6. 完成购买：inapp 走 consume，其余走 acknowledge；错误信息为空即成功。
val finishPurchase: (String, String, String, (Boolean, String, String) -> Unit) -> Unit = { purchaseToken, productId, type, cb ->
	finishPurchaseWith(purchaseToken, productId, type, cb)
};
/**
 * PlayBillingNative's own ok flag is ignored: success means only an empty err, while err and data
 * are forwarded as given.
 */
fun finishPurchaseWith(purchaseToken: String, productId: String, type: String, cb: (Boolean, String, String) -> Unit) {
	// The match is exact and case-sensitive, so "INAPP" or "" takes the acknowledge branch.
	if (type == "inapp") {
		PlayBillingNative.consume(UTSAndroid.getAppContext()!!, purchaseToken) { _, err, data ->
			cb(err.length == 0, err, data)
		}
	} else {
		PlayBillingNative.acknowledge(UTSAndroid.getAppContext()!!, purchaseToken) { _, err, data ->
			cb(err.length == 0, err, data)
		}
	}
}
// 7. 打开内置订阅管理页：
val openSubscriptionManagement: (String) -> Unit = { productId ->
	PlayBillingNative.openManage(UTSAndroid.getUniActivity()!!, productId)
};
// 8. 交易状态更新推送：
val onTransactionUpdate: ((String, String, String) -> Unit) -> Unit = { cb ->
	PlayBillingNative.setUpdateListener { ok, err, data ->
		cb(ok, err, data)
	}
};
// 把商品 id 数组拼成 JSON 字符串数组（转义双引号）。
fun idsJson(ids: UTSArray<String>): String {
	// Builds the JSON text by hand. An empty list gives "[]", and ids a and b"c give ["a","b\"c"].
	var s = "["
	var i: Number = 0
	while (i < ids.length) {
		// The comma is placed before every element except the first, so there is never a trailing
		// comma.
		if (i > 0) s += ","
		// The g flag makes the replacement cover every double quote, not just the first.
		val escaped = ids[i].replace(UTSRegExp("\"", "g"), "\\\"")
		s += "\"" + escaped + "\""
		i++
	}
	s += "]"
	return s
}
