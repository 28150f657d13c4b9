// Stand-in for R8-outlined Kotlin helpers homed here by the tree: coerceIn, closeFinally and a lazy delegate.
package com.facebook.imagepipeline.nativecode;

import java.io.Closeable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class c_2 {
    private c_2() {}

    private static IllegalArgumentException emptyRange(Object min, Object max) {
        return new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
    }

    /** coerceIn for ints */
    public static int l(int value, int min, int max) {
        if (min > max) throw emptyRange(min, max);
        return value < min ? min : Math.min(value, max);
    }

    /** coerceIn for floats */
    public static float k(float value, float min, float max) {
        if (min > max) throw emptyRange(min, max);
        return value < min ? min : Math.min(value, max);
    }

    /** coerceIn for longs */
    public static long m(long value, long min, long max) {
        if (min > max) throw emptyRange(min, max);
        return value < min ? min : Math.min(value, max);
    }

    /** closeFinally: closes after a failure, keeping the first failure. */
    public static void j(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        if (cause == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /** A lazily computed value (the initial value is not kept). */
    public static <T> Lazy<T> u(T initial, Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }
}
