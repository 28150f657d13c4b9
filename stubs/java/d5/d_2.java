// Stand-in for Fresco SimpleCacheKey (obfuscated name): a cache key made of one string.
package d5;

public class d_2 {
    public final String key;

    public d_2(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d_2 && ((d_2) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
