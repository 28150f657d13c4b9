/*
 * Gives typed objects name-based property access through reflection. get and set first look for a
 * public accessor named after the key, then for an instance field in the class chain below
 * UTSObject, and listing walks that same chain. A name with neither an accessor nor a field reads
 * as null and is ignored when written.
 */
package io.dcloud.uts

import java.lang.reflect.Field
import java.lang.reflect.Modifier

/** An object whose properties can be read, written and listed by name. */
interface IUTSObject {
    operator fun get(name: Any): Any?

    operator fun set(name: Any, value: Any?)

    fun resolveUTSKeyIterator(): Iterable<String>
}

/**
 * The base of the script's typed objects: their declared properties are reached by name, as
 * obj["key"] does in script.
 */
open class UTSObject() : IUTSObject {

    /**
     * Searches upward from the runtime class and stops before UTSObject, so a subclass field
     * shadows a same-named one above it; access is switched on so private fields can be read and
     * written.
     */
    private fun field(name: String): Field? {
        var cls: Class<*>? = javaClass
        while (cls != null && cls != UTSObject::class.java) {
            val f = cls.declaredFields.firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) }
            if (f != null) {
                f.isAccessible = true
                return f
            }
            cls = cls.superclass
        }
        return null
    }

    /**
     * Capitalises the first letter of the key, e.g. prefix get and key title give getTitle; only
     * public methods, inherited ones included, with exactly argc parameters match.
     */
    private fun accessor(prefix: String, name: String, argc: Int) =
        javaClass.methods.firstOrNull {
            it.name == prefix + name.replaceFirstChar { c -> c.uppercaseChar() } && it.parameterCount == argc
        }

    override operator fun get(name: Any): Any? {
        val key = name.toString()
        accessor("get", key, 0)?.let { return it.invoke(this) }
        accessor("is", key, 0)?.let { return it.invoke(this) }
        return field(key)?.get(this)
    }

    override operator fun set(name: Any, value: Any?) {
        val key = name.toString()
        val setter = accessor("set", key, 1)
        if (setter != null) {
            setter.invoke(this, value)
            return
        }
        field(key)?.set(this, value)
    }

    /** The declared property names, the subclass's first. */
    override fun resolveUTSKeyIterator(): Iterable<String> {
        val names = LinkedHashSet<String>()
        var cls: Class<*>? = javaClass
        while (cls != null && cls != UTSObject::class.java) {
            for (f in cls.declaredFields) {
                if (!Modifier.isStatic(f.modifiers) && !f.isSynthetic && !f.name.contains('$')) names.add(f.name)
            }
            cls = cls.superclass
        }
        return names
    }

    override fun toString(): String = JSON.stringify(this)
}
