/*
 * Hosts one page as a ConstraintLayout. In DOM mode it holds a body view and, unless
 * navigationStyle is custom, a NavigationBar; in TAB_BAR mode, setShellContent swaps in a single
 * content view. In DOM mode, TouchDispatcher decides each touch: which earlier route to cancel and
 * where the current event goes (plain child dispatch, blocked, or direct delivery through a
 * TouchSession that remembers the target for the whole gesture). Attach, detach and window
 * visibility flip attachState.isAttached and pass its render to UniFrameScheduler, adding it when
 * hidden and removing it when shown.
 */
package io.dcloud.uniappxv

import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.adapter.ErrorReporter
import app.diagnostics.DiagnosticLog
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.roundToInt

class TabShellView(application: Application, val page: UniPageImpl, val mode: NodeType) : ConstraintLayout(application), RenderHelper {
    @JvmField val bodyView: BackdropCapableView? = if (mode == NodeType.DOM) {
        BackdropCapableView(application, page)
    } else {
        null
    }

    var active: Boolean = false

    val attachState = RenderAttachState(this)

    /**
     * Null outside DOM mode, so dispatchTouchEvent falls back to plain ViewGroup dispatch there.
     */
    val touchDispatcher = if (mode == NodeType.DOM) TouchDispatcher(page) else null

    /**
     * Keeps the direct-delivery target, its HierarchyMode and whether it accepted the gesture; it
     * exists only in DOM mode.
     */
    private val touchRouter = (if (mode == NodeType.DOM) MatrixTouchDispatcher(this) else null)?.let { TouchSession(it) }

    /**
     * True when plain child dispatch took the ACTION_DOWN, so a later switch away from that route
     * must send the children a cancel.
     */
    private var touchConsumed = false

    /**
     * Records whether the ACTION_DOWN found any consumer, so the final UP or CANCEL can be
     * reported as consumed even when nothing handles it.
     */
    private var moveConsumed = false

    var navigationBar: NavigationBar? = null

    var hideStatusBar = false

    private var shellContent: View? = null

