/*
 * Keeps no fields; its only behaviour is returning the same ClassKey on every getType call.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed

class TypeOnlyMarker : Typed {
    override fun getType(): ClassKey {
        return TYPE
    }

    companion object {
        val TYPE = ClassKey(TypeOnlyMarker::class)
    }
}
