/*
 * Holds a non-null type, which the base constructor enforces, and prints it with a transient tag.
 */
package app.types;

import typesystem.KotlinType;

public final class TransientType extends AbstractTypeHolder {

    @Override
    public String toString() {
        return "{Transient} : " + getType();
    }

    public TransientType(KotlinType type) {
        super(type);
    }
}
