/*
 * A single accessor for a value's Kotlin type, implemented by the type holders in this package.
 */
package app.types;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface TypedValue2 {
    KotlinType getType();
}
