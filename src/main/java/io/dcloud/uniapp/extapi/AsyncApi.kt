package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.UniError
import kotlin.jvm.internal.Ref

/**
 * Settles an asynchronous API call of [name] with its result: the first outcome of a call is kept
 * in [outcome] and handed to [callback]; a later outcome of the same call is dropped.
 */
fun asyncApiSuccess(settled: Ref.BooleanRef, outcome: Ref.ObjectRef<Any?>, callback: Function<*>, name: String, res: AsyncApiResult): Any? =
    settleAsyncApi(settled, outcome, callback, res)

/** As [asyncApiSuccess], with the call's error. */
fun asyncApiFailure(settled: Ref.BooleanRef, outcome: Ref.ObjectRef<Any?>, callback: Function<*>, name: String, err: UniError): Any? =
    settleAsyncApi(settled, outcome, callback, err)

@Suppress("UNCHECKED_CAST")
private fun settleAsyncApi(settled: Ref.BooleanRef, outcome: Ref.ObjectRef<Any?>, callback: Function<*>, value: Any): Any? {
    if (settled.element) return null
    settled.element = true
    outcome.element = value
    return (callback as (Any?) -> Any?).invoke(value)
}
