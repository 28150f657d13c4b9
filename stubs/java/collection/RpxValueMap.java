// Stand-in for androidx.collection SparseArrayCompat under the name ElementView uses; the same type as n.l_2.
package collection;

public class RpxValueMap extends n.l_2<Object> {
    public static final Object DELETED = n.l_2.f;

    public int getMapSize() {
        return c;
    }

    public int[] getKeys() {
        return e;
    }

    public Object[] getValues() {
        return d;
    }

    public boolean getGarbage() {
        return b;
    }

    public void setGarbage(boolean garbage) {
        b = garbage;
    }

    public void put(int key, Object value) {
        e(key, value);
    }

    public int size() {
        return f();
    }

    public void clear() {
        b();
    }
}
