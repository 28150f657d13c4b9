// Stand-in for androidx.constraintlayout ConstraintLayout: lays children out by side-to-side constraints.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public int startToStart = UNSET, startToEnd = UNSET, endToStart = UNSET, endToEnd = UNSET;
        public int topToTop = UNSET, topToBottom = UNSET, bottomToTop = UNSET, bottomToBottom = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams p = (LayoutParams) source;
                startToStart = p.startToStart; startToEnd = p.startToEnd; endToStart = p.endToStart; endToEnd = p.endToEnd;
                topToTop = p.topToTop; topToBottom = p.topToBottom; bottomToTop = p.bottomToTop; bottomToBottom = p.bottomToBottom;
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    // Resolved frame of each child: left, top, right, bottom (Integer.MIN_VALUE while unknown).
    private int[][] frames = new int[0][];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        int n = getChildCount();
        frames = new int[n][];
        for (int i = 0; i < n; i++) {
            frames[i] = new int[] {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        }
        // Each pass places the children whose anchors are known; chains of n children need n passes.
        for (int pass = 0; pass <= n; pass++) {
            boolean changed = false;
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                ViewGroup.LayoutParams raw = child.getLayoutParams();
                LayoutParams lp = raw instanceof LayoutParams ? (LayoutParams) raw : new LayoutParams(raw);
                if (frames[i][0] == Integer.MIN_VALUE) {
                    changed |= resolve(child, lp, i, true, width, widthMeasureSpec);
                }
                if (frames[i][1] == Integer.MIN_VALUE) {
                    changed |= resolve(child, lp, i, false, height, heightMeasureSpec);
                }
            }
            if (!changed) break;
        }
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int[] f = frames[i];
            if (f[0] == Integer.MIN_VALUE) { f[0] = 0; f[2] = child.getMeasuredWidth(); }
            if (f[1] == Integer.MIN_VALUE) { f[1] = 0; f[3] = child.getMeasuredHeight(); }
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, f[2] - f[0]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, f[3] - f[1]), MeasureSpec.EXACTLY));
        }
        // The layout takes the whole size its spec offers, or 0 when unspecified, never the size
        // of its children; ConstraintLayout with wrap_content shrinks to its content.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Position of a side of a sibling (or the parent), or MIN_VALUE while it is not known. */
    private int anchor(int id, boolean end, boolean horizontal, int parentSize) {
        if (id == LayoutParams.UNSET) return Integer.MIN_VALUE;
        if (id == LayoutParams.PARENT_ID) return end ? parentSize : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getId() == id) {
                // A constraint to a GONE sibling never resolves here, so that axis ends up at 0
                // with the child's last measured size; ConstraintLayout instead collapses a gone
                // view to a point that stays usable as an anchor.
                if (v.getVisibility() == GONE) return Integer.MIN_VALUE;
                return frames[i][(horizontal ? 0 : 1) + (end ? 2 : 0)];
            }
        }
        return Integer.MIN_VALUE;
    }

    private boolean resolve(View child, LayoutParams lp, int index, boolean horizontal, int parentSize, int parentSpec) {
        int startTo = horizontal ? (lp.startToStart != LayoutParams.UNSET ? lp.startToStart : lp.startToEnd)
                : (lp.topToTop != LayoutParams.UNSET ? lp.topToTop : lp.topToBottom);
        boolean startToEnd = horizontal ? lp.startToStart == LayoutParams.UNSET : lp.topToTop == LayoutParams.UNSET;
        int endTo = horizontal ? (lp.endToEnd != LayoutParams.UNSET ? lp.endToEnd : lp.endToStart)
                : (lp.bottomToBottom != LayoutParams.UNSET ? lp.bottomToBottom : lp.bottomToTop);
        boolean endToEnd = horizontal ? lp.endToEnd != LayoutParams.UNSET : lp.bottomToBottom != LayoutParams.UNSET;
        // Start and end always take the left and right margins and run left to right;
        // ConstraintLayout mirrors them in right-to-left layouts.
        int startMargin = horizontal ? lp.leftMargin : lp.topMargin;
        int endMargin = horizontal ? lp.rightMargin : lp.bottomMargin;
        int a = anchor(startTo, startToEnd, horizontal, parentSize);
        int b = anchor(endTo, endToEnd, horizontal, parentSize);
        if (startTo != LayoutParams.UNSET && a == Integer.MIN_VALUE) return false;
        if (endTo != LayoutParams.UNSET && b == Integer.MIN_VALUE) return false;
        if (a != Integer.MIN_VALUE) a += startMargin;
        if (b != Integer.MIN_VALUE) b -= endMargin;
        int wanted = horizontal ? lp.width : lp.height;
        int size;
        if (wanted == 0 && a != Integer.MIN_VALUE && b != Integer.MIN_VALUE) {
            size = Math.max(0, b - a);
        } else if (wanted == LayoutParams.MATCH_PARENT) {
            size = Math.max(0, parentSize - startMargin - endMargin);
            if (a == Integer.MIN_VALUE && b == Integer.MIN_VALUE) a = startMargin;
        } else if (wanted > 0) {
            size = wanted;
        } else {
            int spec = getChildMeasureSpec(parentSpec, 0, LayoutParams.WRAP_CONTENT);
            if (horizontal) {
                child.measure(spec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                size = child.getMeasuredWidth();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, frames[index][2] - frames[index][0]), MeasureSpec.EXACTLY), spec);
                size = child.getMeasuredHeight();
            }
        }
        int start;
        if (a != Integer.MIN_VALUE && b != Integer.MIN_VALUE) {
            // Always centres the child between its two anchors: there is no bias field here,
            // unlike ConstraintLayout, whose horizontalBias and verticalBias move the view along
            // that span.
            start = a + (b - a - size) / 2;
        } else if (a != Integer.MIN_VALUE) {
            start = a;
        } else if (b != Integer.MIN_VALUE) {
            start = b - size;
        } else {
            start = startMargin;
        }
        int k = horizontal ? 0 : 1;
        frames[index][k] = start;
        frames[index][k + 2] = start + size;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int[] f = frames[i];
            child.layout(f[0], f[1], f[2], f[3]);
        }
    }
}
