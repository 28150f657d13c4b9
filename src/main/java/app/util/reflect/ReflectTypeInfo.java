/*
 * Adds nothing to KAnnotatedElement; CompatUtils.javaTypeOf casts it to TypeImpl to read
 * classifier and arguments.
 */
package app.util.reflect;

public interface ReflectTypeInfo extends kotlin.reflect.KAnnotatedElement {
}
