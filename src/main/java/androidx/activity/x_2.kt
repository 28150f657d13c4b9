/*
 * Kinds 0 and 2 call c() and kind 1 calls b() on an e0_2 receiver; any other kind returns j0_2.e
 * applied to a u0_2 receiver.
 */
package androidx.activity

import androidx.lifecycle.j0_2
import androidx.lifecycle.u0_2
import kotlin.jvm.internal.Lambda

class x_2(
    val receiver: Any,
    val kind: Int,
) : Lambda<Any?>(0), functions.VoidCallback {
    override fun invoke(): Any = when (kind) {
        0 -> {
            (receiver as e0_2).c()
            Unit
        }
        1 -> {
            (receiver as e0_2).b()
            Unit
        }
        2 -> {
            (receiver as e0_2).c()
            Unit
        }
        else -> j0_2.e(receiver as u0_2)
    }
}
