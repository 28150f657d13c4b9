// Stand-in for Fresco's bitmap memory cache (the pipeline's d): decoded images by request key, least recently used dropped first.
package z6;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private final int maxBytes;
    private int bytes;
    private final LinkedHashMap<d5.d_2, m5.b_2<e7.c_2>> entries = new LinkedHashMap<>(16, 0.75f, true);

    public MemoryCache(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** A new reference to the cached image, or null. */
    public synchronized m5.b_2<e7.c_2> get(Object key) {
        m5.b_2<e7.c_2> ref = entries.get(key);
        return m5.b_2.l(ref) ? ref.c_4() : null;
    }

    public synchronized void put(d5.d_2 key, m5.b_2<e7.c_2> ref) {
        m5.b_2<e7.c_2> old = entries.put(key, ref.c_4());
        if (old != null) {
            bytes -= old.i().getSizeInBytes();
            old.close();
        }
        bytes += ref.i().getSizeInBytes();
        while (bytes > maxBytes && entries.size() > 1) {
            Map.Entry<d5.d_2, m5.b_2<e7.c_2>> eldest = entries.entrySet().iterator().next();
            bytes -= eldest.getValue().i().getSizeInBytes();
            eldest.getValue().close();
            entries.remove(eldest.getKey());
        }
    }
}
