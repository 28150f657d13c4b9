/*
 * Keeps a node's child list together with two counters. renderNodeCount counts direct children
 * that are not real native views; nativeViewCount counts the real native views in the subtree
 * whose isDisplayed() is false, and is propagated to ViewContainerNode ancestors. addChild finds
 * the ViewGroup index for a child's native views with computeInsertPosition and adds them to the
 * host through attachNativeView2. removeChild undoes this through containsChild and
 * detachNativeViews. Every list change clears the z-order cache, so drawForeground sorts again on
 * its next call.
 */
package io.dcloud.uniappxv

import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniappxv.ui.OverflowViewGroup

/**
 * Layout node that holds child nodes and has no visual content of its own.
 * Draws its own background/backdrop blur only when needed and recursively draws
 * its non-native child nodes; native child views are attached to the host ViewGroup.
 */
class ViewContainerNode : AbstractLayerNode(), ViewContainer,MarkerInterface2 {

    /**
     * Logical parent in the node tree, separate from realParentView3, which is the Android
     * ViewGroup that hosts native views.
     */
    private var parentContainer: ViewContainer? = null

    override fun getParentView(): ViewContainer? = parentContainer

    override fun setParentView(viewContainer: ViewContainer?) {
        parentContainer = viewContainer
    }

    var realParentView3: ViewGroup? = null

    override fun getRealParentView(): ViewGroup? = realParentView3

    override fun setRealParentView(value: ViewGroup?) {
            // The host is pushed to children only when it actually changes, and never to a
            // displayed real native view, which keeps the parent it already has.
            if (realParentView3 != value) {
                realParentView3 = value
                this.children?.let {
                    for (child in it) {
                        if (child.isDisplayed() && child.isRealNativeView()){
                            // 这一点父view已挂载，不需要设置
                        }else{
                            child.realParentView = value
                        }
                    }
                }
            }
        }
    override var children: ArrayList<NativeView>? = null

    // Cached z-order list (nodes with explicit zIndex sorted by it; null → use raw children order)
    var zOrderedChildren: List<NativeView>? = null
    /**
     * When true, drawForeground rebuilds the order; insertChild, containsChild, addChild and
     * invalidate2 all set it.
     */
    var zOrderDirty: Boolean = true
    /**
     * Cached result of countNativeViews for this subtree, clamped at zero; countNativeViews
     * returns it directly instead of walking the children.
     */
    var nativeViewCount: Int = 0
    /**
     * Number of direct children that are not real native views; drawContent draws this node
     * whenever it is above zero.
     */
    override var renderNodeCount: Int = 0
    override fun render() {

    }
    // Draws own content only when there is a backdrop blur, a background or render child nodes
    override fun drawContent(canvas: Canvas) {
        var isDraw = false
        backdropBlur?.let {
            isDraw = true
        }
        background?.let {
            isDraw = true
        }
        if (renderNodeCount > 0) isDraw = true
        if (isDraw) {
            super.drawContent(canvas)
        }
    }

    // Draws non-native children in z-order when any zIndex != 0, else in DOM order
    override fun drawForeground(canvas: Canvas) {
        val list = children ?: return
        val ordered = if (zOrderDirty) {
            // sortedBy is stable, so zIndex values 0, 2, 0 give the order first, third, second,
            // with ties kept in list order. If every zIndex is 0, the raw list is used and the
            // cache is left null.
            val hasNonZeroZIndex = list.any { it.zIndex != 0 }
            if (hasNonZeroZIndex) list.sortedBy { it.zIndex }.also {
                zOrderedChildren = it
                zOrderDirty = false
            } else list.also {
                zOrderDirty = false
                zOrderedChildren = null
            }
        } else zOrderedChildren ?: list

        for (child in ordered) {
            // Only children for which both isDisplayed() and isRealNativeView() are false are
            // painted here.
            if (!child.isDisplayed() && !child.isRealNativeView()) {
                val childLayout = child.layoutSize ?: continue
                // The difference of the two layout origins places the child; a parent left of 10
                // and a child left of 25 give a translation of 15.
                val offX = (childLayout.left - (layoutSize?.left ?: 0)).toFloat()
                val offY = (childLayout.top - (layoutSize?.top ?: 0)).toFloat()
                val saveCount = canvas.save()
                canvas.translate(offX, offY)
                try {
                    child.drawContent(canvas)
                } finally {
                    // Restoring in finally keeps one child's translation out of the next child's
                    // drawing, even if drawContent throws.
                    canvas.restoreToCount(saveCount)
                }
            }
        }
    }
    override fun drawContent2(canvas: Canvas) {}

