/*
 * The items list starts with capacity 0, so it grows on the first add; getType returns a shared
 * ClassKey.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed
import java.util.ArrayList

class ListTypeMarker : Typed {
    val items = ArrayList<Any?>(0)

    override fun getType(): ClassKey {
        return TYPE
    }

    companion object {
        val TYPE = ClassKey(ListTypeMarker::class)
    }
}
