/*
 * Wraps a class descriptor as a typed value whose type is the descriptor's default type, with
 * equality, hashing and printing all delegated to the descriptor.
 */
package app.types;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public final class ClassDescriptorType implements TypedValue2 {
    public final ClassDescriptor descriptor;

    public ClassDescriptorType(ClassDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public boolean equals(Object obj) {
        // An argument of any other type becomes null, so equality only holds between two wrappers
        // whose descriptors are equal.
        final ClassDescriptorType other = obj instanceof ClassDescriptorType dcpt ? dcpt : null;
        return descriptor.equals(other != null ? other.descriptor : null);
    }

    @Override
    public KotlinType getType() {
        return descriptor.getDefaultType();
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    @Override
    public String toString() {
        return "Class{" + descriptor.getDefaultType() + "}";
    }
}