    init {
        if (mode == NodeType.DOM) {
            getBodyView()!!.id = View.generateViewId()
            addView(getBodyView())
            val pageStyle = page.pageStyle
            val navigation = if (pageStyle["navigationStyle"] == "custom") {
                null
            } else {
                navigationBar ?: NavigationBar(context).also {
                    navigationBar = it
                    it.applyNavigationBarStyle(pageStyle, null)
                    navigationBar?.onBackClickListener = NativeOwnerLink(this)
                }
            }
            if (navigation != null) {
                navigation.id = View.generateViewId()
                // The bar spans the full width at ValueHelper.value2px(44) rounded to whole
                // pixels, and is added after the body view.
                addView(navigation, LayoutParams(LayoutParams.MATCH_PARENT,
                        ValueHelper.value2px(44).roundToInt()))
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val dispatcher = touchDispatcher ?: return super.dispatchTouchEvent(event)

        val action = event.actionMasked

        // Each new gesture starts from a clean router and clean consumption flags.
        if (action == MotionEvent.ACTION_DOWN) {
            touchRouter?.reset()
            touchConsumed = false
            moveConsumed = false
        }

        val decision = dispatcher.dispatchTouchEvent(event)

        val nativeRouteToCancel = decision.nativeRouteToCancel

        // First cancel whatever route the previous decision handed the gesture to.
        when (nativeRouteToCancel) {
            is DirectDeliveryTarget -> touchRouter?.run {
                val viewToReset = targetView

                // The current target gets a cancel only if it actually accepted the gesture, sent
                // with the delivery mode it was given.
                if (hasTarget && viewToReset != null) {
                    this.dispatcher.dispatchCancel(viewToReset, event, targetMode)
                }

                // The intercepting ancestor also gets an intercept-cancel, but only when the
                // remembered target is the one being cancelled.
                if (viewToReset == nativeRouteToCancel.target) {
                    val interceptorToErase = nativeRouteToCancel.interceptingAncestor

                    if (interceptorToErase != null) {
                        this.dispatcher.dispatchInterceptCancel(interceptorToErase, event)
                    }
                }

                reset()
            }

            null, BlockState -> {}

            NoneState -> {
                // Children hear about the abandoned gesture only if they took its ACTION_DOWN.
                // They receive a copy of this event turned into ACTION_CANCEL, which is recycled
                // afterwards.
                if (touchConsumed) {
                    val cancelEvent = MotionEvent.obtain(event)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL

                    try {
                        super.dispatchTouchEvent(cancelEvent)
                    } finally {
                        cancelEvent.recycle()
                    }
                }
                touchConsumed = false
            }

            else -> {
                // Any other route type is reported and the event is refused.
                ErrorReporter.reportUnexpectedState()
                return false
            }
        }

        val nativeRoute = decision.nativeRoute
        var handled = false

        when (nativeRoute) {
            BlockState -> {}

            NoneState -> {
                handled = super.dispatchTouchEvent(event)
                // Only the DOWN result decides whether the children own the gesture.
                if (action == MotionEvent.ACTION_DOWN) {
                    touchConsumed = handled
                }
            }

            is DirectDeliveryTarget -> {
                val router = touchRouter ?: run {
                    DiagnosticLog.warn("Required value was null.")
                    return false
                }

                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        router.reset()

                        val interceptor = nativeRoute.interceptingAncestor

                        // The intercepting ancestor gets first say. If dispatchIntercept claims
                        // the DOWN, only the ancestor receives it (TargetOnly), and it stays the
                        // target only if it handles it.
                        if (interceptor != null && router.dispatcher.dispatchIntercept(interceptor, event)) {
                            router.targetView = interceptor
                            router.targetMode = HierarchyMode.TargetOnly
                            handled = router.dispatcher.dispatchTouch(interceptor, event, router.targetMode)
                            router.hasTarget = handled

                            if (!handled) {
                                router.reset()
                            }
                        } else {
                            router.targetView = nativeRoute.target
                            router.targetMode = nativeRoute.delivery

                            // Otherwise the route target tries first with the route's delivery
                            // mode. If it refuses, the ancestor is tried as a TargetOnly fallback;
                            // if the ancestor also refuses, it gets an intercept-cancel and the
                            // router is cleared.
                            if (!router.dispatcher.dispatchTouch(nativeRoute.target, event, router.targetMode)) {
                                if (interceptor != null) {
                                    router.targetView = interceptor
                                    router.targetMode = HierarchyMode.TargetOnly

                                    if (router.dispatcher.dispatchTouch(interceptor, event, router.targetMode)) {
                                        router.hasTarget = true
                                        handled = true
                                    } else {
                                        router.dispatcher.dispatchInterceptCancel(interceptor, event)
                                        router.reset()
                                    }
                                } else {
                                    router.reset()
                                }
                            } else {
                                router.hasTarget = true
                                handled = true
                            }
                        }
                    }

                    else -> {
                        // Moves and later events go somewhere only if the DOWN found a target;
                        // otherwise handled stays false.
                        val currentTarget = if (router.hasTarget) router.targetView else null

                        if (currentTarget != null) {
                            val isFinalEvent = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
                            val interceptor = nativeRoute.interceptingAncestor

                            // The ancestor can still take over mid-gesture. While the target is
                            // still the route target, an ancestor that intercepts a non-final
                            // event cancels that target and becomes the TargetOnly target, and it
                            // stays the target even if it does not handle this event.
                            if (currentTarget == nativeRoute.target && interceptor != null && router.dispatcher.dispatchIntercept(interceptor, event) && !isFinalEvent) {
                                router.dispatcher.dispatchCancel(nativeRoute.target, event, nativeRoute.delivery)
                                router.targetView = interceptor
                                router.targetMode = HierarchyMode.TargetOnly
                                handled = router.dispatcher.dispatchTouch(interceptor, event, router.targetMode)
                                router.hasTarget = true
                            } else {
                                handled = router.dispatcher.dispatchTouch(currentTarget, event, router.targetMode)

                                if (isFinalEvent) {
                                    router.reset()
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                ErrorReporter.reportUnexpectedState()
                return false
            }
        }

        // Example: a DOWN captured by the DOM sets moveConsumed. A later UP that nothing handles
        // still returns true, because hasConsumerTarget is false but isFinalEvent and moveConsumed
        // are both true.
        val hasConsumerTarget = decision.domCaptured || handled

        if (action == MotionEvent.ACTION_DOWN) {
            moveConsumed = hasConsumerTarget
        }

        val isFinalEvent = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
        val consumed = hasConsumerTarget || isFinalEvent && moveConsumed

        if (isFinalEvent) {
            touchRouter?.reset()
            touchConsumed = false
            moveConsumed = false
        }

        return consumed
    }

    override fun dispatchWindowVisibilityChanged(visibility: Int) {
        super.dispatchWindowVisibilityChanged(visibility)

        // GONE marks the render detached and passes it to UniFrameScheduler.addCallbackAsync.
        // VISIBLE reverses this only for the active page and only while the render reference is
        // alive. INVISIBLE changes nothing.
        if (visibility == View.GONE) {
            if (attachState.isAttached) {
                attachState.isAttached = false
                attachState.renderRef.get()?.let(UniFrameScheduler::addCallbackAsync)
            }
        } else if (visibility == View.VISIBLE && active) {
            if (!attachState.isAttached) {
                attachState.renderRef.get()?.let {
                    attachState.isAttached = true
                    UniFrameScheduler.removeCallbackAsync(it)
                }
            }
        }
    }

    /**
     * Logs a warning and returns null when there is no body view, which is the case in every mode
     * other than DOM.
     */
    fun getBodyView(): BackdropCapableView? {
        bodyView?.let {
            return it
        }

        DiagnosticLog.warn("TabBar shell page has no bodyView")
        return null
    }

    val hasDomBody: Boolean
        get() = bodyView != null

    val navigationBarId: Int?
        get() = navigationBar?.id

    internal val shellContentViewId: Int?
        get() = shellContent?.id

    internal val bodyViewOrNull: BackdropCapableView?
        get() = bodyView

    /**
     * Throws a NullPointerException outside DOM mode because getBodyView returns null there.
     */
    val bodyViewId: Int
        get() = getBodyView()!!.id

    /**
     * Mirrors the VISIBLE branch of dispatchWindowVisibilityChanged: an active page that
     * reattaches calls removeCallbackAsync for its render.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (active && !attachState.isAttached) {
            attachState.renderRef.get()?.let {
                attachState.isAttached = true
                UniFrameScheduler.removeCallbackAsync(it)
            }
        }
    }

    /**
     * Detaching marks the render detached whether or not the page is active.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (attachState.isAttached) {
            attachState.isAttached = false
            attachState.renderRef.get()?.let(UniFrameScheduler::addCallbackAsync)
        }
    }

    fun setShellContent(content: View) {
        // Only TAB_BAR pages accept shell content; other modes log a warning and keep their
        // children.
        if (mode != NodeType.TAB_BAR) {
            DiagnosticLog.warn("Only shell pages can replace the page root content")
            return
        }

        // Every existing child goes first. The content is then taken from any former parent,
        // because a view can have only one parent and addView would throw otherwise.
        removeAllViews()

        (content.parent as? ViewGroup)?.removeView(content)

        // -1 is View.NO_ID; a generated id gives shellContentViewId a value.
        if (content.id == -1) {
            content.id = View.generateViewId()
        }

        shellContent = content

        // Zero sizes with all four edges tied to the parent make the content fill the layout.
        addView(content, LayoutParams(0, 0).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        })
    }
}
