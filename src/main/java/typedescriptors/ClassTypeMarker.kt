/*
 * Carries no state; getType always returns the one ClassKey built from this class.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed

class ClassTypeMarker : Typed {
    override fun getType(): ClassKey {
        return TYPE
    }

    companion object {
        val TYPE = ClassKey(ClassTypeMarker::class)
    }
}
