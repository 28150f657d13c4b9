// Stand-in for androidx.core NestedScrollingParent3 (obfuscated name): a parent that takes part in typed nested scrolling.
package i0;

import android.view.View;

public interface s_2 {
    boolean onStartNestedScroll(View child, View target, int axes, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
}
