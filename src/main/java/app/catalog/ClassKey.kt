package app.catalog

import kotlin.reflect.KClass

/**
 * Lookup key wrapping a [ReflectClass]. Keys are equal when the wrapped classes are equal,
 * and print as the name of the underlying Java class.
 */
data class ClassKey(@JvmField val classRef: KClass<*>) {
    /**
     * Prints the Java class name, not the wrapped reference's own text.
     */
    override fun toString(): String = classRef.java.name
}
