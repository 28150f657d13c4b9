// Stand-in for androidx.constraintlayout ConstraintSet: copies, edits and applies the constraints of a ConstraintLayout's children.
package androidx.constraintlayout.widget;

import android.view.View;
import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int UNSET = -1;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;

    private final Map<Integer, ConstraintLayout.LayoutParams> constraints = new HashMap<>();

    private ConstraintLayout.LayoutParams get(int id) {
        ConstraintLayout.LayoutParams p = constraints.get(id);
        if (p == null) {
            p = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            constraints.put(id, p);
        }
        return p;
    }

    public void clone(ConstraintLayout layout) {
        constraints.clear();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() == View.NO_ID) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            constraints.put(child.getId(), new ConstraintLayout.LayoutParams(child.getLayoutParams()));
        }
    }

    public void constrainWidth(int viewId, int width) {
        get(viewId).width = width;
    }

    public void constrainHeight(int viewId, int height) {
        get(viewId).height = height;
    }

    public void clear(int viewId, int anchor) {
        ConstraintLayout.LayoutParams p = get(viewId);
        switch (anchor) {
            case LEFT: case START: p.startToStart = UNSET; p.startToEnd = UNSET; break;
            case RIGHT: case END: p.endToStart = UNSET; p.endToEnd = UNSET; break;
            case TOP: p.topToTop = UNSET; p.topToBottom = UNSET; break;
            case BOTTOM: p.bottomToTop = UNSET; p.bottomToBottom = UNSET; break;
            default: throw new IllegalArgumentException("unknown constraint");
        }
    }

    public void connect(int startId, int startSide, int endId, int endSide) {
        ConstraintLayout.LayoutParams p = get(startId);
        // Any end side other than END, RIGHT or BOTTOM counts as a start side, so connect(a, TOP,
        // b, LEFT) sets topToTop; ConstraintSet throws IllegalArgumentException for such
        // mismatched pairs.
        boolean toEnd = endSide == END || endSide == RIGHT || endSide == BOTTOM;
        switch (startSide) {
            // LEFT is stored as START and RIGHT as END, while ConstraintSet keeps leftToLeft,
            // leftToRight and the like apart from the start and end constraints.
            case LEFT: case START:
                clear(startId, START);
                if (toEnd) p.startToEnd = endId; else p.startToStart = endId;
                break;
            case RIGHT: case END:
                clear(startId, END);
                if (toEnd) p.endToEnd = endId; else p.endToStart = endId;
                break;
            case TOP:
                clear(startId, TOP);
                if (toEnd) p.topToBottom = endId; else p.topToTop = endId;
                break;
            case BOTTOM:
                clear(startId, BOTTOM);
                if (toEnd) p.bottomToBottom = endId; else p.bottomToTop = endId;
                break;
            default:
                throw new IllegalArgumentException("unknown constraint");
        }
    }

    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ConstraintLayout.LayoutParams p = constraints.get(child.getId());
            if (p != null) {
                ConstraintLayout.LayoutParams copy = new ConstraintLayout.LayoutParams(p);
                copy.setMargins(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
                child.setLayoutParams(copy);
            }
        }
        layout.requestLayout();
    }
}
