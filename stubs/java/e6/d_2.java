// Stand-in for Fresco SimpleDraweeView (obfuscated name): a drawee view with its hierarchy.
package e6;

import android.content.Context;
import android.util.AttributeSet;

public class d_2 extends c_2 {
    private final c6.a_2 hierarchy = new hierarchy.DraweeHierarchyHolder(this);

    public d_2(Context context) {
        super(context);
    }

    public d_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c6.a_2 getHierarchy() {
        return hierarchy;
    }
}
