/*
 * Holds a flag and a mutable entries list, reports one shared ClassKey, and bases equality and
 * hash on flag and entries together.
 */
package typedescriptors

import app.catalog.ClassKey
import app.catalog.Typed
import java.util.ArrayList

class FlaggedTypeMarker : Typed {
    var flag: Boolean = false
    val entries: ArrayList<Any?> = ArrayList<Any?>()

    override fun getType(): ClassKey {
        return TYPE
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || FlaggedTypeMarker::class.java != other.javaClass) return false
        val that = other as FlaggedTypeMarker
        return flag == that.flag && entries == that.entries
    }

    /**
     * Combines the fields as equals compares them, e.g. flag true with an empty list gives 31 *
     * 1231 + 1 = 38162.
     */
    override fun hashCode(): Int {
        var result = flag.hashCode()
        result = 31 * result + entries.hashCode()
        return result
    }

    companion object {
        val TYPE = ClassKey(FlaggedTypeMarker::class)
    }
}
