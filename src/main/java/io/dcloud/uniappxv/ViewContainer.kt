/*
 * Maintains a tree of NativeView children in which real nodes own Android views and render nodes
 * do not, with render nodes counted in renderNodeCount. addChild and removeChild keep that count,
 * then mount or unmount the Android views reachable through the child's subtree directly in this
 * container's ViewGroup. OverflowViewGroup render offsets are applied on the way in and removed on
 * the way out. Lifecycle, addChildView and setRenderMode calls go only to render-node children.
 */
package io.dcloud.uniappxv

import android.view.View
import android.view.ViewGroup
import io.dcloud.uniappxv.ui.OverflowViewGroup

interface ViewContainer : NativeView {

    /**
     * Number of children that are not real native views; it gates forwarding and invalidation
     * below.
     */
    var renderNodeCount: Int
    val children: List<NativeView>?
    override fun getAndroidView(): ViewGroup?

    override fun onAttach() {
        // Real children are skipped, and the whole loop is skipped when renderNodeCount is zero.
        if (renderNodeCount > 0) {
            children?.forEach {
                if (!it.isRealNativeView) {
                    it.onAttach()
                }
            }
        }
    }

    override fun onDetach() {
        if (renderNodeCount > 0) {
            children?.forEach {
                if (!it.isRealNativeView) {
                    it.onDetach()
                }
            }
        }
    }

    /**
     * Adds or moves child before anchor; an anchor identical to the child is a no-op.
     */
    fun addChild(child: NativeView, anchor: NativeView?) {
        if (child === anchor) {
            return
        }
        val realView = child.isRealNativeView
        val prevParent = child.parentView
        val parentGroup = androidView
        val offset = if (this is OverflowViewGroup) (this as OverflowViewGroup).childRenderOffsetLeft else 0
        val offsetTop = if (this is OverflowViewGroup) (this as OverflowViewGroup).childRenderOffsetTop else 0
        val parentOffset = if (prevParent is OverflowViewGroup) (prevParent as OverflowViewGroup).childRenderOffsetLeft else 0
        val parentOffsetTop = if (prevParent is OverflowViewGroup) (prevParent as OverflowViewGroup).childRenderOffsetTop else 0
        // A child that the old parent still lists is being moved, so its count there is undone
        // first and floored at 0.
        val isMoved = prevParent?.containsChild(child) ?: false
        if (isMoved && !realView) {
            val count = prevParent!!.renderNodeCount - 1
            prevParent.renderNodeCount = if (count < 0) 0 else count
        }
        // The old parent's host group is its own view if it is real, else its realParentView; only
        // when that is this group are the child's views detached, with the old offsets subtracted.
        if (isMoved && parentGroup != null) {
            val pg = if (prevParent?.isRealNativeView == true) prevParent?.androidView else prevParent?.realParentView
            if (pg === parentGroup) {
                detachNativeView(child, parentGroup, parentOffset, parentOffsetTop)
            }
        }
        val shouldTriggerParentInvalidate = isMoved && prevParent != this && prevParent != null
        // The old parent redraws unless it is a real view with no render nodes that is losing a
        // real child.
        if (shouldTriggerParentInvalidate && (!prevParent!!.isRealNativeView || prevParent.renderNodeCount > 0 || !realView)) {
            prevParent.invalidate()
        }
        if (!realView) {
            renderNodeCount++
        }
        val index = if (anchor != null) children?.indexOf(anchor) ?: -1 else -1
        val childrenIsHasDisplay = hasVisibleNativeView(child)
        var viewIndex = -1
        // This scan runs before insertChild, so the child is not yet in the list; from the anchor
        // onward, the first sibling whose view findViewInGroup locates in parentGroup gives the
        // Android index to insert before, and -1 appends.
        if (parentGroup != null && childrenIsHasDisplay && anchor != null) {
            children?.let { list ->
                // Use the first attached native view at or after the anchor as the insertion point
                var anchorReached = false
                for (i in list) {
                    if (!anchorReached && i !== anchor) {
                        continue
                    }
                    val view = findViewInGroup(i, parentGroup)
                    if (view != null) {
                        viewIndex = parentGroup.indexOfChild(view)
                        break
                    }
                    anchorReached = true
                }
            }
        }
        insertChild(child, index)
        child.parentView = this
        // A real child already marked displayed keeps its current Android parent; every other
        // child is mounted into this group at viewIndex with the new offsets.
        if (!child.isDisplayed || !child.isRealNativeView) {
            // Real containers host descendants' views in their own ViewGroup; render nodes pass
            // down the one they were given.
            val realParentView: ViewGroup? = if (this.isRealNativeView) androidView else this.realParentView
            child.realParentView = realParentView
            if (childrenIsHasDisplay && parentGroup != null) {
                attachNativeView(child, parentGroup, viewIndex, offset, offsetTop)
            }
            if (!this.isRealNativeView || renderNodeCount > 0) {
                invalidate()
            }
        }
    }

    fun removeChild(child: NativeView) {
        // Computed before the count changes; only a real container with no render nodes that loses
        // a real child skips the redraw.
        val needInvalidate = !(this.isRealNativeView && renderNodeCount <= 0 && child.isRealNativeView)
        if (!child.isRealNativeView) {
            renderNodeCount--
        }
        containsChild(child)
        child.parentView = null
        child.realParentView = null
        // Unmounts every real view in the child's subtree from this group, whether or not it is
        // displayed.
        androidView?.let { group ->
            removeNativeView(child, group)
        }
        if (needInvalidate) {
            invalidate()
        }

    }

