// Stand-in for Fresco's obfuscated drawee-controller factory settings: the custom drawable factories.
package z6;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    /** Drawable factories asked first, in order. */
    public final List<d7.a_2> a = new ArrayList<>();
}
