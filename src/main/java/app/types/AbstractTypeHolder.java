/*
 * Wraps one value, set by whichever constructor ran, and serves several interfaces from it: type
 * and annotation getters, a string collector that hands its strings to setValues at visitEnd, a
 * deque capped at 20 entries, and a loader factory. Each method casts the shared field to the type
 * it needs, so only the methods that match the constructor used will work, and the others throw
 * ClassCastException. Null checks in the constructors and getters go through the two static
 * helpers, which always throw.
 */
package app.types;

import annotations.Annotations;

import java.util.ArrayDeque;
import java.util.ArrayList;

import loaders.DelegatingLoader;
import loaders.Loader;
import loaders.LoaderDelegate;
import loaders.LoaderFactory;
import loaders.LoaderRegistry;

import pool.Poolable;

import typesystem.KotlinType;

import util.Utils;

import visitors.ArrayArgumentVisitor;

@SuppressWarnings("unchecked")
public abstract class AbstractTypeHolder implements TypedValue2, LoaderFactory, ArrayArgumentVisitor, annotations.Annotated {

    /**
     * Set once by each constructor; holds a KotlinType, Annotations, an ArrayList of strings, an
     * ArrayDeque, or whatever the Object constructor was given.
     */
    public final Object defaultValues;

    /**
     * Always throws: for n of 1 or 2, an IllegalStateException saying getType or getOriginal
     * returned null; for any other n, an IllegalArgumentException saying a null receiverType
     * reached the constructor. The two-slot array fills the two placeholders of the first message,
     * and the three-slot array fills the three of the second.
     */
    public static void cannotCallTo(int n) {
        String message = switch (n) {
            default -> "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            case 1, 2 -> "@NotNull method %s.%s must not return null";
        };
        Object[] array = new Object[(n == 1 || n == 2) ? 2 : 3];
        switch (n) {
            default -> array[0] = "receiverType";
            case 1, 2 -> array[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
        }
        switch (n) {
            default -> array[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
            case 1 -> array[1] = "getType";
            case 2 -> array[1] = "getOriginal";
        }
        switch (n) {
            default -> array[2] = "<init>";
            case 1, 2 -> {}
        }

        String result = String.format(message, array);

        switch (n) {
            default -> throw new IllegalArgumentException(result);
            case 1, 2 -> throw new IllegalStateException(result);
        }
    }

    /**
     * Same pattern for annotations: n of 1 means getAnnotations returned null
     * (IllegalStateException), and any other n means a null constructor argument
     * (IllegalArgumentException).
     */
    public static void cannotCallTo2(int n) {
        String message = switch (n) {
            default -> "Argument for @NotNull parameter '%s' of %s.%s must not be null";
            case 1 -> "@NotNull method %s.%s must not return null";
        };
        Object[] array = new Object[n != 1 ? 3 : 2];
        switch (n) {
            default -> array[0] = "annotations";
            case 1 -> array[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        }
        switch (n) {
            default -> array[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
            case 1 -> array[1] = "getAnnotations";
        }
        switch (n) {
            default -> array[2] = "<init>";
            case 1 -> {
            }
        }

        String result = String.format(message, array);

        switch (n) {
            default -> throw new IllegalArgumentException(result);
            case 1 -> throw new IllegalStateException(result);
        }
    }

    public AbstractTypeHolder(Object value) {
        this.defaultValues = value;
    }

    @Override
    public void onTypeParameter(constants.ClassLiteral classLiteral) {
    }

    @Override
    public void addString(Object object) {
        // Non-string values are skipped, so the list only ever holds strings, which the String
        // array copy in visitEnd relies on.
        if (object instanceof String s)
            ((ArrayList) defaultValues).add(s);
    }

    @Override
    public visitors.ArgumentVisitor resolveClassId(naming.ClassId classId) {
        return null;
    }

    @Override
    public Annotations getAnnotations() {
        Annotations value = (Annotations) defaultValues;
        if (value == null) {
            AbstractTypeHolder.cannotCallTo2(1);
            // Never reached, because the helper always throws; it lets the compiler see that the
            // method ends here.
            throw null;
        }
        return value;
    }

    public void offerBounded(Poolable value) {
        ArrayDeque deque = (ArrayDeque) defaultValues;
        // Caps the deque at 20 entries; once it is full, further values are dropped rather than
        // queued.
        if (deque.size() < 20) {
            deque.offer(value);
        }
    }

    @Override
    public void recordNestedClass(naming.ClassId nested, naming.Name scope) {
    }

    @Override
    public void visitEnd() {
        // Passes every collected string to the subclass in insertion order.
        setValues((String[]) ((ArrayList) defaultValues).toArray(new String[0]));
    }

    @Override
    public Loader createAnnotationVisitor(LoaderRegistry location) {
        return new DelegatingLoader((LoaderDelegate) defaultValues, 2);
    }

    public abstract void setValues(String[] value);

    @Override
    public KotlinType getType() {
        KotlinType type = (KotlinType) defaultValues;
        if (type == null) {
            AbstractTypeHolder.cannotCallTo(1);
            throw null;
        }
        return type;
    }

    public AbstractTypeHolder(KotlinType type) {
        if (type == null) {
            AbstractTypeHolder.cannotCallTo(0);
            throw null;
        } else {
            this.defaultValues = type;
        }
    }

    public AbstractTypeHolder(Annotations annotations) {
        if (annotations == null) {
            AbstractTypeHolder.cannotCallTo2(0);
            throw null;
        } else {
            this.defaultValues = annotations;
        }
    }

    /**
     * Kind 4 sets up the string list for addString and visitEnd; any other kind sets up the deque
     * that offerBounded fills, sized to its 20-entry cap.
     */
    public AbstractTypeHolder(int kind) {
        switch (kind) {
            case 4:
                this.defaultValues = new ArrayList<>();
                return;
            default:
                {
                    // Reading the field makes sure Utils is initialized first.
                    char[] chars = Utils.CHARS;
                    this.defaultValues = new ArrayDeque(20);
                    return;
                }
        }
    }
}
