/*
 * A stateless marker whose getType hands back a single shared ClassKey for this class.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed

class EntryTypeMarker : Typed {
    override fun getType(): ClassKey {
        return TYPE
    }

    companion object {
        val TYPE = ClassKey(EntryTypeMarker::class)
    }
}
