// Stand-in for androidx.collection ArrayMap (obfuscated name): a map.
package n;

import java.util.HashMap;

public class f_2<K, V> extends HashMap<K, V> {
}
