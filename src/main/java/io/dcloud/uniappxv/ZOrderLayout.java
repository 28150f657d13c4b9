/*
 * Lays out children like a FrameLayout but draws them in the order of a list sorted with
 * ZIndexComparator rather than in insertion order. Each add or remove rebuilds that list, and
 * getChildDrawingOrder maps each draw position to the child's real index. Adding a ViewGroup child
 * that does not clip its children also turns off this layout's clipping, and OverflowLayer
 * children are told when they join or leave.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.collections.CollectionsKt;
import views.ChildIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ZOrderLayout extends FrameLayout {
    /**
     * Child views in draw order; it must match the current children one to one, which both the add
     * and remove hooks keep true.
     */
    public List<View> children;

    public ZOrderLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
        children = new ArrayList();
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int index) {
        // Draw position i paints the view at children[i], e.g. if the list is [B, A] for children
        // added as A then B, position 0 returns index 1, so B is drawn first, beneath A.
        return indexOfChild((View) children.get(index));
    }

    @Override
    public final void onViewAdded(View view) {
        // A child that lets its content overflow would still be clipped by this layout's bounds
        // and padding, so both kinds of clipping are turned off here.
        if (view instanceof ViewGroup && !((ViewGroup) view).getClipChildren()) {
            setClipChildren(false);
            setClipToPadding(false);
        }

        super.onViewAdded(view);
        OverflowLayer overflowLayer = view instanceof OverflowLayer ? (OverflowLayer) view : null;

        if (overflowLayer != null) {
            overflowLayer.addOverflowChild(this);
        }

        // Rebuilt after super.onViewAdded, when the new child is already in the group, so it is
        // included; sortedWith returns a new list and keeps children that compare equal in their
        // collected order.
        Collection destination = new ArrayList();
        Iterator iterator = new ChildIterator(this, 0);
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }

        List lists = (List) destination;
        this.children = CollectionsKt.sortedWith(lists, new ZIndexComparator());
    }

    @Override
    public final void onViewRemoved(View view) {
        OverflowLayer overflowLayer=null;

        if (view instanceof OverflowLayer) {
            overflowLayer = (OverflowLayer) view;
        }
        if (overflowLayer != null) {
            overflowLayer.removeOverflowChild(this);
        }

        // The list is rebuilt after super.onViewRemoved, once the child has left the group, so
        // draw positions never point at the removed view.
        super.onViewRemoved(view);

        Collection destination;
        destination = new ArrayList();

        Iterator it = new ChildIterator(this, 0);
        while (it.hasNext()) {
            Object element = it.next();
            destination.add(element);
        }
        List lists = (List) destination;
        this.children = CollectionsKt.sortedWith(lists, new ZIndexComparator());
    }

}
