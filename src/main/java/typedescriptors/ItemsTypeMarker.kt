/*
 * Holds only an items list, empty at creation, and returns one shared ClassKey from getType.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed
import java.util.ArrayList

class ItemsTypeMarker : Typed {
    val items = ArrayList<Any?>()

    override fun getType(): ClassKey {
        return TYPE
    }

    companion object {
        val TYPE = ClassKey(ItemsTypeMarker::class)
    }
}
