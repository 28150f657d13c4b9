/*
 * Forwards one result to asyncApiSuccess when kind is 0 or to asyncApiFailure otherwise, casting
 * it to AsyncApiResult or UniError and passing the stored refs, callback and name unchanged.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.UniError

class AsyncApiCallback(val context: kotlin.jvm.internal.Ref.BooleanRef, val reference: kotlin.jvm.internal.Ref.ObjectRef<Any?>, val callback: kotlin.Function<*>, val name: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(res: Any?): Any? {
        when (this.kind) {
            0 -> {
                return asyncApiSuccess(this.context, this.reference, this.callback, this.name, res as AsyncApiResult)
            }
            else -> {
                return asyncApiFailure(this.context, this.reference, this.callback, this.name, res as UniError)
            }
        }
    }
}