    override fun invalidate2() {
        // A child's zIndex may have changed, so the cached order is dropped before the host is
        // invalidated.
        zOrderDirty = true
        zOrderedChildren = null
        realParentView?.invalidate()
    }
    override fun setLayoutSize(layoutSize: UniNativeLayout) {
        val old = this.layoutSize
        super.setLayoutSize(layoutSize)
        // Only a change of position, not of size, invalidates the parent's host, because the
        // parent draws this node at an offset taken from its left and top.
        if(old != null && (old.left != layoutSize.left || old.top != layoutSize.top)){
            (parentView as? MarkerInterface2)?.let {
                (it as ViewContainerNode).realParentView3?.invalidate()
            }
        }
    }
    override fun containsChild(child: NativeView): Boolean  {
        // Despite its name, this removes the child. The child's native count is read first,
        // subtracted only if the removal happened, and the result tells whether the child was
        // present.
        val nativeViewCount = countNativeViews(child)
        val b = children?.remove(child) == true
        if (b) {
            addNativeViewCount(-nativeViewCount)
            zOrderDirty = true
            zOrderedChildren = null
        }
        return b
    }
    fun addNativeViewCount(num: Int) {
        // A delta reaches every ViewContainerNode ancestor. Adding 2 to C, whose parent is B and
        // grandparent is A, raises all three by 2; a delta of 0 stops at once.
        if (num != 0) {
            this.nativeViewCount += num
            if (this.nativeViewCount < 0) {
                this.nativeViewCount = 0
            }
            (parentView as? ViewContainerNode)?.addNativeViewCount(num)
        }
    }
    override fun onAttach() {
        backdropBlur?.let {
            it.updateTarget()
        }
        children?.let {
            for (child in it) {
                if(!child.isRealNativeView()) {
                    child.onAttach()
                }
            }
        }
    }
    override fun insertChild(child: NativeView, index: Int) {
        if (children == null) children =ArrayList()
        children?.let {
            // An index of -1 or one past the list size appends. Ancestors receive the child's
            // whole native count after it is in the list.
            if (index >= 0 && index <= it.size) {
                it.add(index, child)
            } else {
                it.add(child)
            }
            // 更新 nativeViewCount，处理新 child 自身及其后代的 nativeViewCount
            addNativeViewCount(countNativeViews(child))
            zOrderDirty = true
            zOrderedChildren = null
        }
    }
    override fun removeChild(child: NativeView) {
        // 修正renderNodeCount
        if (!child.isRealNativeView()) {
            // The counter is decremented before containsChild runs and is floored at 0. Parent
            // links are cleared before native views are detached, and detaching happens only while
            // a host view exists.
            renderNodeCount--
            if (renderNodeCount< 0) renderNodeCount = 0
        }
        // 从列表中删除 & 更新 nativeViewCount
        containsChild(child)
        child.parentView = null
        child.realParentView = null
        // 仅在布局挂载时递归分离原生视图
        if (getHostView() != null)
            detachNativeViews(child)
        realParentView3?.invalidate()
    }
    override fun addChild(child: NativeView,sibling: NativeView?) {
        // Adding a node relative to itself is ignored.
        if(child !== sibling) {
            // 纯渲染节点（无 nativeView 后代、未挂载），放入 children 列表并建立 parentView 引用，以便正确触发 onAttach/onDetach
            if (sibling == null && !child.isRealNativeView() && child.parentView == null && countNativeViews(child) == 0
                && this.getHostView() == null) {
                renderNodeCount++
                if (children == null) {
                    children = arrayListOf()
                }
                children!!.add(child)
                zOrderDirty = true
                zOrderedChildren = null
                child.parentView = this
                return
            }
            val isAdapter = child.isRealNativeView();
            // 如果子节点已有父节点，则从原父节点中移除；非 Adapter 类的节点同时递减原父节点的 renderNodeCount
            child.parentView?.let {
                // containsChild here removes the child from its old parent, so re-adding moves a
                // node instead of duplicating it.
                if (it.containsChild(child) && !isAdapter) {
                    val count = it.renderNodeCount - 1
                    // 确保 renderNodeCount 不会小于 0
                    it.renderNodeCount = if (count < 0) 0 else count
                }
            }
            // 非 Adapter 类的节点增加 renderNodeCount
            if (!isAdapter) {
                renderNodeCount++
            }
            // 前一个视图（sibling），如果存在于 tree 中，则计算插入位置；否则添加到列表末尾
            var insertIndex: Int = -1
            val siblingIndex = if(sibling != null && children != null) children!!.indexOf(sibling) else -1 // -1 表尾部插入
            // The search starts at this node's own parent. The loop below stops at the first
            // ancestor that is a real native view, and the scan then runs over that ancestor's
            // children.
            var searchStartNode: ViewContainer? = parentView
            // 检查当前子节点是否需要参与 Native View 的渲染
            val hasNativeViews = countNativeViews(child) > 0
            val hostView = getHostView()
            if(hasNativeViews) {
                // 1. 向上查找第一个 Native View 祖先
                while (searchStartNode != null && !searchStartNode.isRealNativeView()) {
                    searchStartNode = searchStartNode.parentView
                }
                // 2. 从这个 Native View 祖先开始，递归计算正确的 Native View 插入位置
                searchStartNode?.let { rootRenderParent ->

                    rootRenderParent.children?.let { rootChildren ->
                        var cumulativeNativeViewCount = 0
                        for (rootChild in rootChildren) {
                            // Each top-level subtree before the one containing this node adds its
                            // native count, so the index is absolute within that ancestor. For
                            // example, children A with 1 native view and this node, holding X with
                            // 2 before the sibling, give index 3. With no such ancestor,
                            // insertIndex stays -1 and the views are appended.
                            val searchResult = computeInsertPosition(rootChild, this, sibling, cumulativeNativeViewCount)

                            if (searchResult.found) {
                                insertIndex = searchResult.index
                                break
                            }
                            cumulativeNativeViewCount += searchResult.realCount
                        }
                    }
                }

            }
            // 加入渲染树中
            insertChild(child,siblingIndex)
            // 设置其父节点引用
            child.parentView = this
            // 如果子节点有原生视图后代，将其添加到宿主 ViewGroup 中
            if (!(child.isDisplayed() && child.isRealNativeView())) {
                // 非RealNativeView或者不展示子元素传递RealNativeView给子元素
                // 传递容器视图给子结点，以便其能正确渲染自身背景/子结点，或监听生命周期事件
                child.realParentView = hostView
                if (hasNativeViews && hostView != null) {
                    val libox = hostView as? NativeViewMarkerA
                    // With an OverflowViewGroup host, its child render offsets are passed so that
                    // newly added native views are shifted by the same amount.
                    attachNativeView2(child,hostView, insertIndex, if(libox != null) (libox as OverflowViewGroup).childRenderOffsetLeft else 0, if(libox != null) (libox as OverflowViewGroup).childRenderOffsetTop else 0)
                }
            }
            // Invalidates this node's own host view, not the host taken from getHostView.
            realParentView3?.invalidate()
        }
    }
    override fun addChildView(child: View, index: Int) {
        if (index == 0) {
            scheduleUpdate(LayoutFlag.ALL_NODES)
        }
        children?.let {
            for (ch in it) {
                if(!ch.isRealNativeView()) {
                    ch.addChildView(child, index)
                }
            }
        }
    }
    override fun setRenderMode(mode: Int) {
        if (mode == 0) {
            scheduleUpdate(LayoutFlag.ALL_NODES)
        }
        children?.let {
            for (ch in it) {
                if(!ch.isRealNativeView()) {
                    ch.setRenderMode(mode)
                }
            }
        }
    }
    override fun onDetach() {
        backdropBlur?.let {
            it.release()
        }
        children?.let {
            for (child in it) {
                if(!(child.isRealNativeView())) {
                    child.onDetach()
                }
            }
        }
    }
    companion object {
        @JvmStatic
        fun detachNativeViews(child: NativeView) {
            // Recursion ends at a real native view, so its own descendants stay inside it. An
            // OverflowLayer is told before its view leaves the parent.
            if(child.isRealNativeView()) {
                val v = child.getAndroidView()
                if(v != null) {
                    val p = v.parent as? ViewGroup
                    if (p != null) {
                        (child as? OverflowLayer)?.removeOverflowChild(p)
                        p.removeView(v)
                    }
                }
                return
            }
            if (child is ViewContainer) {
                child.children?.forEach { grandChild -> detachNativeViews(grandChild) }
            }
        }
        @JvmStatic
        fun attachNativeView2(child: NativeView, target: ViewGroup, index: Int, offsetLeft: Int, offsetTop: Int): Int {
            // Returns how many views were really added, and the container branch advances the
            // index by that amount. Index 4 with a first grandchild that adds one view gives index
            // 5 for the next. A view that already has a parent is skipped and counts 0.
            var addedCount = 0
            // 对于 RealNativeView 节点，尝试直接添加其自身的原生视图
            if (child.isRealNativeView()) {
                child.realParentView = target
                val nativeView: android.view.View? = child.getAndroidView()
                if (nativeView != null) {
                    // 注意：如果 nativeView 已经有 parent，这里直接跳过
                    if (nativeView.parent == null) {
                        // Index -1 appends. Any other index is passed through coerceIn with 0 and the
                        // current childCount.
                        target.addView(nativeView, if (index != -1) index.coerceIn(0, target.childCount) else index)
                        // Views whose PositionedLayoutParams are anchored keep their position,
                        // while other views are moved by the offsets.
                        val isPostLayout = (nativeView.layoutParams as? PositionedLayoutParams)?.anchored == true
                        // Offsets apply only to NativeView views not marked isPostLayout.
                        if ((nativeView is NativeView) && !isPostLayout) {
                            if (offsetLeft != 0) nativeView.offsetLeftAndRight(offsetLeft)
                            if (offsetTop != 0) nativeView.offsetTopAndBottom(offsetTop)
                        }

                        // 如果是 OverflowLayer，通知其已添加到实际父容器
                        (child as? OverflowLayer)?.let {
                            // Falls back to target if the view ends up without a ViewGroup parent.
                            val actualParent = (nativeView.parent as? ViewGroup) ?: target
                            it.addOverflowChild(actualParent)
                        }
                        return 1
                    }
                }
            } else if (child is ViewContainer) {
                child.realParentView = target
                child.children?.forEach { grandChild ->
                    val offset = if (index == -1) -1 else index + addedCount
                    addedCount += attachNativeView2(grandChild, target, offset, offsetLeft, offsetTop)
                }
            }
            return addedCount
        }
        fun countNativeViews(node: NativeView): Int {
            // A real native view counts 1 only when isDisplayed() is false. A ViewContainerNode
            // returns its cached counter, which insertChild and containsChild must keep current.
            if (node.isRealNativeView()) {
                return if (node.isDisplayed()) 0 else 1
            }
            if (node is ViewContainerNode) {
                return node.nativeViewCount
            }
            var n = 0
            if (node is ViewContainer) {
                node.children?.forEach { child -> n += countNativeViews(child) }
            }
            return n
        }
    }
    /**
     * 计算插入索引。
     * @param renderNode 当前遍历的节点。
     * @param parentNode 要添加子视图的父节点。（用于在后代层级中定位）
     * @param sibling 插入位置参照的兄弟节点
     * @param startNativeViewIndex 当前节点在 *当前遍历父容器* 中 Native View 列表中的起始索引。
     * @return SearchResult
     */
    fun computeInsertPosition(
        renderNode: NativeView,
        parentNode: ViewContainerNode, sibling: NativeView?,
        startNativeViewIndex: Int,
    ): SearchResult {

        // Case 3: 当前 renderNode 是我们要添加子视图的父指针。
        if (renderNode === parentNode) {
            // The count uses this node's own children, which is correct because renderNode is this
            // node here. Native views before the sibling are summed; a null or absent sibling sums
            // them all, which gives the position after the last one.
            var localIndex = 0
            val children = this.children
            if (children != null) {
                for (child in children) {
                    if (child === sibling) {
                        break // 找到插入点
                    }
                    localIndex += countNativeViews(child)
                }

            }

            return SearchResult(
                true,
                startNativeViewIndex + localIndex,
                0
            )
        }
        // Case 1: 当前 renderNode 不是容器或者是一个 RealNativeView。
        if (renderNode !is ViewContainer || renderNode.isRealNativeView()) {
            // A leaf reports how many native views it occupies, so the caller can shift the start
            // index for the nodes that follow.
            val count = if (renderNode.isRealNativeView()){
                if(renderNode.isDisplayed()) 0 else 1
            }else 0
            return SearchResult(false, -1, count);
        }

        var localStartIndex = startNativeViewIndex

        val children = renderNode.children
        if (children != null) {
            var totalCount = 0;
            for (child in children) {
                val searchResult = computeInsertPosition(child, parentNode, sibling, localStartIndex);
                if (searchResult.found) {
                    return searchResult; // 在当前子树中找到指针，立即返回结果。
                }
                // A subtree without the target still advances the start index by its native count.
                localStartIndex += searchResult.realCount;
                totalCount += searchResult.realCount;
            }
            return SearchResult(false, -1, totalCount)
        }
        return SearchResult(false, -1, 0);
    }
}
