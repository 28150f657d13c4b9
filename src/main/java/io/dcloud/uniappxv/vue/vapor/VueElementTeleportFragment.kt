package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.and
import io.dcloud.uts.or

/**
 * Handles Teleport rendering logic for Vapor mode.
 * Manages the lifecycle of teleporting content to a different container,
 * including anchoring, mounting, and updating the target.
 */
open class VueElementTeleportFragment(
	vueInstance: VueElement,
	page: UniPage,
	props: TeleportRawProps,
	rawSlots: ((Any?) -> Any?)?,
	adoptAnchor: UniElement? = null,
) : VaporFragment<UniElement>(BlockVector<UniElement>()) {
	open lateinit var vueInstance: VueElement
	open lateinit var page: UniPage
	open lateinit var props: TeleportRawProps

	open var rawSlots: ((Any?) -> Any?)? = null
	open var renderInstance: VaporComponentInstance? = null
	open var childrenScope: EffectScope? = null
	open var placeholder: UniElement? = null
	open var targetStart: UniElement? = null
	open var targetAnchor: UniElement? = null
	open var childrenInitialized = false
	open var isDisabled = false
	open var mountToTargetJob: SchedulerJob? = null
	open var resolvedProps: TeleportProps = TeleportProps()
	open var mountState: TeleportMountState<UniElement> = TeleportMountState()

	init {
		this.vueInstance = vueInstance
		this.page = page
		this.props = props
		this.rawSlots = rawSlots
		// Captured here because the children are rendered lazily in initChildren, which must run
		// under the instance and scope current at construction.
		this.renderInstance = vueInstance.currentInstance
		this.childrenScope = vueInstance.currentScope
		this.anchor = this.vueInstance.resolveFragmentAnchor(page, adoptAnchor, "teleport end")
		/**
		 * Inserts the placeholder and anchor into the standard component tree.
		 * This keeps the teleport component "visible" in the original hierarchy.
		 */
		this.insert = { parent, anchor ->
			val isMountedInTarget = mountState.location == TeleportMountLocation.target
			if (this.placeholder == null) {
				// Created on the first insert only; later inserts move the same placeholder. The
				// label is only set in dev builds.
				this.placeholder = (if (this.vueInstance.__DEV__) this.page.createComment("teleport start") else this.page.createComment(""))
			}
			this.vueInstance.insert(this.placeholder!!, parent as UniElement?, anchor as UniElement?)
			this.vueInstance.insert(this.anchor!!, parent as UniElement?, anchor as UniElement?)

			if (!isMountedInTarget) {
				// If content is already in the target, moving the main anchors does not affect it,
				// so props are only re-applied otherwise.
				handlePropsUpdate()
			}
		}
		/**
		 * Disposes the content, then removes the main anchor and placeholder.
		 */
		this.remove = { parent -> removeFromParent(parent) }
		
		// Updates the resolved props from the raw props (handles initial disabled/to resolution)
		vueInstance.renderEffect(
			{ isUpdate -> updateResolvedProps(isUpdate) },
			RenderEffectSchedulerJobType.RENDER_EFFECT,
			UniSharedDataRunThread.DOM,
		)
	}

	/**
	 * The fragment's remove: disposes the content, then removes the main anchor and placeholder.
	 */
	fun removeFromParent(parent: Any?) {
		dispose()
		this.anchor?.let { anchor ->
			this.vueInstance.remove(anchor, anchor.parentElement)
			this.anchor = null
		}
		this.placeholder?.let { placeholder ->
			this.vueInstance.remove(placeholder, placeholder.parentElement)
			this.placeholder = null
		}
	}

	/**
	 * The props effect: resolves the raw props, and moves the content when disabled flips or the
	 * target changes while enabled.
	 */
	fun updateResolvedProps(isUpdate: Boolean) {
		val oldTo = resolvedProps.to
		val oldDisabled = this.isDisabled

		resolvedProps.to = this.props.to?.invoke() as String?
		resolvedProps.disabled = this.props.disabled?.invoke() as Boolean? ?: false
		resolvedProps.defer = this.props.defer?.invoke() as Boolean? ?: false

		this.isDisabled = this.vueInstance.isTeleportDisabled(resolvedProps)

		// Content moves only when disabled flips, or when the target changes while
		// enabled; a new target while disabled leaves content in the main container.
		if (oldDisabled != isDisabled || (!isDisabled && oldTo != resolvedProps.to)) {
			handlePropsUpdate()
		}
	}

	/**
	 * The children effect: renders the raw slots and swaps in the new children.
	 */
	fun renderChildren(isUpdate: Boolean) {
		val rawChildren = rawSlots?.invoke(null) ?: BlockVector<UniElement>()
		handleChildrenUpdate(rawChildren)
	}

	/**
	 * Initializes children rendering.
	 * Defers execution until needed (either when enabled or when target is ready).
	 */
	open fun initChildren() {
		// Restores the construction-time instance and scope so the children's effect is owned by
		// the component, not whoever triggered initialization.
		val prevInstance = vueInstance.setCurrentInstance(renderInstance, childrenScope)
		try {
			// Set before registering the effect, so a later ensureChildrenInitialized never
			// creates a second children effect.
			childrenInitialized = true
			// Renders the raw slots and swaps in the new children whenever they change
			vueInstance.renderEffect(
				{ isUpdate -> renderChildren(isUpdate) },
				RenderEffectSchedulerJobType.RENDER_EFFECT,
				UniSharedDataRunThread.DOM,
			)
		} finally {
			// Restored in finally so a throwing slot render cannot leave the wrong instance
			// current.
			vueInstance.setCurrentInstance(prevInstance.first, prevInstance.second)
		}
	}

	/**
	 * Ensures children are initialized before insertion.
	 */
	open fun ensureChildrenInitialized() {
		if (!childrenInitialized) {
			initChildren()
		}
	}

	/**
	 * Handles children update.
	 * If currently mounted, we must replace the existing nodes with new ones
	 * because the current 'nodes' reference is stale after re-render.
	 */
	open fun handleChildrenUpdate(children: Any) {
		val currentMountState = mountState
		// If mounted, we need to swap nodes in place
		if (parent() != null && currentMountState.location != TeleportMountLocation.none) {
			// Uses the recorded container, not parent(), because while teleported the nodes live
			// in the target.
			vueInstance.remove(nodes!!, currentMountState.container)
			nodes = children
			vueInstance.insert(nodes!!, currentMountState.container, currentMountState.anchor)
		} else {
			// Not mounted, just update reference. 
			// Logic in prop update will handle insertion if switching from disabled.
			nodes = children
		}
	}

	/**
	 * Cancels the scheduled target update job if it exists.
	 */
	open fun cancelMountToTarget() {
		mountToTargetJob?.let {
			// Marked disposed rather than dequeued; queueTargetUpdate treats a disposed job as
			// absent and builds a new one.
			it.flags = it.flags or SchedulerJobFlags.DISPOSED
			mountToTargetJob = null
		}
	}

	/**
	 * Removes nodes from the main container if mounted there, then cleans up the target.
	 */
	open fun dispose() {
		val currentMountState = mountState
		// Only main-container content is removed here; target content and anchors are handled by
		// disposeTarget.
		if (currentMountState.location == TeleportMountLocation.main) {
			vueInstance.remove(
				nodes!!,
				currentMountState.container
			)
			nodes = BlockVector<UniElement>()
		}

		disposeTarget()
		mountState = TeleportMountState(TeleportMountLocation.none)
	}

	/**
	 * Cleans up the target anchors and content.
	 * Cancels any pending target mount jobs.
	 */
	open fun disposeTarget() {
		cancelMountToTarget()

		val currentMountState = mountState
		if (currentMountState.location == TeleportMountLocation.target) {
			// The target container is taken from the anchors' parent, since those anchors were
			// inserted into it.
			val parent = targetStart?.parentElement ?: targetAnchor?.parentElement
			vueInstance.remove(
				nodes!!,
				parent
			)
			nodes = BlockVector<UniElement>()
			mountState = TeleportMountState(TeleportMountLocation.none)
		}

		targetStart?.let { vueInstance.remove(it, it.parentElement); targetStart = null }
		targetAnchor?.let { vueInstance.remove(it, it.parentElement); targetAnchor = null }
	}

	/**
	 * Gets the current parent element of the main anchor.
	 */
	open fun parent(): UniElement? {
		return this.anchor?.parentElement
	}

	/**
	 * Handles logic when props (target, disabled) change.
	 * Moves content between target and main container based on disabled state.
	 */
	open fun handlePropsUpdate() {
		// Does nothing until the main anchor is attached; insert calls this again once it is.
		val container = parent() ?: return

		if (!isDisabled) {
			// A deferred target, or a main container not yet connected, is resolved after the
			// flush instead of now.
			if (vueInstance.isTeleportDeferred(resolvedProps) || !container.isConnected) {
				queueTargetUpdate()
			} else {
				mountToTarget()
			}
		} else {
			// Disabled: Mount in container
			ensureChildrenInitialized()
			mount(container, anchor, TeleportMountLocation.main)
			// Ensure target anchors are prepared for future switching
			if (targetAnchor == null) {
				if (vueInstance.isTeleportDeferred(resolvedProps) || !container.isConnected) {
					queueTargetUpdate()
				} else {
					prepareTarget()
				}
			}
		}
	}

	/**
	 * Mounts the children into the target container.
	 */
	open fun mountToTarget() {
		val target = prepareTarget()
		if (target != null) {
			ensureChildrenInitialized()
			mount(target, targetAnchor, TeleportMountLocation.target)
		}
	}

	/**
	 * Moves children from one location to another.
	 */
	open fun mount(container: UniElement, anchor: UniElement?, location: Number) {
		val currentMountState = mountState
		// Content already mounted somewhere is moved rather than inserted again.
		if (currentMountState.location != TeleportMountLocation.none) {
			vueInstance.move(
				nodes!!,
				container,
				anchor,
				MoveType.REORDER
			)
		} else {
			vueInstance.insert(nodes!!, container, anchor)
		}
		// Updates the existing state object in place; dispose replaces it with a fresh none state.
		currentMountState.location = location
		currentMountState.container = container
		currentMountState.anchor = anchor
	}

	/**
	 * Queues an update to mount children to target or prepare target anchors.
	 */
	open fun queueTargetUpdate() {
		// A pending, non-disposed job is reused instead of creating another one.
		if (mountToTargetJob == null || mountToTargetJob!!.flags and SchedulerJobFlags.DISPOSED != 0) {
			// Mounts to target (if enabled) or prepares anchors (if disabled)
			this.mountToTargetJob = SchedulerJob({
				mountToTargetJob = null
				// A null anchor means the fragment was removed before the job ran, so nothing is
				// mounted.
				if (anchor != null) {
					if (isDisabled) {
						if (targetAnchor == null) {
							prepareTarget()
						}
					} else {
						mountToTarget()
					}
				}
			})
		}
		vueInstance.queuePostFlushCb(this.mountToTargetJob!!)
	}

	/**
	 * Queues an update to remove children from target.
	 */
	open fun scheduleTargetDispose() {
		cancelMountToTarget()
		vueInstance.queuePostFlushCb(SchedulerJob({
			disposeTarget()
		}))
	}

	/**
	 * Resolves and prepares the target container anchors.
	 */
	open fun prepareTarget(): UniElement? {
		val container = vueInstance.resolveTeleportTarget(page, resolvedProps)
		if (container != null) {
			prepareTargetAnchors(container)
		}
		return container
	}

	/**
	 * Creates and inserts target anchors into the container if needed.
	 */
	open fun prepareTargetAnchors(container: UniElement) {
		// Anchors are recreated when missing or when the resolved target is a different container.
		if (targetAnchor == null || targetAnchor?.parentElement !== container) {
			// Remove old anchors if they exist (they're in a different container)
			targetStart?.let { vueInstance.remove(it, it.parentElement) }
			targetAnchor?.let { vueInstance.remove(it, it.parentElement) }

			// create target anchors for teleported content
			targetStart = page.createComment("")
			// Both anchors are appended at the end, start before anchor, so content mounted before
			// targetAnchor sits between them.
			vueInstance.insert(targetStart!!, container, null)

			targetAnchor = page.createComment("")
			vueInstance.insert(targetAnchor!!, container, null)
		}
	}
}
