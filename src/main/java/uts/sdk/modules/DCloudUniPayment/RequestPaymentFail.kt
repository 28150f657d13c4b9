package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError

/** The error requestPayment reports through fail and complete. */
interface IRequestPaymentFail : IUniError

/** A payment error with its code; the message comes from RequestPaymentUniErrors. */
open class RequestPaymentFailImpl(errCode: Number) :
    UniError(RequestPaymentUniErrorSubject, errCode, RequestPaymentUniErrors.get(errCode) ?: ""),
    IRequestPaymentFail

/**
 * A payment provider plugin, registered under the service "payment" (UTSAndroid.registerProvider);
 * it answers through the options' success or fail.
 */
interface UniPaymentProvider {
    fun requestPayment(options: RequestPaymentOptions)
}
