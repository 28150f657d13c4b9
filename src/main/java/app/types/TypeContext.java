/*
 * Pairs a type with the declaration it came from and a container name. The constructor used sets
 * mode: 0 for a class declaration, 1 for a callable. toString includes the type only in mode 0.
 */
package app.types;

import declarations.CallableDeclaration;
import declarations.ClassDeclaration;

import descriptors.CallableDescriptor;
import descriptors.DeclarationDescriptor;

import typesystem.KotlinType;

public final class TypeContext extends AbstractTypeHolder implements TypedValue2 {
    public final DeclarationDescriptor descriptor;
    public final naming.Name container;
    public final int mode;

    public naming.Name getContainer() {
        return container;
    }

    public TypeContext(ClassDeclaration descriptor, KotlinType type, naming.Name container) {
        super(type);
        type.getClass();
        mode = 0;
        this.descriptor = descriptor;
        this.container = container;
    }

    public TypeContext(CallableDescriptor descriptor, KotlinType type, naming.Name container) {
        super(type);
        type.getClass();
        mode = 1;
        // The callable descriptor must also be a CallableDeclaration, or this cast throws
        // ClassCastException.
        this.descriptor = (CallableDeclaration) descriptor;
        this.container = container;
    }

    @Override
    public String toString() {
        switch (mode) {
            default -> {
                return "Cxt { " + descriptor + " }";
            }
            case 0 -> {
                return getType() + ": Ctx { " + descriptor + " }";
            }
        }
    }
}
