// Stand-in for Fresco SimpleDraweeView under the name TabItemView uses; the same type as e6.d_2.
package draweeview;

import android.content.Context;
import android.util.AttributeSet;

public class DraweeImageView extends e6.d_2 {
    public DraweeImageView(Context context) {
        super(context);
    }

    public DraweeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
