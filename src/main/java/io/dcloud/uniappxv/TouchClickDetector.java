/*
 * Turns raw touch events into clicks for a view. A press starts only when the down event lands
 * inside the visible view's on-screen bounds. The up event performs a click if the finger moved no
 * more than the system touch slop on either axis. The return value says whether the gesture is
 * being handled.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class TouchClickDetector {
    public final int touchSlop;
    public boolean pressed;
    public float downX;
    public float downY;

    public TouchClickDetector(Context context) {
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final boolean handleTouch(MotionEvent event, View view) {
        // A null view clears any press and declines the event.
        if (view == null) {
            pressed = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                // Bounds and event position both use screen coordinates, so they can be compared
                // directly.
                view.getLocationOnScreen(location);
                Rect bounds = new Rect(
                        location[0],
                        location[1],
                        location[0] + view.getWidth(),
                        location[1] + view.getHeight());
                pressed = view.getVisibility() == View.VISIBLE
                        && bounds.contains((int) event.getRawX(), (int) event.getRawY());
                downX = event.getRawX();
                downY = event.getRawY();
                return pressed;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports whether a press was active, then clears it.
                boolean consumed = pressed;
                pressed = false;
                return consumed;
            case MotionEvent.ACTION_UP:
                if (!pressed) {
                    return false;
                }
                // Each axis is checked on its own. For example, with a slop of 24, a move of 20
                // right and 20 down still clicks.
                boolean clicked = Math.abs(event.getRawX() - downX) <= touchSlop
                        && Math.abs(event.getRawY() - downY) <= touchSlop;
                pressed = false;
                if (clicked) {
                    view.performClick();
                }
                // The up event is consumed even when the movement exceeded the slop and no click
                // fires.
                return true;
            default:
                // Moves and other actions are claimed only while a press is active.
                return pressed;
        }
    }
}
