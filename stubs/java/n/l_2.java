// Stand-in for androidx.collection SparseArrayCompat (obfuscated name): int keys kept sorted, removed slots marked and compacted later.
package n;

import java.util.Arrays;

public class l_2<E> {
    /** Marks a removed slot. */
    public static final Object f = new Object();

    /** Removed slots wait to be compacted. */
    public boolean b;
    /** Number of slots in use. */
    public int c;
    /** Values, by slot. */
    public Object[] d;
    /** Sorted keys, by slot. */
    public int[] e;

    public l_2() {
        this(10);
    }

    public l_2(int initialCapacity) {
        int capacity = Math.max(initialCapacity, 1);
        e = new int[capacity];
        d = new Object[capacity];
    }

    private void gc() {
        int n = c;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object value = d[i];
            if (value != f) {
                if (i != o) {
                    e[o] = e[i];
                    d[o] = value;
                    d[i] = null;
                }
                o++;
            }
        }
        b = false;
        c = o;
    }

    /** put */
    public void e(int key, E value) {
        int i = h_2.a(e, key, c);
        if (i >= 0) {
            d[i] = value;
            return;
        }
        i = ~i;
        if (i < c && d[i] == f) {
            e[i] = key;
            d[i] = value;
            return;
        }
        if (b && c >= e.length) {
            gc();
            i = ~h_2.a(e, key, c);
        }
        if (c >= e.length) {
            int capacity = e.length * 2;
            e = Arrays.copyOf(e, capacity);
            d = Arrays.copyOf(d, capacity);
        }
        System.arraycopy(e, i, e, i + 1, c - i);
        System.arraycopy(d, i, d, i + 1, c - i);
        e[i] = key;
        d[i] = value;
        c++;
    }

    /** size */
    public int f() {
        if (b) gc();
        return c;
    }

    /** keyAt */
    public int d(int index) {
        if (b) gc();
        return e[index];
    }

    /** valueAt */
    @SuppressWarnings("unchecked")
    public E g(int index) {
        if (b) gc();
        return (E) d[index];
    }

    /** clear */
    public void b() {
        Arrays.fill(d, 0, c, null);
        c = 0;
        b = false;
    }
}
