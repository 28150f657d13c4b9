package app.catalog

import app.util.reflect.ReflectClass
import jvm.CoroutineUtils

/**
 * Lookup key wrapping a [ReflectClass]. Keys are equal when the wrapped classes are equal,
 * and print as the name of the underlying Java class.
 */
data class ClassKey(@JvmField val classRef: ReflectClass) {
    /**
     * Prints the Java class name, not the wrapped reference's own text.
     */
    override fun toString(): String = CoroutineUtils.toJavaClass(classRef).name
}
