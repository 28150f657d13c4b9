/*
 * Stands in for a page's body view as a native view, and moves the Android views of other native
 * views between that body and their real parent. Every view getter resolves to
 * contentView.getBodyView() at call time, and layout and creation do nothing because the page
 * supplies the body. attachToBody and attachAsync only capture state and defer the work through
 * context.post to the companion functions, which recheck the view before they change the
 * hierarchy. The real-view paths set nativeView.realParentView to the group they placed the view
 * in, or to null when detaching.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.dcloud.uniappxv.ui.ZIndexLayout

public class ViewHelper constructor(page: UniPageImpl) : BaseNativeView(0, page) {

    public override fun getContainerView(): OverflowOwner? {
        return this.context.contentView.getBodyView()
    }

    public override fun getHostView(): NativeView? {
        return this.context.contentView.getBodyView()
    }

    override fun layout(container: UniNativeLayout) {
        // body 视图由页面负责布局
    }

    override fun createNativeView(context: Context) {
        // body 视图由页面提供，无需创建
    }

    public override fun getAndroidView(): View? {
        return this.context.contentView.getBodyView()
    }

    /** 把视图挂到 body 上；非真实原生视图交由 body 视图处理 */
    public fun attachToBody(nativeView: NativeView) {
        // A view that is not a real native view is never moved; the body is asked to drop it as a
        // virtual view instead.
        if (!nativeView.isRealNativeView()) {
            context.post { removeFromBody(this@ViewHelper, nativeView) }
            return
        }
        // The Android view is captured now, so moveViewToBody can skip the move if the native view
        // swaps its Android view before the posted task runs.
        val androidView = nativeView.getAndroidView() ?: return
        context.post { moveViewToBody(nativeView, androidView, this@ViewHelper) }
    }

    /** 异步更新视图的实际父节点 */
    public fun attachAsync(nativeView: NativeView, attach: Boolean) {
        // This may be null, in which case updateViewParent falls back to the Android view that is
        // current when the task runs.
        val androidView = nativeView.getAndroidView()
        context.post { updateViewParent(nativeView, this@ViewHelper, attach, androidView) }
    }

    public companion object {
        /**
         * attach 为 true 时把视图挂到其父视图下，否则只把它从 body 上取下。
         */
        @JvmStatic
        public fun updateViewParent(nativeView: NativeView, helper: ViewHelper, attach: Boolean, view: View?) {
            // Virtual views have no Android view of their own, so the body repositions them
            // through moveVirtualView, with a null group when detaching or when there is no
            // parent.
            if (!nativeView.isRealNativeView()) {
                val bodyView = helper.context.contentView.getBodyView()
                if (bodyView != null) {
                    var group: ViewGroup? = null
                    if (attach) {
                        val parentView = nativeView.getParentView()
                        if (parentView != null) {
                            // A real parent contributes its own Android view, while a virtual
                            // parent contributes the ViewGroup it was last placed in.
                            group = if (parentView.isRealNativeView()) parentView.getAndroidView() else parentView.realParentView
                        }
                    }
                    bodyView.moveVirtualView(nativeView, group)
                    return
                }
            } else {
                val androidView = view ?: nativeView.getAndroidView() ?: return
                val bodyView = helper.context.contentView.getBodyView() ?: return
                val parentView = nativeView.getParentView()
                val realViewGroup = parentView?.let {
                    if (it.isRealNativeView()) it.getAndroidView() else it.realParentView
                }

                // The insertion index is the number of slots that siblings before this view take
                // up. For example, children [A real and not displayed, B virtual holding two such
                // views, this view] give 1 + 2 = 3. If the view is not among its parent's
                // children, the index stays -1, and ViewGroup.addView treats -1 as append.
                var index = -1
                val parentOwner = nativeView.getParentView()
                if (parentOwner != null) {
                    val children = parentOwner.getChildren()
                    if (children != null) {
                        var totalViews = 0
                        var found = false
                        for (child in children) {
                            if (child === nativeView) {
                                found = true
                                break
                            }
                            totalViews += countVisibleNativeViews(child)
                        }
                        if (found) {
                            index = totalViews
                        }
                    }
                }

                // A view sitting in the body is taken out unless the body is its intended parent,
                // whether or not attach is set.
                if (androidView.parent === bodyView && realViewGroup !== bodyView) {
                    (androidView as? OverflowLayer)?.onRemovedFrom(bodyView)
                    bodyView.removeView(androidView)
                }

                if (attach && realViewGroup != null) {
                    // The view is reparented only when it is not already in the target group. The
                    // old group is passed to onRemovedFrom before the removal, so OverflowLayer
                    // views see both sides of the move.
                    if (androidView.parent !== realViewGroup) {
                        (androidView.parent as? ViewGroup)?.let { oldGroup ->
                            (androidView as? OverflowLayer)?.onRemovedFrom(oldGroup)
                            oldGroup.removeView(androidView)
                        }
                        realViewGroup.addView(androidView, index)
                        (androidView as? OverflowLayer)?.onAddedTo(realViewGroup)
                    }
                    // This is recorded even when no move was needed, so realParentView always
                    // matches the group chosen from the parent.
                    nativeView.realParentView = realViewGroup

                    val nativeLayout = realViewGroup as? NativeViewGroup
                    if (nativeLayout != null) {
                        val zIndex = nativeView.zIndex
                        (nativeLayout as ZIndexLayout).setChildZIndex(androidView, zIndex)
                    }
                } else {
                    // When detaching, or when no parent group was found, the view is no longer
                    // tied to any real parent.
                    nativeView.realParentView = null
                }
            }
        }

        /**
         * 统计子树中在父视图里占位的真实原生视图数量。
         */
        @JvmStatic
        public fun countVisibleNativeViews(view: NativeView): Int {
            // A real view counts as one slot only when isDisplayed() is false. Displayed real
            // views are the ones moveViewToBody puts into the body, so they hold no slot in the
            // parent. Virtual views count the slots of their OverflowOwner children, and count 0
            // otherwise.
            if (view.isRealNativeView()) {
                return if (!view.isDisplayed()) 1 else 0
            }
            var count = 0
            if (view is OverflowOwner) {
                val children = view.getChildren()
                if (children != null) {
                    for (child in children) {
                        count += countVisibleNativeViews(child)
                    }
                }
            }
            return count
        }

        /**
         * 将视图挂到 body 上并设置其 zIndex。
         */
        @JvmStatic
        public fun moveViewToBody(nativeView: NativeView, androidView: View, helper: ViewHelper) {
            // Posted tasks can run after the view has changed. A view that is no longer displayed,
            // or whose Android view was replaced after attachToBody captured it, is left alone.
            if (!nativeView.isDisplayed()) return
            if (nativeView.getAndroidView() !== androidView) return
            val bodyView = helper.context.contentView.getBodyView() ?: return
            val androidViewGroup = androidView.parent as? ViewGroup
            // The view is detached from any other parent first, because a View can have only one
            // parent.
            if (androidViewGroup != null && androidViewGroup != bodyView) {
                (androidView as? OverflowLayer)?.onRemovedFrom(androidViewGroup)
                androidViewGroup.removeView(androidView)
            }
            if (androidView is ViewGroup) {
                val viewGroup = androidView
                // If the moved view does not clip its children, the body stops clipping too, so
                // the view's overflow is not cut off at the body edge. Clipping is never turned
                // back on here.
                if ((viewGroup.getClipChildren()).not()) {
                    bodyView.setClipChildren(false)
                    bodyView.setClipToPadding(false)
                }
            }
            if (androidView.parent !== bodyView) {
                bodyView.addView(androidView)
                (androidView as? OverflowLayer)?.onAddedTo(bodyView)
            }

            nativeView.realParentView = bodyView

            // The zIndex is reapplied on every call, even when the view was already in the body.
            bodyView.setChildZIndex(androidView, nativeView.zIndex)
        }

        /**
         * 交由 body 视图移除该虚拟视图。
         */
        @JvmStatic
        public fun removeFromBody(helper: ViewHelper, nativeView: NativeView) {
            helper.context.contentView.getBodyView()?.removeVirtualView(nativeView)
        }
    }
}
