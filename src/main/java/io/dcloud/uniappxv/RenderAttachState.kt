package io.dcloud.uniappxv

import java.lang.ref.WeakReference

/**
 * Whether a page shell's frame callback is handed to UniFrameScheduler, and the callback itself.
 * The reference is weak so a registered callback does not keep a closed page alive.
 */
class RenderAttachState(view: TabShellView) {
    private val task = PageFrameTask(view.page)
    val renderRef = WeakReference<FrameTask>(task)
    var isAttached = false
}
