// Stand-in for Fresco CloseableImage (obfuscated name): a decoded image that frees its memory on close.
package e7;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public abstract class c_2 extends image.CloseableImage implements Closeable, f_2 {
    private final Map<String, Object> extras = new HashMap<>();

    public f_2 getImageInfo() {
        return this;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    public abstract int getSizeInBytes();

    @Override
    public abstract void close();
}
