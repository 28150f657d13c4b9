/*
 * A one-argument callback taking a b_2; kind 0 sets the dispatcher's c to the last callback in
 * list b whose flag a is set, first calling b() if c was already set.
 */
package androidx.activity

import androidx.fragment.app.o0_2
import kotlin.jvm.internal.Lambda

class w_2(
    val dispatcher: e0_2,
    val kind: Int,
) : Lambda<Any?>(1), functions.Callback2 {
    override fun invoke(o: Any?): Any = when (kind) {
        0 -> {
            // Both branches cast the argument, so anything but a b_2 throws ClassCastException.
            o as b_2
            val d = dispatcher
            // Walks backwards to find the last enabled callback.
            val iterator = d.b.listIterator(d.b.itemCount())
            // Stays null when the list is empty or no entry has a set, so c is then cleared.
            var callback: o0_2? = null
            while (iterator.hasPrevious()) {
                val candidate = iterator.previous() as o0_2
                if (candidate.a) {
                    callback = candidate
                    break
                }
            }
            if (d.c != null) {
                // b() runs while c still holds the old callback, before it is replaced.
                d.b()
            }
            d.c = callback
            Unit
        }
        else -> {
            o as b_2
            val d = dispatcher
            if (d.c == null) {
                // Looks up the last enabled callback; the result is not used.
                val iterator = d.b.listIterator(d.b.itemCount())
                while (iterator.hasPrevious()) {
                    val candidate = iterator.previous() as o0_2
                    if (candidate.a) {
                        break
                    }
                }
            }
            Unit
        }
    }
}
