/*
 * Keeps a teleport's slot nodes in one of two places and moves them between the two as its props
 * change. A render effect re-reads the to, disabled and defer getters and calls handlePropsUpdate
 * when the outcome changes. That call mounts the nodes in the main location, mounts them in the
 * target right away, or queues a post-flush job for the target. Children render lazily on the
 * first mount, under the instance and scope captured at construction. mountState records where the
 * nodes currently live, so later updates and disposal can find them.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.and
import io.dcloud.uts.or

open class VueNativeViewTeleportFragment(vueInstance: VueNativeView, page: UniPage, props: TeleportRawProps, rawSlots: ((Any?) -> Any?)?) :
    VaporFragment<UniNativeBaseView>(BlockVector<UniNativeBaseView>()) {

    open lateinit var vueInstance: VueNativeView
    open lateinit var page: UniPage
    open lateinit var props: TeleportRawProps
    open var resolvedProps: TeleportProps = TeleportProps()
    open var rawSlots: ((Any?) -> Any?)? = null
    open var renderInstance: VaporComponentInstance? = null
    open var childrenScope: EffectScope? = null
    open var childrenInitialized = false
    open var isDisabled = false
    open var mountToTargetJob: SchedulerJob? = null
    open var mountState: TeleportMountState<UniNativeBaseView> = TeleportMountState()

    init {
        this.vueInstance = vueInstance
        this.page = page
        this.props = props
        this.rawSlots = rawSlots
        // Captured now so that initChildren can later render the slot under the same instance and
        // scope, even if it runs from a queued job.
        this.renderInstance = vueInstance.currentInstance
        this.childrenScope = vueInstance.currentScope
        // Inserting the fragment triggers a mount unless the nodes already sit in the target.
        this.insert = { container, anchor ->
            this.onInsert(container as UniNativeBaseView?, anchor as UniNativeBaseView?)
        }
        this.remove = { _ ->
            this.dispose()
        }
        // Runs once now and again on the main thread whenever a prop getter it read changes.
        this.vueInstance.renderEffect({
            syncResolvedProps()
        }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.main)
    }

    private fun syncResolvedProps() {
        val lastTo = resolvedProps.to
        val lastDisabled = isDisabled
        resolvedProps.to = props.to?.invoke() as String?
        resolvedProps.disabled = props.disabled?.invoke() as Boolean? ?: false
        resolvedProps.defer = props.defer?.invoke() as Boolean? ?: false
        isDisabled = vueInstance.isTeleportDisabled(resolvedProps)
        // Remounts only if disabled flipped, or the teleport stays enabled while to changed; for
        // example, a change of to while disabled stays true does nothing.
        if (lastDisabled != isDisabled || (!isDisabled && lastTo != resolvedProps.to)) {
            handlePropsUpdate()
        }
    }

    private fun syncChildren() {
        // A missing slot yields an empty vector, so this.nodes never becomes null here.
        val children = rawSlots?.invoke(null) ?: BlockVector<UniNativeBaseView>()
        handleChildrenUpdate(children)
    }

    open fun onInsert(container: UniNativeBaseView?, anchor: UniNativeBaseView?) {
        if (mountState.location != TeleportMountLocation.target) {
            handlePropsUpdate()
        }
    }

    open fun dispose() {
        val location = mountState.location
        // Only nodes in the main location are removed here; disposeTarget handles target nodes,
        // and the state then ends as none in both cases.
        if (location == TeleportMountLocation.main) {
            vueInstance.remove(this.nodes!!, mountState.container)
            this.nodes = BlockVector<UniNativeBaseView>()
        }
        disposeTarget()
        mountState = TeleportMountState<UniNativeBaseView>(TeleportMountLocation.none)
    }

    open fun disposeTarget() {
        cancelMountToTarget()
        val location = mountState.location
        if (location == TeleportMountLocation.target) {
            vueInstance.remove(this.nodes!!, mountState.container)
            this.nodes = BlockVector<UniNativeBaseView>()
            mountState = TeleportMountState<UniNativeBaseView>(TeleportMountLocation.none)
        }
    }

    open fun cancelMountToTarget() {
        val job = mountToTargetJob ?: return
        // The queued job is flagged rather than unqueued, and queueTargetUpdate builds a fresh job
        // when it sees this flag.
        job.flags = job.flags.or(SchedulerJobFlags.DISPOSED)
        mountToTargetJob = null
    }

    open fun mountToTarget() {
        ensureChildrenInitialized()
        mount(null, null, TeleportMountLocation.target)
    }

    open fun ensureChildrenInitialized() {
        if (childrenInitialized) {
            return
        }
        initChildren()
    }

    open fun initChildren() {
        val tuple = vueInstance.setCurrentInstance(renderInstance, childrenScope)
        try {
            // Set before the effect is created, so later calls return early; the finally block
            // restores the previous instance and scope even if rendering throws.
            childrenInitialized = true
            vueInstance.renderEffect({
                syncChildren()
            }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.main)
        } finally {
            vueInstance.setCurrentInstance(tuple.first, tuple.second)
        }
    }

    open fun handlePropsUpdate() {
        // Disabled always wins; only an enabled teleport checks defer before choosing a delayed or
        // an immediate target mount.
        if (isDisabled) {
            ensureChildrenInitialized()
            mount(null, null, TeleportMountLocation.main)
        } else if (vueInstance.isTeleportDeferred(resolvedProps)) {
            queueTargetUpdate()
        } else {
            mountToTarget()
        }
    }

    open fun queueTargetUpdate() {
        // Reuse the pending job unless it has already been cancelled.
        if (mountToTargetJob == null || mountToTargetJob!!.flags.and(SchedulerJobFlags.DISPOSED) !== 0) {
            // The job clears its own field and rechecks isDisabled when it runs, because props may
            // change between queueing and flush.
            mountToTargetJob = SchedulerJob({
                mountToTargetJob = null
                if (!isDisabled) {
                    mountToTarget()
                }
            })
        }
        vueInstance.queuePostFlushCb(mountToTargetJob!!)
    }

    open fun scheduleTargetDispose() {
        // Cancels any pending target mount first, so a mount cannot run after this disposal is
        // queued.
        cancelMountToTarget()
        vueInstance.queuePostFlushCb(SchedulerJob({
            disposeTarget()
        }))
    }

    open fun handleChildrenUpdate(children: Any) {
        val state = mountState
        // While nothing is mounted, the new children are only stored and get inserted by the next
        // mount.
        if (state.location == TeleportMountLocation.none) {
            this.nodes = children
            return
        }
        // Old nodes leave the recorded container and the new ones take their place at the same
        // anchor.
        vueInstance.remove(this.nodes!!, state.container)
        this.nodes = children
        vueInstance.insert(this.nodes!!, state.container, state.anchor)
    }

    open fun mount(container: UniNativeBaseView?, anchor: UniNativeBaseView?, location: Number) {
        // Nodes already placed somewhere are moved with REORDER; a first mount inserts them.
        if (mountState.location != TeleportMountLocation.none) {
            vueInstance.move(this.nodes!!, container, anchor, MoveType.REORDER)
        } else {
            vueInstance.insert(this.nodes!!, container, anchor)
        }
        mountState.location = location
        mountState.container = container
        mountState.anchor = anchor
    }

}
