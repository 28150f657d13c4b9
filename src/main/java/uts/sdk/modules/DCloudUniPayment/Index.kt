/*
 * Holds the error messages of the payment API keyed by numeric code, together with requestPayment.
 * requestPayment looks up a payment provider by the name given in the options and hands the whole
 * request to it.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.getProvider

val RequestPaymentUniErrorSubject = "uni-requestPayment"

/**
 * Keys are numeric error codes; 700605, failure to get the provider, is the entry used below when
 * no provider is found.
 */
val RequestPaymentUniErrors = Map<Number, String>(
    _uA(
        _uA(700600, "The payment result is unknown (it may have been successfully paid). Please check the payment status of the order in the merchant order list."),
        _uA(701100, "Order payment failure."),
        _uA(701110, "Repeat the request."),
        _uA(700601, "The user canceled midway."),
        _uA(700602, "Network connection error."),
        _uA(700603, "Payment result unknown (may have been successfully paid), please check the payment status of the order in the merchant order list."),
        _uA(700607, "Payment not completed."),
        _uA(700608, "Parameter error."),
        _uA(700000, "Other payment errors."),
        _uA(700604, "Wechat is not installed."),
        _uA(700605, "Failed to get provider."),
        _uA(700800, "URL Scheme is not configured."),
        _uA(700801, "Universal Link is not configured.")
    )
)

val requestPayment: (options: RequestPaymentOptions) -> Unit = fun(options: RequestPaymentOptions) {
    var providerObj = UTSAndroid.getProvider<UniPaymentProvider>("payment", options.provider)
    if (providerObj != null) {
        providerObj.requestPayment(options)
    } else {
        // When no "payment" provider exists under options.provider, the same failure object with
        // code 700605 goes first to fail and then to complete, and each call is skipped if its
        // callback is unset.
        val errMsg = RequestPaymentFailImpl(700605)
        options.fail?.invoke(errMsg)
        options.complete?.invoke(errMsg)
    }
}
