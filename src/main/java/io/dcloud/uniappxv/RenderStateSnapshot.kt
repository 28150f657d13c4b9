package io.dcloud.uniappxv

/**
 * A page's render pipeline at one moment. The page is rendering while any stage has work left.
 */
data class RenderStateSnapshot(
    val layoutPending: Boolean,
    val renderPending: Boolean,
    val renderHasLayoutWork: Boolean,
    val hasDirtyElements: Boolean,
    val hasPendingTextLayouts: Boolean,
    val hasPendingRenderTasks: Boolean,
    val hasQueuedNativeTasks: Boolean,
    val pendingCount: Int,
) {
    val isRendering: Boolean
        get() = layoutPending || renderPending || renderHasLayoutWork || hasDirtyElements ||
            hasPendingTextLayouts || hasPendingRenderTasks || hasQueuedNativeTasks || pendingCount > 0
}
