// Stand-in for Fresco DrawableFactory (obfuscated name): makes a drawable for the decoded images it supports.
package d7;

import android.graphics.drawable.Drawable;

public interface a_2 {
    boolean supportsImageType(e7.c_2 image);

    Drawable createDrawable(e7.c_2 image);
}
