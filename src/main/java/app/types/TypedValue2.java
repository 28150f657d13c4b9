package app.types;

import typesystem.KotlinType;

/**
 * Anything that can report a KotlinType.
 */
public interface TypedValue2 {
    KotlinType getType();
}
