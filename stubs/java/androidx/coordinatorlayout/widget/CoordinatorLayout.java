// Stand-in for androidx CoordinatorLayout: a FrameLayout with the behavior-lookup constants; no behaviors are attached, so child changes only redraw.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.lang.reflect.Constructor;
import java.util.Map;

public class CoordinatorLayout extends FrameLayout {
    public static final String WIDGET_PACKAGE_NAME = "androidx.coordinatorlayout.widget";
    public static final Class<?>[] CONSTRUCTOR_PARAMS = {Context.class, AttributeSet.class};
    public static final ThreadLocal<Map<String, Constructor<?>>> sConstructors = new ThreadLocal<>();

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onChildViewsChanged(int type) {
        invalidate();
    }
}
