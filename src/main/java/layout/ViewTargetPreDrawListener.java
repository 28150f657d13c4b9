/*
 * Runs one of two pre-draw jobs, chosen by constructor. The CoordinatorLayout form reports child
 * changes before each draw. The ViewSizeResolver form works out the view's size from its current
 * size, its layout params and its padding. When both dimensions are usable, it hands them once to
 * every waiting callback and then detaches itself. Both forms return true, so drawing is never
 * cancelled.
 */
package layout;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import request.ImageRequest;
import targets.SizeCallback;
import targets.ViewSizeResolver;

/**
 * mode 0：绘制前通知 {@link CoordinatorLayout} 子视图变化；
 * mode 1：绘制前为弱引用的目标计算尺寸并回调。
 */
public final class ViewTargetPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final Object target;
    public final int mode;

    public ViewTargetPreDrawListener(CoordinatorLayout coordinatorLayout) {
        this.mode = 0;
        this.target = coordinatorLayout;
    }

    public ViewTargetPreDrawListener(ViewSizeResolver viewTarget) {
        this.mode = 1;
        // Held weakly, so this listener does not keep the resolver alive. If the resolver has been
        // collected, each pre-draw does nothing.
        this.target = new WeakReference<>(viewTarget);
    }

    @Override
    public final boolean onPreDraw() {
        switch (mode) {
            case 0:
                ((CoordinatorLayout) target).onChildViewsChanged(0);
                return true;
            default:
                ViewSizeResolver viewTarget;
                // Level 2 is Log.VERBOSE.
                if (Log.isLoggable("ViewTarget", 2)) {
                    Log.v("ViewTarget", "OnGlobalLayoutListener called attachStateListener=" + this);
                }
                viewTarget = ((WeakReference<ViewSizeResolver>) target).get();
                if (viewTarget != null) {
                    ArrayList cbs = viewTarget.callbacks;
                    View view = viewTarget.view;
                    if (!cbs.isEmpty()) {
                        // Padding totals are passed to resolveDimension together with the current
                        // size and the layout-params size; missing layout params count as 0.
                        int targetWidth = view.getPaddingLeft() + view.getPaddingRight();
                        int targetHeight = view.getPaddingTop() + view.getPaddingBottom();
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        int layoutWidth = lp != null ? lp.width : 0;
                        int width = viewTarget.resolveDimension(view.getWidth(), layoutWidth, targetWidth);
                        ViewGroup.LayoutParams lp2 = view.getLayoutParams();
                        int layoutHeight = lp2 != null ? lp2.height : 0;
                        int height = viewTarget.resolveDimension(view.getHeight(), layoutHeight, targetHeight);

                        // A size is accepted only when it is positive or exactly
                        // Integer.MIN_VALUE. Otherwise nothing changes and the check runs again on
                        // the next pre-draw.
                        if (width > 0 || width == Integer.MIN_VALUE) {
                            if (height > 0 || height == Integer.MIN_VALUE) {
                                // Callbacks are called on a copy, so the loop is not affected by
                                // the list changing while it runs. Each callback is cast to
                                // ImageRequest.
                                ArrayList it = new ArrayList(cbs);
                                Iterator<SizeCallback> iterator = it.iterator();
                                while (iterator.hasNext()) {
                                    SizeCallback callback = iterator.next();
                                    ((ImageRequest) callback).onSizeReady(width, height);
                                }

                                ViewTreeObserver observer = view.getViewTreeObserver();
                                // removeOnPreDrawListener on a dead observer throws, so removal is
                                // skipped in that case.
                                if (observer.isAlive()) {
                                    observer.removeOnPreDrawListener(viewTarget.layoutListener);
                                }

                                // Clearing the listener and the callback list makes sure each size
                                // is delivered once.
                                viewTarget.layoutListener = null;
                                cbs.clear();
                            }
                        }
                    }
                }
                return true;
        }
    }
}
