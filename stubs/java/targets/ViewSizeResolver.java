// Stand-in for Glide's ViewTarget.SizeDeterminer (renamed in the tree): works out the size a view will show an image at.
package targets;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import java.util.ArrayList;

public class ViewSizeResolver {
    /** The size is unknown until layout. */
    public static final int PENDING = 0;
    /** Use the image's own size. */
    public static final int ORIGINAL = Integer.MIN_VALUE;

    public final View view;
    public final ArrayList<SizeCallback> callbacks = new ArrayList<>();
    public ViewTreeObserver.OnPreDrawListener layoutListener;

    public ViewSizeResolver(View view) {
        this.view = view;
    }

    /**
     * The size for one dimension: a fixed layout size less padding, else the laid-out view size less padding,
     * else ORIGINAL for wrap_content once laid out, else PENDING.
     */
    public int resolveDimension(int viewSize, int paramSize, int paddingSize) {
        int fromParams = paramSize - paddingSize;
        if (fromParams > 0) return fromParams;
        int fromView = viewSize - paddingSize;
        if (fromView > 0) return fromView;
        if (!view.isLayoutRequested() && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) return ORIGINAL;
        return PENDING;
    }
}
