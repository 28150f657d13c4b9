/*
 * Wraps a call to e() on its receiver as a no-argument callback returning Unit.
 */
package androidx.activity

import kotlin.Unit

class d0(
    arity: Int,
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), functions.VoidCallback {

    /**
     * The receiver must be an e0_2, or the cast throws ClassCastException.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            (receiver as e0_2).e()
            Unit
        }
        else -> {
            (receiver as e0_2).e()
            Unit
        }
    }
}