    override fun addChildView(view: View, index: Int) {
        if (renderNodeCount > 0) {
            children?.forEach {
                if (!it.isRealNativeView) {
                    it.addChildView(view, index)
                }
            }
        }
    }

    override fun setRenderMode(value: Int) {
        if (renderNodeCount > 0) {
            children?.forEach {
                if (!it.isRealNativeView) {
                    it.setRenderMode(value)
                }
            }
        }
    }

    fun insertChild(child: NativeView, index: Int)
    fun containsChild(child: NativeView): Boolean
    fun invalidate2()

    companion object {
        // Depth-first search for the first real descendant whose view sits directly in parentGroup
        // and is not marked displayed.
        fun findViewInGroup(child: NativeView, parentGroup: ViewGroup): View? {
            if (child.isRealNativeView) {
                val view = child.androidView
                return if (!child.isDisplayed && view?.parent === parentGroup) view else null
            }
            if (child is ViewContainer) {
                child.children?.let { list ->
                    for (sub in list) {
                        val subView = findViewInGroup(sub, parentGroup)
                        if (subView != null) {
                            return subView
                        }
                    }
                }
            }
            return null
        }

        // True if the child's subtree holds a real node whose isDisplayed is false; a
        // ViewContainerNode answers from nativeViewCount without recursing.
        fun hasVisibleNativeView(child: NativeView): Boolean {
            if (child.isRealNativeView) {
                return !child.isDisplayed
            }
            if (child is ViewContainerNode) {
                return (child as ViewContainerNode).nativeViewCount > 0
            }
            if (child is ViewContainer) {
                val cnt = child.children
                if (cnt != null) {
                    for (i in cnt) {
                        if (hasVisibleNativeView(i)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        // Shifts each real view in the subtree that is a direct child of parentGroup by the given
        // amounts and leaves the others in place.
        fun offsetNativeViews(child: NativeView, parentGroup: ViewGroup, offsetLeft: Int, offsetTop: Int) {
            if (child.isRealNativeView) {
                val view = child.androidView
                if (view != null && view.parent === parentGroup) {
                    view.offsetLeftAndRight(offsetLeft)
                    view.offsetTopAndBottom(offsetTop)
                }
            } else if (child is ViewContainer) {
                child.children?.let { list ->
                    for (sub in list) {
                        offsetNativeViews(sub, parentGroup, offsetLeft, offsetTop)
                    }
                }
            }
        }

        // Reverses attachNativeView: displayed views and views held by another parent are skipped,
        // and views that are not anchored NativeViews are shifted back before removal. With
        // offsetLeft 10, a view at left 110 returns to 100, so re-attaching it under an offset of
        // 20 puts it at 120.
        fun detachNativeView(child: NativeView, parentGroup: ViewGroup, offsetLeft: Int, offsetTop: Int) {
            if (child.isRealNativeView) {
                if (child.isDisplayed) {
                    return
                }
                val view = child.androidView ?: return
                val parent = view.parent as? ViewGroup ?: return
                if (parent !== parentGroup) {
                    return
                }
                (child as? OverflowViewGroup)?.removeOverflowChild(parent)
                val canMove = view is NativeView && (view.layoutParams as? PositionedLayoutParams)?.anchored != true
                if (offsetLeft != 0 && canMove) {
                    view.offsetLeftAndRight(-offsetLeft)
                }
                if (offsetTop != 0 && canMove) {
                    view.offsetTopAndBottom(-offsetTop)
                }
                parent.removeView(view)
            } else if (child is ViewContainer) {
                child.children?.let { list ->
                    for (sub in list) {
                        detachNativeView(sub, parentGroup, offsetLeft, offsetTop)
                    }
                }
            }
        }

        // Returns how many Android views were added. Each insertion advances the index by that
        // running count, so three mountable children at index 2 land at 2, 3 and 4, keeping
        // subtree order, while -1 appends each one. A view that already has a parent adds nothing
        // and counts as 0.
        fun attachNativeView(child: NativeView, parentGroup: ViewGroup, index: Int, offsetLeft: Int, offsetTop: Int): Int {
            if (child.isRealNativeView) {
                val view = child.androidView ?: return 0
                if (view.parent != null) {
                    return 0
                }
                parentGroup.addView(view, if (index == -1) -1 else index)
                // Displayed views and anchored views are mounted without being shifted by the
                // offsets.
                val canMove = !child.isDisplayed && view is NativeView &&
                    (view.layoutParams as? PositionedLayoutParams)?.anchored != true
                if (offsetLeft != 0 && canMove) {
                    view.offsetLeftAndRight(offsetLeft)
                }
                if (offsetTop != 0 && canMove) {
                    view.offsetTopAndBottom(offsetTop)
                }
                (child as? OverflowViewGroup)?.addOverflowChild(view.parent as? ViewGroup ?: parentGroup)
                return 1
            }
            var count = 0
            if (child is ViewContainer) {
                child.children?.let { list ->
                    for (i in list.indices) {
                        val sub = list[i]
                        count += attachNativeView(
                            sub, parentGroup, if (index == -1) -1 else index + count,
                            offsetLeft, offsetTop
                        )
                    }
                }
            }
            return count
        }

        // Unlike detachNativeView, this removes every real view in the subtree without checking
        // isDisplayed, the current parent or the offsets.
        fun removeNativeView(child: NativeView, parentGroup: ViewGroup) {
            if (child.isRealNativeView) {
                val view = child.androidView ?: return
                (child as? OverflowViewGroup)?.removeOverflowChild(parentGroup)
                parentGroup.removeView(view)
            } else if (child is ViewContainer) {
                child.children?.let { list ->
                    for (sub in list) {
                        removeNativeView(sub, parentGroup)
                    }
                }
            }
        }
    }
}
