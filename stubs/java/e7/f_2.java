// Stand-in for Fresco ImageInfo (obfuscated name): size and extras of a decoded image.
package e7;

import java.util.Map;

public interface f_2 {
    int getWidth();

    int getHeight();

    Map<String, Object> getExtras();
}
