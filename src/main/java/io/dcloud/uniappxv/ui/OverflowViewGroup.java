/*
 * Hosts two kinds of children in one ViewGroup: ordinary Android views, and NativeView nodes that
 * either own an Android view or draw themselves straight onto the canvas. Once the render node
 * count is positive, dispatchDraw uses drawOrderedChildren, which merges both kinds into one
 * cached list sorted by a comparator chain and rebuilds it only after childOrderDirty is set.
 * Non-node Android children are counted in flatLayoutState and are measured at the content size,
 * which is layoutSize minus the render insets. Their layout requests are gathered into
 * DeferredLayoutState and run on the next animation frame. The class also keeps the overflow clip
 * state, a skew matrix and transform, and an optional backdrop blur drawer whose capture is
 * rescheduled whenever geometry changes.
 */
package io.dcloud.uniappxv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import io.dcloud.uniappxv.BackdropBlurDrawer;
import io.dcloud.uniappxv.BackdropTarget;
import io.dcloud.uniappxv.BitmapCanvas;
import io.dcloud.uniappxv.BoundsListener;
import io.dcloud.uniappxv.ChildDrawingOrder;
import io.dcloud.uniappxv.DeferredLayoutState;
import io.dcloud.uniappxv.DrawableUtils;
import io.dcloud.uniappxv.FallbackComparator;
import io.dcloud.uniappxv.LogicalDrawOwner;
import io.dcloud.uniappxv.ByFieldComparator;
import io.dcloud.uniappxv.ListenerMarker;
import io.dcloud.uniappxv.MarkerInterface2;
import io.dcloud.uniappxv.FlattenableOverflowGroup;
import io.dcloud.uniappxv.MixedChildDrawEntry;
import io.dcloud.uniappxv.NativeView;
import io.dcloud.uniappxv.NativeViewMarkerA;
import io.dcloud.uniappxv.OverflowLayer;
import io.dcloud.uniappxv.PositionedLayoutParams;
import io.dcloud.uniappxv.RenderInsetsProvider;
import io.dcloud.uniappxv.RoundedBorderDrawable;
import io.dcloud.uniappxv.ThenByComparator;
import io.dcloud.uniappxv.TieBreakComparator;
import io.dcloud.uniappxv.TouchTrackingState;
import io.dcloud.uniappxv.TransformSpec;
import io.dcloud.uniappxv.TransformableView;
import io.dcloud.uniappxv.UniNativeLayout;
import io.dcloud.uniappxv.ViewContainer;
import io.dcloud.uniappxv.ViewMatrixUtils;
import io.dcloud.uniappxv.ViewUtils;
import io.dcloud.uniappxv.ui.scrollview.ScrollContainerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Sizing comes from setLayoutSize rather than from the parent's measure pass, and the render
 * insets shift children inside that size. The several dirty flags and cached maps are rebuilt
 * lazily when a draw or layout pass next reads them.
 */
public class OverflowViewGroup extends ViewGroup implements ViewContainer, OverflowLayer, ListenerMarker, TransformableView, BoundsListener, NativeViewMarkerA, RenderInsetsProvider, FlattenableOverflowGroup, BackdropTarget {
    public ViewContainer parentView;
    /**
     * Read-only view over pendingChildren, created together with it in insertChild, so later
     * inserts and removals show through it. It is null before the first insert and again after
     * destroy.
     */
    public List children;
    /**
     * Created lazily by setChildZIndex. Its map holds only non-zero per-view z-indexes, and
     * getChildDrawingOrder reads it.
     */
    public ChildDrawingOrder drawingOrderManager;
    /**
     * These four identity maps are scratch state for drawOrderedChildren. They are cleared and
     * refilled on every rebuild and compare views by reference, not by equals.
     */
    public IdentityHashMap nativeViewIndexMap;
    public IdentityHashMap nativeViewZIndexMap;
    public IdentityHashMap childIndexMap;
    public IdentityHashMap flattenedChildMap;
    /**
     * Backing list of node children in logical order. Its position decides each node's logical
     * index in the draw list.
     */
    public ArrayList pendingChildren;
    public UniNativeLayout layoutSize;
    public int zIndex;
    public List<WeakReference<ViewGroup>> weakOverflowChildren;
    /**
     * touchCount counts the non-node Android children, and lastMoveAllowed forces the next
     * layoutFlatChildren pass. The remaining fields cache the content size and insets from the
     * last pass.
     */
    public TouchTrackingState flatLayoutState;
    public boolean logicalFlatten;
    public UniNativeLayout rawFlatLayout;
    /**
     * Integer.MIN_VALUE means no parent origin has been applied yet, so the first comparison in a
     * flattening parent's onViewAdded always sees a mismatch.
     */
    public int appliedFlatFallbackParentLeft = Integer.MIN_VALUE;
    public int appliedFlatFallbackParentTop = Integer.MIN_VALUE;
    public WeakReference<ViewGroup> registeredOverflowParent;
    public WeakReference<ViewGroup> registeredOverflowAncestorTail;
    public boolean hasLocalOverflowClipRef;
    /**
     * Starts true so that the first ordered draw builds drawList.
     */
    public boolean childOrderDirty = true;
    public ArrayList drawList;
    /**
     * Kept at 0 or above. Any positive value sends dispatchDraw through drawOrderedChildren.
     */
    public int renderNodeCount;
    public ViewGroup realParentView;
    public boolean fixed;
    /**
     * Integer.MIN_VALUE means unset. Otherwise setOverflow stores only 0 or 1.
     */
    public int overflow = Integer.MIN_VALUE;
    public boolean pendingOverflowSync;
    /**
     * The render insets offset child positions and shrink the content area that children are
     * measured against.
     */
    public int renderInsetLeft;
    public int renderInsetTop;
    public int renderInsetRight;
    public int renderInsetBottom;
    public BackdropBlurDrawer backdropBlur;
    /**
     * These are distances in from each edge that bound the backdrop capture area, not absolute
     * coordinates.
     */
    public int clipLeft;
    public int clipTop;
    public int clipRight;
    public int clipBottom;
    public Matrix skewMatrix;
    public TransformSpec transformSpec;
    public DeferredLayoutState deferredLayoutState;

    public OverflowViewGroup(Context context) {
        super(context);
    }

    /**
     * Measures and lays out the children queued in {@code state}; retries on the next frame
     * while new requests keep arriving, up to three times in a row.
     */
    public static final void runDeferredLayout(OverflowViewGroup view, DeferredLayoutState state) {
        // Cleared first so that a retry, or a request that arrives after this run, can post the
        // callback again.
        state.scheduled = false;
        if (view.isAttachedToWindow()) {
            TouchTrackingState trackingState = view.flatLayoutState;
            // With no native children or no positive size, the method returns and leaves the
            // pending set and retryCount untouched.
            if ((trackingState != null ? trackingState.touchCount : 0) > 0 && view.hasPositiveSize()) {
                Set pending = state.pendingChildren;
                if (pending == null || pending.isEmpty()) {
                    state.retryCount = 0;
                    return;
                }

                // Pending children are moved into a reusable scratch set and the pending set is
                // emptied. Requests raised while measuring then collect in the empty set instead
                // of in the set being walked.
                Set scratch = state.scratchChildren;
                if (scratch == null) {
                    scratch = Collections.newSetFromMap(new IdentityHashMap());
                    state.scratchChildren = scratch;
                }

                scratch.clear();
                scratch.addAll(pending);
                pending.clear();
                // While running is true, onDescendantInvalidated and requestLayout only queue
                // requests and do not post. The rescan below picks those requests up.
                state.running = true;
                try {
                    view.measureRequestedChildren(scratch);
                } finally {
                    scratch.clear();
                    state.running = false;
                }

                // If the view was detached during measuring, all deferred state is dropped and
                // nothing is retried.
                if (!view.isAttachedToWindow()) {
                    view.cancelDeferredLayout();
                    return;
                }

                view.collectLayoutRequestedChildren();
                Collection remaining = state.pendingChildren;
                if (remaining != null && !remaining.isEmpty()) {
                    // Trace: three runs in a row each leave children pending. The count goes 1 and
                    // 2, and each time the run is rescheduled. On the third run it reaches 3, the
                    // leftovers are cleared and the count is reset.
                    if (++state.retryCount < 3) {
                        view.scheduleDeferredLayout();
                        return;
                    }

                    Set stale = state.pendingChildren;
                    if (stale != null) {
                        stale.clear();
                    }
                    state.retryCount = 0;
                    return;
                }

                state.retryCount = 0;
            }
        }
    }

