/*
 * Mutable state pairing a MatrixTouchDispatcher with the chosen target view and the HierarchyMode
 * used to reach it.
 */
package io.dcloud.uniappxv;

import android.view.View;

public final class TouchSession {

    public final MatrixTouchDispatcher dispatcher;
    public boolean hasTarget;

    public View targetView;

    public HierarchyMode targetMode = HierarchyMode.Hierarchy;

    public TouchSession(MatrixTouchDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Restores the same values the field initializers give a new session: no view, Hierarchy mode
     * and no target.
     */
    public final void reset() {
        this.targetView = null;
        this.targetMode = HierarchyMode.Hierarchy;
        this.hasTarget = false;
    }
}
