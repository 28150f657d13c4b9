// Stand-in for Fresco CloseableReference (obfuscated name): a shared, counted reference that closes its value when the last holder lets go.
package m5;

import java.io.Closeable;
import java.io.IOException;

public final class b_2<T extends Closeable> implements Closeable {
    private static final class Shared<T extends Closeable> {
        final T value;
        int count = 1;

        Shared(T value) {
            this.value = value;
        }
    }

    private final Shared<T> shared;
    private boolean closed;

    private b_2(Shared<T> shared) {
        this.shared = shared;
    }

    public static <T extends Closeable> b_2<T> of(T value) {
        return value == null ? null : new b_2<>(new Shared<>(value));
    }

    /** The value; the reference must be open. */
    public synchronized T i() {
        if (closed) throw new IllegalStateException("reference closed");
        return shared.value;
    }

    /** A new reference to the same value. */
    public synchronized b_2<T> c_4() {
        if (closed) throw new IllegalStateException("reference closed");
        synchronized (shared) {
            shared.count++;
        }
        return new b_2<>(shared);
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        boolean last;
        synchronized (shared) {
            last = --shared.count == 0;
        }
        if (last) {
            try {
                shared.value.close();
            } catch (IOException ignored) {
                // a value that fails to close is dropped all the same
            }
        }
    }

    /** isValid(ref) */
    public static boolean l(b_2<?> ref) {
        return ref != null && ref.isValid();
    }

    /** closeSafely(ref) */
    public static void h(b_2<?> ref) {
        if (ref != null) ref.close();
    }
}