    @Override
    public void setRenderNodeCount(int count) {
        // A negative count is stored as 0. A change marks the draw list dirty, because the ordered
        // path may now be used or left.
        if (this.renderNodeCount != count) {
            this.renderNodeCount = count < 0 ? 0 : count;
            this.childOrderDirty = true;
            this.invalidate();
        }
    }

    @Override
    public int getRenderNodeCount() {
        return this.renderNodeCount;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public final void reset() {
    }

    @Override
    public void destroy() {
        // 释放模糊引擎
        this.releaseBackdrop();
        // The blur drawer is released before the parent links and child lists are cleared.
        this.setParentView((ViewContainer)null);
        this.setRealParentView((ViewGroup)null);
        if (this.pendingChildren != null) {
            this.pendingChildren.clear();
        }

        this.children = null;
        this.drawList = null;
        this.nativeViewIndexMap = null;
        this.nativeViewZIndexMap = null;
        this.childIndexMap = null;
        this.flattenedChildMap = null;
        this.childOrderDirty = true;
        // Removes any posted layout callback, so that a frame after destroy does not measure
        // children.
        this.cancelDeferredLayout();
        this.flatLayoutState = null;
        this.setRawFlatLayout((UniNativeLayout)null);
        this.setLogicalFlatten(false);
        // Resetting to Integer.MIN_VALUE makes a flattening parent re-anchor this group if it is
        // added again.
        this.setAppliedFlatFallbackParentLeft(Integer.MIN_VALUE);
        this.setAppliedFlatFallbackParentTop(Integer.MIN_VALUE);
        this.transformSpec = null;
    }

    /**
     * layoutSize wins over the measured size when it is set. A zero or negative side returns
     * false, which blocks flat and deferred child layout.
     */
    public final boolean hasPositiveSize() {
        int width = this.layoutSize != null ? this.layoutSize.width : this.getMeasuredWidth();
        int height = this.layoutSize != null ? this.layoutSize.height : this.getMeasuredHeight();
        return width > 0 && height > 0;
    }

    @Override
    public final boolean isRealNativeView() {
        return true;
    }

    @Override
    public ViewGroup getImplView() {
        return this;
    }

    /** Lists a node child at index (an index outside 0..size appends); see ViewContainer.addChild. */
    @Override
    public final void insertChild(NativeView child, int index) {
        // The backing list and its read-only wrapper are created together, so getChildren stays in
        // step with every later insert.
        if (this.pendingChildren == null) {
            this.pendingChildren = new ArrayList();
            this.children = Collections.unmodifiableList(this.pendingChildren);
        }

        ArrayList list = this.pendingChildren;
        if (list != null) {
            // Example: on a 3-item list, index 3 appends at the end, and index 5 or -1 also
            // appends.
            if (index >= 0 && index <= list.size()) {
                list.add(index, child);
            } else {
                list.add(child);
            }

            this.childOrderDirty = true;
            this.invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // 重置旧状态
        OverflowLayer.super.resetClipState();

        // A return of -1 means no canvas state was saved, so restoreToCount is skipped in the
        // finally block.
        int saved = OverflowLayer.super.saveOverflowClip(canvas);
        try {
            if (this.getRenderNodeCount() > 0) {
                this.drawOrderedChildren(canvas);
            } else {
                super.dispatchDraw(canvas);
            }
        } finally {
            if (saved != -1) {
                canvas.restoreToCount(saved);
            }
        }
    }

    @Override
    public void setOverflow(int overflow) {
        // Normalizes the value. Integer.MIN_VALUE stays unset, 0 stays 0, and any other value
        // becomes 1, so 2 and 1 count as the same mode and do not reapply it.
        int childOverflow = Integer.MIN_VALUE;
        if (overflow != Integer.MIN_VALUE) {
            childOverflow = overflow != 0 ? 1 : 0;
        }

        if (this.overflow != childOverflow) {
            this.overflow = childOverflow;
            this.applyOverflowMode(childOverflow);
        }
    }

    @Override
    public void setPendingOverflowSync(boolean pending) {
        this.pendingOverflowSync = pending;
    }

    /**
     * Builds drawList only when childOrderDirty is set, then draws every entry. Node entries draw
     * themselves at their layout origin, and Android views go through drawChild.
     */
    public final void drawOrderedChildren(Canvas canvas) {
        if (this.childOrderDirty) {
            List virtualChildren = this.getChildren();
            if (virtualChildren == null) {
                virtualChildren = CollectionsKt.emptyList();
            }

            ArrayList items = this.drawList;
            if (items == null) {
                items = new ArrayList();
                this.drawList = items;
            }

            items.clear();
            // With no Android children, only nodes that are neither real native views nor
            // displayed get entries: (z-index, logical index, kind 0, physical -1, no view, node).
            if (this.getChildCount() == 0) {
                int index = 0;

                for(Iterator iterator = virtualChildren.iterator(); iterator.hasNext(); ++index) {
                    Object element = iterator.next();
                    // The index can only go negative by int wraparound, which the Kotlin helper
                    // turns into an exception.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    NativeView childView = (NativeView)element;
                    if (!childView.isRealNativeView() && !childView.isDisplayed()) {
                        if (childView instanceof MarkerInterface2) {
                            MarkerInterface2 marker = (MarkerInterface2) childView;
                        }
                        int childZIndex = childView.getZIndex();
                        items.add(new MixedChildDrawEntry(childZIndex, index, 0, -1, (View)null, childView));
                    }
                }

                // 遍历虚拟子节点，检查是否有任何一个 zIndex != 0
                int virtualSize = virtualChildren.size();
                boolean hasNonZeroZIndexVirtual = false;
                // The scan covers every node child, including those that got no entry, so one
                // displayed node with a non-zero z-index is enough to trigger a sort.
                for (int vi = 0; vi < virtualSize; ++vi) {
                    Object nodeObj = virtualChildren.get(vi);
                    if (((NativeView) nodeObj).getZIndex() != 0) {
                        hasNonZeroZIndexVirtual = true;
                        break;
                    }
                }

                // 只有当虚拟节点中存在非零 zIndex 且列表大小大于 1 时，才进行排序
                if (hasNonZeroZIndexVirtual && items.size() > 1) {
                    ByFieldComparator base = new ByFieldComparator();
                    FallbackComparator fallback = new FallbackComparator(base);
                    ThenByComparator thenBy = new ThenByComparator(fallback);
                    TieBreakComparator comparator = new TieBreakComparator(thenBy);
                    CollectionsKt.sortWith(items, comparator);
                }
            } else {
                // With Android children present, each node's logical index and z-index are mapped
                // onto the Android views that stand for it, so native and drawn content sort
                // together.
                IdentityHashMap nativeViewIndexMap = this.nativeViewIndexMap;
                if (nativeViewIndexMap == null) {
                    nativeViewIndexMap = new IdentityHashMap();
                    this.nativeViewIndexMap = nativeViewIndexMap;
                }

                IdentityHashMap nativeViewZIndexMap = this.nativeViewZIndexMap;
                if (nativeViewZIndexMap == null) {
                    nativeViewZIndexMap = new IdentityHashMap();
                    this.nativeViewZIndexMap = nativeViewZIndexMap;
                }

                IdentityHashMap childIndexMap = this.childIndexMap;
                if (childIndexMap == null) {
                    childIndexMap = new IdentityHashMap();
                    this.childIndexMap = childIndexMap;
                }

                IdentityHashMap flattenedChildMap = this.flattenedChildMap;
                if (flattenedChildMap == null) {
                    flattenedChildMap = new IdentityHashMap();
                    this.flattenedChildMap = flattenedChildMap;
                }

                nativeViewIndexMap.clear();
                nativeViewZIndexMap.clear();
                childIndexMap.clear();
                flattenedChildMap.clear();
                Iterator iterator = virtualChildren.iterator();

                for(int logicalIndex = 0; iterator.hasNext(); ++logicalIndex) {
                    Object element = iterator.next();
                    if (logicalIndex < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }

                    NativeView child = (NativeView)element;
                    // Displayed nodes that are not real native views are skipped and get neither
                    // an entry nor a mapping. Real native views map their Android view. Hidden
                    // drawn nodes get their own entry and claim their subtree's views.
                    if (!child.isDisplayed() || child.isRealNativeView()) {
                        childIndexMap.put(child, logicalIndex);
                        if (child.isRealNativeView()) {
                            View androidView = child.getAndroidView();
                            if (androidView != null) {
                                nativeViewIndexMap.put(androidView, logicalIndex);
                                nativeViewZIndexMap.put(androidView, child.getZIndex());
                            }
                        } else {
                            if (child instanceof MarkerInterface2) {
                                MarkerInterface2 marker = (MarkerInterface2) child;
                            }
                            // The owner carries the top node's z-index and logical index, and
                            // every Android view found under that node inherits them.
                            LogicalDrawOwner owner = new LogicalDrawOwner(child.getZIndex(), logicalIndex);
                            this.collectFlattenedChildren(child, owner, flattenedChildMap);
                            int childZIndex = child.getZIndex();
                            items.add(new MixedChildDrawEntry(childZIndex, logicalIndex, 0, -1, (View) null, child));
                        }
                    }

                }

                int childCount = this.getChildCount();

                // Every physical child gets exactly one entry, including views that no node maps.
                for (int physicalIndex = 0; physicalIndex < childCount; ++physicalIndex) {
                    View childAt = this.getChildAt(physicalIndex);
                    LogicalDrawOwner flattenOwner = (LogicalDrawOwner)flattenedChildMap.get(childAt);
                    int zIndexToUse;
                    // The z-index is taken from the first source that gives one: the flatten
                    // owner, the view's own getZIndex if it is a node, nativeViewZIndexMap, the
                    // drawing-order manager's map, and finally 0.
                    if (flattenOwner != null) {
                        zIndexToUse = flattenOwner.zIndex;
                    } else {
                        NativeView nv = childAt instanceof NativeView ? (NativeView)childAt : null;
                        Integer storedZIndex = nv != null ? nv.getZIndex() : null;
                        if (storedZIndex == null) {
                            storedZIndex = (Integer)nativeViewZIndexMap.get(childAt);
                            if (storedZIndex == null) {
                                Map zIndexMap = drawingOrderManager != null ? (Map) drawingOrderManager.childIndexMap.getValue() : null;
                                if (zIndexMap != null) {
                                    storedZIndex = (Integer)zIndexMap.get(childAt);
                                } else {
                                    storedZIndex = null;
                                }

                                if (storedZIndex == null) {
                                    zIndexToUse = 0;
                                } else {
                                    zIndexToUse = storedZIndex;
                                }
                            } else {
                                zIndexToUse = storedZIndex;
                            }
                        } else {
                            zIndexToUse = storedZIndex;
                        }
                    }

                    int logicalIndex;
                    if (flattenOwner != null) {
                        logicalIndex = flattenOwner.logicalIndex;
                    } else {
                        Integer nativeIndex = (Integer)nativeViewIndexMap.get(childAt);
                        // An unmapped view gets an index past every node's. Example: with 3 node
                        // children, physical child 1 gets logical index 4.
                        logicalIndex = nativeIndex != null ? nativeIndex : virtualChildren.size() + physicalIndex;
                    }

                    // Views reached through a flattened virtual child are marked with 1, plain native views with 0
                    MixedChildDrawEntry entry = new MixedChildDrawEntry(zIndexToUse, logicalIndex, flattenOwner != null ? 1 : 0, physicalIndex, childAt, (NativeView)null);
                    items.add(entry);
                }

                // A single entry needs no sort. Unlike the branch above, this one sorts whatever
                // the z-indexes are.
                if (items.size() > 1) {
                    ByFieldComparator base = new ByFieldComparator();
                    FallbackComparator fallback = new FallbackComparator(base);
                    ThenByComparator thenBy = new ThenByComparator(fallback);
                    TieBreakComparator comparator = new TieBreakComparator(thenBy);
                    CollectionsKt.sortWith(items, comparator);
                }
            }


            // The flag is cleared only after a full rebuild, so the next draw reuses this order
            // until something dirties it.
            this.childOrderDirty = false;
        }

        // 当 childOrderDirty 为 true 时，上面的逻辑会执行并构建 entries 列表
        // 当 childOrderDirty 为 false 时，entries 会保持之前构建和排序好的状态
        // 因此，如果走到这里 entries 有值的话就直接开始渲染

        // Draw Stage
        long drawingTime = this.getDrawingTime();
        if (this.drawList != null) {
            Iterator entriesIt = this.drawList.iterator();

            while(entriesIt.hasNext()) {
                Object o = entriesIt.next();
                MixedChildDrawEntry entry = (MixedChildDrawEntry)o;
                NativeView v = entry.virtualView;
                if (v != null) {
                    // The displayed flag is checked again at draw time, because a node can change
                    // after the list was built without the list being rebuilt.
                    if (!v.isDisplayed()) {
                        UniNativeLayout layout = v.getLayoutSize();
                        if (layout == null) {
                            continue;
                        }

                        // A node draws at its layout origin shifted by the render insets. Example:
                        // layout (10, 5) with insets (8, 4) translates to (18, 9).
                        float left = layout.left + this.renderInsetLeft;
                        float top = layout.top + this.renderInsetTop;
                        // The save and restore keep each node's translation from carrying into the
                        // entries drawn after it, even if drawContent throws.
                        int count = canvas.save();
                        canvas.translate(left, top);

                        try {
                            v.drawContent(canvas);
                        } finally {
                            canvas.restoreToCount(count);
                        }
                    }
                } else {
                    View av = entry.androidView;
                    if (av != null) {
                        this.drawChild(canvas, av, drawingTime);
                    }
                }
            }

        }
    }

    @Override
    public final void addOverflowChild(ViewGroup childView) {
        // When this layer is neither attached for overflow nor in need of a clip, adding an
        // overflow child does nothing.
        boolean hasTargets = this.isOverflowAttached();
        boolean hasClip = this.needsOverflowClip();
        if (hasTargets || hasClip) {
            if (hasTargets) {
                this.updateOverflowParent(childView);
            }

            if (hasClip) {
                this.refreshOverflow();
            }

        }
    }

    @Override
    public final void removeOverflowChild(ViewGroup childView) {
        // After the child's overflow parent link is released, the pending-sync flag is set exactly
        // when the resolved overflow is 0. That happens only after an explicit setOverflow(0).
        this.releaseOverflowParent(childView);
        this.setPendingOverflowSync(this.getResolvedOverflow() == 0);
    }

    @Override
    public final void refreshOverflow() {
        this.refreshOverflowTree(this.getImplView());
    }

    @Override
    public void setParentView(ViewContainer view) {
        this.parentView = view;
    }

    public void setLogicalFlatten(boolean flatten) {
        this.logicalFlatten = flatten;
    }

    public void setRawFlatLayout(UniNativeLayout layout) {
        this.rawFlatLayout = layout;
    }

    public UniNativeLayout getRawFlatLayout() {
        return this.rawFlatLayout;
    }

    public void setAppliedFlatFallbackParentLeft(int value) {
        this.appliedFlatFallbackParentLeft = value;
    }

    public void setAppliedFlatFallbackParentTop(int value) {
        this.appliedFlatFallbackParentTop = value;
    }

    public int getAppliedFlatFallbackParentLeft() {
        return this.appliedFlatFallbackParentLeft;
    }

    public int getAppliedFlatFallbackParentTop() {
        return this.appliedFlatFallbackParentTop;
    }

    public int getChildRenderOffsetLeft() {
        return this.renderInsetLeft;
    }

    public int getChildRenderOffsetTop() {
        return this.renderInsetTop;
    }

    public ChildDrawingOrder getDrawingOrderManager() {
        return this.drawingOrderManager;
    }

    /**
     * True only for non-node views whose params are PositionedLayoutParams with explicitLayout
     * set. Only these children take part in deferred layout.
     */
    public static boolean isFlatLayoutChild(View view) {
        if (!isNativeChild(view)) {
            return false;
        } else {
            ViewGroup.LayoutParams params;
            if (view != null) {
                params = view.getLayoutParams();
            } else {
                params = null;
            }

            PositionedLayoutParams positioned = params instanceof PositionedLayoutParams ? (PositionedLayoutParams)params : null;
            return positioned != null && positioned.explicitLayout;
        }
    }

    /** Unlists a node child; true when it was listed (ViewContainer.addChild uses it to detect a move). */
    @Override
    public final boolean containsChild(NativeView child) {
        // List.remove matches by equals and drops only the first occurrence.
        boolean removed = false;
        if (this.pendingChildren != null && this.pendingChildren.remove(child)) {
            removed = true;
        }

        if (removed) {
            this.childOrderDirty = true;
            this.invalidate();
        }

        return removed;
    }

    /**
     * This is the meaning of "native child" throughout the class: any non-null Android view that
     * is not a NativeView, so nested groups of this class are excluded.
     */
    public static boolean isNativeChild(View view) {
        return view != null && !(view instanceof NativeView);
    }

    /**
     * Recurses only through nodes that are not displayed. A displayed node stops the walk for its
     * whole subtree. Every view found is recorded with the same owner.
     */
    public final void collectFlattenedChildren(NativeView child, LogicalDrawOwner owner, IdentityHashMap out) {
        if (!child.isDisplayed()) {
            if (child.isRealNativeView()) {
                View androidView = child.getAndroidView();
                ViewParent parent = androidView != null ? androidView.getParent() : null;
                // A view is claimed only if it is a direct child of this group. Views whose parent
                // is another group are drawn by that parent instead.
                if (parent == this) {
                    out.put(androidView, owner);
                }

            } else if (child instanceof ViewContainer) {
                Iterable containerChildren = ((ViewContainer)child).getChildren();
                if (containerChildren != null) {
                    Iterator iterator = containerChildren.iterator();
                    while (iterator.hasNext()) {
                        NativeView childView = (NativeView)iterator.next();
                        this.collectFlattenedChildren(childView, owner, out);
                    }
                }
            }
        }
    }

    public final void updateChildDrawingOrder(int size) {
        // The manager calls this with its map size, so custom drawing order is on only while some
        // child has a non-zero z-index.
        this.setChildrenDrawingOrderEnabled(size > 0);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ViewContainer.super.addChildView(changedView, visibility);
    }

    @Override
    public final void onViewAdded(View child) {
        boolean isNative = isNativeChild(child);
        // Marks the manager's order stale, so that getChildDrawingOrder re-sorts with the new
        // child count.
        if (this.drawingOrderManager != null && this.isChildrenDrawingOrderEnabled()) {
            ChildDrawingOrder mgr = this.drawingOrderManager;
            if (mgr != null) {
                mgr.layoutDirty = true;
            }
        }

        if (isNative) {
            TouchTrackingState trackingState = this.flatLayoutState;
            if (trackingState == null) {
                trackingState = new TouchTrackingState();
                this.flatLayoutState = trackingState;
            }

            // Each native child raises the count and forces the next layoutFlatChildren pass to
            // place every native child again.
            if (isNative) {
                ++trackingState.touchCount;
                trackingState.lastMoveAllowed = true;
            }
        }

        // The super call runs before the draw list is dirtied, so the rebuilt list sees the new
        // child.
        super.onViewAdded(child);
        this.childOrderDirty = true;
        this.invalidate();
        // A native child added to an already sized group is measured and placed at once, exactly
        // at content size, without waiting for a layout pass.
        if (isNative && child != null && hasPositiveSize() && isNativeChild(child) && hasPositiveSize()) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(this.getResolvedContentWidth(), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(this.getResolvedContentHeight(), MeasureSpec.EXACTLY);
            this.measureAndLayoutChild(child, childWidthSpec, childHeightSpec);
        }

        // When logical flattening is on, a flattenable child with a raw layout is repositioned
        // relative to this group's raw layout, falling back to layoutSize. With neither, the
        // method returns here.
        if (this.logicalFlatten) {
            NativeView nativeChild = child instanceof NativeView ? (NativeView) child : null;
            if (nativeChild != null) {
                FlattenableOverflowGroup flatChild = nativeChild instanceof FlattenableOverflowGroup ? (FlattenableOverflowGroup) nativeChild : null;
                if (flatChild != null) {
                    OverflowViewGroup childGroup = (OverflowViewGroup) flatChild;
                    UniNativeLayout childRaw = childGroup.getRawFlatLayout();
                    if (childRaw != null) {
                        UniNativeLayout parentLayout = this.getRawFlatLayout();
                        if (parentLayout == null) {
                            parentLayout = this.layoutSize;
                            if (parentLayout == null) {
                                return;
                            }
                        }

                        // Re-anchor the flattened child when the parent origin it was offset against has changed
                        if (childGroup.getAppliedFlatFallbackParentLeft() != parentLayout.left || childGroup.getAppliedFlatFallbackParentTop() != parentLayout.top) {
                            UniNativeLayout current = nativeChild.getLayoutSize();
                            if (current == null) {
                                current = childRaw;
                            }

                            // Keeps the child's own movement since its raw position. Example: raw
                            // left 50, parent left 20, current left 55 gives 30 + 5 = 35. Top is
                            // computed the same way.
                            int left = childRaw.left - parentLayout.left + (current.left - childRaw.left);
                            int topOffset = childRaw.top - parentLayout.top;
                            UniNativeLayout updated = UniNativeLayout.copy(current, left, current.top - childRaw.top + topOffset, 0, 0, 12);

                            // The applied origin is recorded even when the layout is unchanged, so
                            // a re-add under the same parent origin skips this block.
                            childGroup.setAppliedFlatFallbackParentLeft(parentLayout.left);
                            childGroup.setAppliedFlatFallbackParentTop(parentLayout.top);
                            if (!current.equals(updated)) {
                                nativeChild.setLayoutSize(updated);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onViewRemoved(View child) {
        boolean isNative = isNativeChild(child);
        TouchTrackingState trackingState = this.flatLayoutState;
        if (this.drawingOrderManager != null && this.isChildrenDrawingOrderEnabled()) {
            ChildDrawingOrder mgr = this.drawingOrderManager;
            if (mgr != null && child != null) {
                // Drops the child's z-index entry. Only when one existed is custom drawing order
                // re-evaluated.
                if (((Map) mgr.childIndexMap.getValue()).remove(child) != null) {
                    mgr.orderListener.updateChildDrawingOrder(((Map) mgr.childIndexMap.getValue()).size());
                }

                mgr.layoutDirty = true;
            }
        }

        // The native child count is decremented and clamped at 0. When it reaches 0, all deferred
        // layout is cancelled. Otherwise only this child is taken out of the pending set.
        if (isNative && trackingState != null) {
            int count = trackingState.touchCount - 1;
            if (count < 0) {
                count = 0;
            }

            trackingState.touchCount = count;
            trackingState.lastMoveAllowed = true;
            if (count <= 0) {
                this.cancelDeferredLayout();
            } else if (child != null) {
                DeferredLayoutState deferred = this.deferredLayoutState;
                if (deferred != null) {
                    Set pending = deferred.pendingChildren;
                    if (pending != null) {
                        pending.remove(child);
                    }
                }
            }
        }

        super.onViewRemoved(child);
        // Once the last native child has gone, the tracking state is discarded, and the next
        // native add starts a fresh one.
        if (trackingState != null && trackingState.touchCount <= 0) {
            this.flatLayoutState = null;
        }

        this.childOrderDirty = true;
        this.invalidate();
    }

    @Override
    public final void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        // Only direct explicit-layout children with a pending layout request are queued.
        if (this.isAttachedToWindow() && isFlatLayoutChild(child) && child.isLayoutRequested()) {
            DeferredLayoutState state = this.deferredLayoutState;
            if (state == null) {
                state = new DeferredLayoutState(this);
                this.deferredLayoutState = state;
            }

            Set pending = state.pendingChildren;
            if (pending == null) {
                pending = Collections.newSetFromMap(new IdentityHashMap());
                state.pendingChildren = pending;
            }

            pending.add(child);
            DeferredLayoutState current = this.deferredLayoutState;
            // No post is made while a run is in progress, because runDeferredLayout rescans and
            // reschedules after measuring.
            if (current == null || !current.running) {
                this.scheduleDeferredLayout();
            }
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Each child invalidation rescans for layout requests. scheduleDeferredLayout does nothing
        // when nothing is pending or a post is already queued.
        ViewParent parent = super.invalidateChildInParent(location, dirty);
        this.collectLayoutRequestedChildren();
        this.scheduleDeferredLayout();
        return parent;
    }

    @Override
    public final void requestLayout() {
        // The normal layout request always goes through. The deferred path is added only while
        // attached and while native children exist.
        super.requestLayout();
        if (this.isAttachedToWindow()) {
            TouchTrackingState state = this.flatLayoutState;
            int nativeCount = state != null ? state.touchCount : 0;
            if (nativeCount > 0) {
                this.collectLayoutRequestedChildren();
                DeferredLayoutState deferred = this.deferredLayoutState;
                boolean isRunning = deferred != null && deferred.running;
                if (!isRunning) {
                    this.scheduleDeferredLayout();
                }
            }
        }

    }

    /**
     * Deferred state and its identity set are created only when a matching child is found, so a
     * scan that finds nothing allocates nothing. Repeated scans do not duplicate entries.
     */
    public final void collectLayoutRequestedChildren() {
        if (this.isAttachedToWindow()) {
            TouchTrackingState trackingState = this.flatLayoutState;
            int nativeCount = trackingState != null ? trackingState.touchCount : 0;
            if (nativeCount > 0) {
                int childCount = this.getChildCount();

                for(int index = 0; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (isFlatLayoutChild(child) && child.isLayoutRequested()) {
                        DeferredLayoutState state = this.deferredLayoutState;
                        if (state == null) {
                            state = new DeferredLayoutState(this);
                            this.deferredLayoutState = state;
                        }

                        Set pending = state.pendingChildren;
                        if (pending == null) {
                            pending = Collections.newSetFromMap(new IdentityHashMap());
                            state.pendingChildren = pending;
                        }

                        pending.add(child);
                    }
                }
            }

        }
    }

    public final void scheduleDeferredLayout() {
        DeferredLayoutState state = this.deferredLayoutState;
        // The state object itself is the posted callback. The scheduled flag keeps it to one post
        // per frame, and nothing is posted while detached or with an empty pending set.
        if (state != null && this.isAttachedToWindow() && !state.scheduled) {
            Collection pending = state.pendingChildren;
            if (pending != null && !pending.isEmpty()) {
                state.scheduled = true;
                this.postOnAnimation(state);
            }
        }
    }

    /**
     * Removes the posted callback and drops the state entirely. The next request builds a new one.
     */
    public final void cancelDeferredLayout() {
        DeferredLayoutState state = this.deferredLayoutState;
        if (state != null) {
            this.removeCallbacks((Runnable)state);
            state.pendingChildren = null;
            state.scratchChildren = null;
            state.scheduled = false;
            state.running = false;
            state.retryCount = 0;
            this.deferredLayoutState = null;
        }
    }

    public final void measureRequestedChildren(Set pendingChildren) {
        int contentWidth = this.getResolvedContentWidth();
        int contentHeight = this.getResolvedContentHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);

        // Each child is checked again because it may have been removed, reparented or laid out
        // since it was queued.
        for (View child : (Set<View>) pendingChildren) {
            if (child.getParent() == this && isFlatLayoutChild(child) && child.isLayoutRequested()) {
                this.measureChild(child, childWidthSpec, childHeightSpec);
                // The child keeps its current left and top and only takes its new size. Example:
                // left 10, top 20, measured 100x40 gives layout(10, 20, 110, 60).
                int left = child.getLeft();
                int top = child.getTop();
                child.layout(left, top, child.getMeasuredWidth() + left, child.getMeasuredHeight() + top);
            }
        }

    }

    public final void layoutFlatChildren() {
        TouchTrackingState state = this.flatLayoutState;
        // Needs native children and a positive size. Otherwise it returns without touching the
        // cached values.
        if (state != null && state.touchCount > 0 && this.hasPositiveSize()) {
            int contentWidth = this.getResolvedContentWidth();
            int contentHeight = this.getResolvedContentHeight();
            // The cached values are stored in the tracking-state fields as named: lastActionIndex
            // for width, lastPointerIndex for height, maxTouchCount for the left inset and
            // lastTouchCount for the top inset. A right or bottom inset change shows up through
            // the content size.
            boolean sizeChanged = state.lastActionIndex != contentWidth || state.lastPointerIndex != contentHeight;
            int left = this.renderInsetLeft;
            boolean offsetChanged = state.maxTouchCount != left || state.lastTouchCount != this.renderInsetTop;

            // The cache is updated before the children are laid out, so a repeated call with the
            // same geometry returns early.
            if (state.lastMoveAllowed || sizeChanged || offsetChanged) {
                state.lastMoveAllowed = false;
                state.lastActionIndex = contentWidth;
                state.lastPointerIndex = contentHeight;
                state.maxTouchCount = left;
                state.lastTouchCount = this.renderInsetTop;
                int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
                TouchTrackingState current = this.flatLayoutState;
                if ((current != null ? current.touchCount : 0) > 0) {
                    int childCount = this.getChildCount();
                    for (int index = 0; index < childCount; ++index) {
                        View child = this.getChildAt(index);
                        if (isNativeChild(child)) {
                            this.measureAndLayoutChild(child, childWidthSpec, childHeightSpec);
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures at the given specs, then places the child from its PositionedLayoutParams. Views
     * with other params sit at the inset origin.
     */
    public final void measureAndLayoutChild(View child, int childWidthSpec, int childHeightSpec) {
        if (isNativeChild(child)) {
            this.measureChild(child, childWidthSpec, childHeightSpec);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            int left;
            if (params instanceof PositionedLayoutParams) {
                PositionedLayoutParams positioned = (PositionedLayoutParams) params;
                // An anchored child ignores the render insets. Example: x 30 with left inset 8
                // gives 38, or 30 when anchored.
                int offset = positioned.anchored ? 0 : this.renderInsetLeft;
                left = positioned.x + offset;
            } else {
                left = this.renderInsetLeft;
            }

            ViewGroup.LayoutParams verticalParams = child.getLayoutParams();
            int top;
            if (verticalParams instanceof PositionedLayoutParams) {
                PositionedLayoutParams positioned = (PositionedLayoutParams) verticalParams;
                int offset = !positioned.anchored ? this.renderInsetTop : 0;
                top = positioned.y + offset;
            } else {
                top = this.renderInsetTop;
            }

            int right = child.getMeasuredWidth() + left;
            int bottom = child.getMeasuredHeight() + top;
            // layout is called only when some edge moves, which avoids a needless layout of an
            // unchanged child.
            if (child.getLeft() != left || child.getTop() != top || child.getRight() != right || child.getBottom() != bottom) {
                child.layout(left, top, right, bottom);
            }

        }
    }

    @Override
    public final void setInsets(int left, int top, int right, int bottom) {
        if (this.renderInsetLeft != left || this.renderInsetTop != top || this.renderInsetRight != right || this.renderInsetBottom != bottom) {
            // The deltas are taken before the fields are overwritten. Example: left 0 to 8 and top
            // 4 to 4 gives deltaX 8 and deltaY 0.
            int deltaX = left - this.renderInsetLeft;
            int deltaY = top - this.renderInsetTop;
            this.renderInsetLeft = left;
            this.renderInsetTop = top;
            this.renderInsetRight = right;
            this.renderInsetBottom = bottom;
            TouchTrackingState trackingState = this.flatLayoutState;
            if (trackingState != null) {
                // Forces the flat children to be placed again, since their positions include the
                // insets.
                trackingState.lastMoveAllowed = true;
            }

            // Only a left or top change moves node children. A right or bottom change alters the
            // content size alone.
            if (deltaX != 0 || deltaY != 0) {
                ViewGroup androidView = this.getAndroidView();
                if (androidView != null) {
                    Iterable childList = (Iterable)this.getChildren();
                    if (childList != null) {
                        Iterator iterator = childList.iterator();

                        while(iterator.hasNext()) {
                            NativeView childView = (NativeView)iterator.next();
                            ViewContainer.Companion.offsetNativeViews(childView, androidView, deltaX, deltaY);
                        }
                    }
                }
            }

            TouchTrackingState current = this.flatLayoutState;
            if ((current != null ? current.touchCount : 0) > 0 && this.hasPositiveSize()) {
                this.layoutFlatChildren();
            }

            // Drawn nodes read the insets at draw time, so a redraw is needed only on the ordered
            // path.
            if (this.getRenderNodeCount() > 0) {
                this.invalidate();
            }

        }
    }

    @Override
    public final void setCaptureBounds(int left, int top, int right, int bottom) {
        // Setting the same capture bounds again schedules no new backdrop capture.
        if (this.clipLeft != left || this.clipTop != top || this.clipRight != right || this.clipBottom != bottom) {
            this.clipLeft = left;
            this.clipTop = top;
            this.clipRight = right;
            this.clipBottom = bottom;
            BackdropBlurDrawer drawer = this.backdropBlur;
            if (drawer != null) {
                drawer.scheduleCapture();
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        TouchTrackingState state = this.flatLayoutState;
        // Only native children are placed here. Node children that are Android views are not
        // positioned by this method.
        if ((state != null ? state.touchCount : 0) > 0) {
            this.layoutFlatChildren();
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Native children are measured exactly at content size before this group's own size is
        // resolved.
        TouchTrackingState state = this.flatLayoutState;
        if ((state != null ? state.touchCount : 0) > 0) {
            int width = this.getResolvedContentWidth();
            int height = this.getResolvedContentHeight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            TouchTrackingState current = this.flatLayoutState;
            if ((current != null ? current.touchCount : 0) > 0) {
                int childCount = this.getChildCount();
                for(int index = 0; index < childCount; ++index) {
                    View child = this.getChildAt(index);
                    if (isNativeChild(child)) {
                        this.measureChild(child, childWidthSpec, childHeightSpec);
                    }
                }
            }
        }

        UniNativeLayout layout = this.layoutSize;
        if (layout != null) {
            // Without a parent constraint the layoutSize becomes the measured size. Under AT_MOST
            // 150, a width of 200 yields 150 with the too-small state bit set.
            int measuredWidth = View.resolveSizeAndState(layout.width, widthMeasureSpec, 0);
            int measuredHeight = View.resolveSizeAndState(layout.height, heightMeasureSpec, 0);
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }


    private final int getResolvedContentWidth() {
        UniNativeLayout layout = this.layoutSize;
        // Example: width 300 with insets 10 and 20 gives 270. A negative result is clamped to 0.
        int measuredWidth = (layout != null ? layout.width : this.getMeasuredWidth()) - this.renderInsetLeft - this.renderInsetRight;
        return measuredWidth < 0 ? 0 : measuredWidth;
    }

    private final int getResolvedContentHeight() {
        UniNativeLayout layout = this.layoutSize;
        int measuredHeight = (layout != null ? layout.height : this.getMeasuredHeight()) - this.renderInsetTop - this.renderInsetBottom;
        return measuredHeight < 0 ? 0 : measuredHeight;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public int getZIndex() {
        return this.zIndex;
    }

    public final void setChildZIndex(View child, int zIndex) {
        if (this.drawingOrderManager == null) {
            this.drawingOrderManager = new ChildDrawingOrder(this, this);
        }

        // The old z-index is read before the update, so the draw list is dirtied only on a real
        // change.
        int originalZIndex = 0;
        if (child != null) {
            ChildDrawingOrder mgr = this.drawingOrderManager;
            Map zIndexMap;
            Integer stored;
            if (mgr != null && (zIndexMap = (Map) mgr.childIndexMap.getValue()) != null) {
                stored = (Integer) zIndexMap.get(child);
            } else {
                stored = null;
            }
            originalZIndex = stored != null ? stored : 0;
        }

        ChildDrawingOrder mgr = this.drawingOrderManager;
        if (mgr != null && child != null) {
            Integer current = (Integer) ((Map) mgr.childIndexMap.getValue()).get(child);
            if (zIndex != (current != null ? current : 0)) {
                Map zIndexMap = (Map) mgr.childIndexMap.getValue();
                // A z-index of 0 removes the entry instead of storing it, so the map size counts
                // only non-zero children and can turn custom ordering off.
                if (zIndex != 0) {
                    zIndexMap.put(child, zIndex);
                } else {
                    zIndexMap.remove(child);
                }
                mgr.orderListener.updateChildDrawingOrder(zIndexMap.size());
                mgr.layoutDirty = true;
                mgr.viewGroup.invalidate();
            }
        }

        if (child != null && originalZIndex != zIndex) {
            this.childOrderDirty = true;
            this.invalidate();
        }
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (this.drawingOrderManager != null && this.isChildrenDrawingOrderEnabled()) {
            ChildDrawingOrder mgr = this.drawingOrderManager;
            // The sorted indices are recomputed lazily, here at first use after a change.
            if (mgr.layoutDirty) {
                mgr.updateOrder();
            }

            int[] order = mgr.sortedIndices;
            // A position outside the sorted array falls back to the identity order for that
            // position.
            if (drawingPosition >= 0 && drawingPosition < order.length) {
                return order[drawingPosition];
            }
            return drawingPosition;
        }
        return super.getChildDrawingOrder(childCount, drawingPosition);
    }

    @Override
    public ViewGroup getAndroidView() {
        return this;
    }

    @Override
    public List<NativeView> getChildren() {
        return this.children;
    }

    @Override
    public ViewContainer getParentView() {
        return this.parentView;
    }

    @Override
    public ViewGroup getRealParentView() {
        return this.realParentView;
    }

    @Override
    public void setRealParentView(ViewGroup viewGroup) {
        this.realParentView = viewGroup;
    }

    @Override
    public final void releaseBackdrop() {
        BackdropBlurDrawer drawer = this.backdropBlur;
        if (drawer != null) {
            // The drawer is disabled and zeroed before release and then dropped, so a later
            // positive radius builds a new drawer.
            drawer.disabled = true;
            drawer.blurRadius = 0.0F;
            drawer.release();
        }

        this.backdropBlur = null;
    }

    @Override
    public final boolean isBlurEnabled() {
        return this.isAttachedToWindow();
    }

    @Override
    public final void invalidateBackdrop() {
        this.invalidate();
    }

    @Override
    public View getBackdropCaptureTarget() {
        return ViewUtils.findRefreshParent(this);
    }

    public final boolean getBackdropBounds(RectF bounds) {
        // clipRight and clipBottom are measured in from the right and bottom edges. Example: width
        // 200 with clipLeft 10 and clipRight 30 gives the span 10 to 170.
        int right = this.getWidth() - this.clipRight;
        int bottom = this.getHeight() - this.clipBottom;
        bounds.set(this.clipLeft, this.clipTop, right, bottom);
        // False for an empty or inverted area, even though bounds was already set.
        return right > this.clipLeft && bottom > this.clipTop;
    }

    public final boolean getBackdropMatrix(Matrix matrix) {
        View target = this.getBackdropCaptureTarget();
        if (target == null) {
            return false;
        }

        if (this.isAttachedToWindow() && target.isAttachedToWindow()) {
            // The matrix is reset before mapping, so no earlier contents leak in.
            matrix.reset();
            if (!ViewMatrixUtils.mapToAncestor(this, target, matrix)) {
                return false;
            }

            Matrix sm = this.getSkewMatrix();
            if (sm != null) {
                // preConcat applies the skew to points before the mapping to the target, matching
                // the skew that draw applies to this view's content.
                matrix.preConcat(sm);
            }
            return true;
        }
        return false;
    }

    public final boolean getCornerRadii(float[] radii) {
        RoundedBorderDrawable border = DrawableUtils.findAnimatedDrawable(this.getBackground());
        if (border == null) {
            // The whole array is zeroed, so callers never see stale radii from a previous call.
            Arrays.fill(radii, 0, radii.length, 0.0F);
            return false;
        }
        return border.getBorderRadii(radii);
    }

    @Override
    public final boolean isExplicitOverflowHidden() {
        // True for either set value, 0 or 1. Only an unset overflow is false.
        return this.getOverflow() != Integer.MIN_VALUE;
    }

    @Override
    public final boolean isOverflowVisibleFor(ViewGroup target) {
        // Only scroll containers are treated as showing overflow.
        return target instanceof ScrollContainerView;
    }

    @Override
    public void setLayoutSize(UniNativeLayout layout) {

        UniNativeLayout old = this.layoutSize;
        // A null old layout counts as both a size and an origin change. The new layout must not be
        // null, since its fields are read.
        boolean sizeChanged = old == null || layout.height != old.height || layout.width != old.width;
        boolean originChanged = old == null || layout.left != old.left || layout.top != old.top;
        this.layoutSize = layout;
        if (sizeChanged) {
            TouchTrackingState trackingState = this.flatLayoutState;
            if (trackingState != null) {
                trackingState.lastMoveAllowed = true;
            }

            // A spec of 0 is UNSPECIFIED, so the measured size equals the layout size. Example:
            // 200x100 stays 200x100.
            int measuredWidth = View.resolveSizeAndState(layout.width, 0, 0);
            int measuredHeight = View.resolveSizeAndState(layout.height, 0, 0);
            this.setMeasuredDimension(measuredWidth, measuredHeight);
        }

        int left = layout.left;
        int top = layout.top;
        // The view is placed at the layout's origin and size on every call, even when nothing
        // changed.
        this.layout(left, top, layout.width + left, layout.height + top);
        if (sizeChanged) {
            this.layoutFlatChildren();
        }

        // The blur is recaptured after either a move or a resize, because the captured region
        // follows the view.
        if (sizeChanged || originChanged) {
            BackdropBlurDrawer drawer = this.backdropBlur;
            if (drawer != null) {
                drawer.scheduleCapture();
            }

        }
    }

    @Override
    public UniNativeLayout getLayoutSize() {
        return this.layoutSize;
    }

    @Override
    public void setActiveOverflowTouchTarget(ViewGroup target) {
        OverflowLayer.super.setActiveOverflowTouchTarget(target);
    }

    @Override
    public boolean getPendingOverflowSync() {
        return this.pendingOverflowSync;
    }

    @Override
    public int getOverflow() {
            return this.overflow;
    }

    @Override
    public void setRegisteredOverflowParent(WeakReference<ViewGroup> reference) {
        this.registeredOverflowParent = reference;
    }

    @Override
    public WeakReference<ViewGroup> getRegisteredOverflowParent() {
        return this.registeredOverflowParent;
    }

    @Override
    public void setRegisteredOverflowAncestorTail(WeakReference<ViewGroup> reference) {
        this.registeredOverflowAncestorTail = reference;
    }

    @Override
    public WeakReference<ViewGroup> getRegisteredOverflowAncestorTail() {
        return this.registeredOverflowAncestorTail;
    }

    @Override
    public boolean getHasLocalOverflowClipRef() {
            return this.hasLocalOverflowClipRef;
    }

    @Override
    public void setHasLocalOverflowClipRef(boolean value) {
        this.hasLocalOverflowClipRef = value;
    }

    @Override
    public void setTransformOrigin(float[] origin) {
        // The backdrop capture is rescheduled because the transformed area behind the view can
        // change.
        TransformableView.super.setTransformOrigin(origin);
        BackdropBlurDrawer drawer = this.backdropBlur;
        if (drawer != null) {
            drawer.scheduleCapture();
        }

        this.invalidate();
    }

    @Override
    public void setSkewMatrix(Matrix matrix) {
        this.skewMatrix = matrix;
    }

    @Override
    public Matrix getSkewMatrix() {
        return skewMatrix;
    }

    @Override
    public final void draw(Canvas canvas) {
        // When drawing into a BitmapCanvas while a blur drawer exists, this view draws nothing at
        // all.
        if (!(canvas instanceof BitmapCanvas) || this.backdropBlur == null) {
            Matrix sm = this.getSkewMatrix();
            if (sm != null) {
                // The skew is applied before the backdrop and the content are drawn, so both are
                // skewed. The backdrop is drawn beneath the content.
                canvas.concat(sm);
            }

            BackdropBlurDrawer bb = this.backdropBlur;
            if (bb != null) {
                bb.drawBackdrop(canvas);
            }

            super.draw(canvas);
        }
    }

    @Override
    public void setTransform(TransformSpec transform) {
        TransformableView.super.setTransform(transform);
        BackdropBlurDrawer drawer = this.backdropBlur;
        if (drawer != null) {
            drawer.scheduleCapture();
        }

        this.invalidate();
    }

    @Override
    public TransformSpec getTransformSpec() {
        // Created on first read, so callers always receive a spec.
        if (this.transformSpec == null) {
            this.transformSpec = new TransformSpec();
        }
        return this.transformSpec;
    }


    @Override
    public void setBackdropBlurRadius(float value) {
        // A zero or negative radius releases the drawer and redraws without it.
        if (value <= 0.0F) {
            this.releaseBackdrop();
            this.invalidate();
        } else {
            BackdropBlurDrawer drawer = this.backdropBlur;
            if (drawer == null) {
                drawer = new BackdropBlurDrawer(this);
                this.backdropBlur = drawer;
            }

            if (value < 0.0F) {
                value = 0.0F;
            }

            if (drawer.blurRadius != value || drawer.disabled) {
                drawer.blurRadius = value;
                if (value == 0.0F) {
                    drawer.release();
                    ((BackdropTarget) drawer.host).invalidateBackdrop();
                } else {
                    drawer.disabled = false;
                    View target = ((BackdropTarget) drawer.host).getBackdropCaptureTarget();
                    // Listeners are kept on the current capture target. If the target changed, the
                    // old listeners are detached before the new target is stored.
                    if (drawer.backdropView == target) {
                        drawer.attachListeners();
                    } else {
                        drawer.detachListeners();
                        drawer.backdropView = target;
                        drawer.attachListeners();
                    }
                    drawer.scheduleCapture();
                }
            }

            // When the view is not attached, updateTarget is left to onAttachedToWindow.
            if (this.isAttachedToWindow()) {
                drawer.updateTarget();
            }
        }
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    public final void invalidateChildOrder() {
        this.childOrderDirty = true;
        this.invalidate();
    }

    @Override
    public final boolean isRenderInsetsReady() {
            // True when any of the four insets is non-zero. All zeros read as not ready.
            return this.getRenderInsetLeft() != 0 || this.getRenderInsetTop() != 0 || this.getRenderInsetRight() != 0 || this.getRenderInsetBottom() != 0;
    }

    @Override
    public int getRenderInsetLeft() {
        return this.renderInsetLeft;
    }

    @Override
    public int getRenderInsetTop() {
        return this.renderInsetTop;
    }

    @Override
    public int getRenderInsetRight() {
            return this.renderInsetRight;
        }

    @Override
    public int getRenderInsetBottom() {
            return this.renderInsetBottom;
    }

    @Override
    public void setWeakOverflowChildren(List<WeakReference<ViewGroup>> list) {
        this.weakOverflowChildren = list;
    }

    @Override
    public List<WeakReference<ViewGroup>> getWeakOverflowChildren() {
        return this.weakOverflowChildren;
    }

    @Override
    public float[] getTransformOrigin() {
            return TransformableView.super.getTransformOrigin();
    }

    @Override
    public void setTransformSpec(TransformSpec spec) {
        this.transformSpec = spec;
    }

    @Override
    public TransformSpec getTransform() {
            return this.getTransformSpec();
    }

    @Override
    public int getResolvedOverflow() {
        // An unset overflow resolves to 1, so callers always see 0 or 1.
        return this.getOverflow() == Integer.MIN_VALUE ? 1 : this.getOverflow();
    }

    public final boolean postRunnable(Runnable runnable) {
        return this.post(runnable);
    }

    public final void removeRunnable(Runnable runnable) {
        this.removeCallbacks(runnable);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        ViewContainer.super.setRenderMode(visibility);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Deferred layout is dropped before detaching. The drawer is released but kept, so
        // onAttachedToWindow can call updateTarget on it again.
        this.cancelDeferredLayout();
        BackdropBlurDrawer drawer = this.backdropBlur;
        if (drawer != null) {
            drawer.release();
        }

        super.onDetachedFromWindow();
        ViewContainer.super.onDetach();
    }

    @Override
    public final void drawContent(Canvas canvas) {}

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests raised while detached were not queued, because collecting needs attachment.
        // This rescan queues them and posts one deferred pass.
        this.collectLayoutRequestedChildren();
        this.scheduleDeferredLayout();
        BackdropBlurDrawer drawer = this.backdropBlur;
        if (drawer != null) {
            drawer.updateTarget();
        }
        ViewContainer.super.onAttach();
    }

    /** The drawing order of the node children is rebuilt on the next draw. */
    @Override
    public void invalidate2() {
        this.childOrderDirty = true;
        this.invalidate();
    }

    /** Reports the fixed flag, like the other native views. */
    @Override
    public boolean isDisplayed() {
        return this.fixed;
    }

    /** Drops a pending post of the runnable (a new capture supersedes it). */
    @Override
    public final void postOnDraw(Runnable runnable) {
        this.removeCallbacks(runnable);
    }

    @Override
    public final boolean postOnDrawIfNeeded(Runnable runnable) {
        // Returns the result of View.post, which is false if the runnable could not be queued.
        return this.post(runnable);
    }

    /**
     * The matrix from this view to the backdrop capture target (the nearest refresh/scroll parent);
     * false while either is detached or not an ancestor.
     */
    @Override
    public final boolean updateMatrix(android.graphics.Matrix outMatrix) {
        return getBackdropMatrix(outMatrix);
    }

    /** The captured area: the view bounds less the capture insets; false when empty. */
    @Override
    public final boolean updateRect(android.graphics.RectF rect) {
        return getBackdropBounds(rect);
    }

    /** The corner radii of the rounded border background (all 0, and false, without one). */
    @Override
    public final boolean updatePoints(float[] points) {
        return getCornerRadii(points);
    }
}
