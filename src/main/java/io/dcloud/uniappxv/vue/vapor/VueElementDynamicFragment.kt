package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.shared.isSame
import io.dcloud.uts.Map

open class VueElementDynamicFragment(
  vueInstance: VueElement,
  page: UniPage,
  anchorLabel: String = "",
  keyed: Boolean = false,
  trackSlotBoundary: Boolean = false,
  adoptAnchor: UniElement? = null
) : DynamicFragment<UniElement>(vueInstance, page, anchorLabel, keyed, trackSlotBoundary) {
  init {
    this.setAnchor(vueInstance.resolveFragmentAnchor(page, adoptAnchor, anchorLabel))
    this.setUpdate { render, key ->
      val newKey = key ?: render
      if (isSame(newKey, this.getCurrent())) {
        return@setUpdate
      }
      this.setCurrent(newKey)
      val vueInstance = this.vueInstance as VueElement
      val prevSub = vueInstance.reactivity.setActiveSub()
      val parent = if (this.getAnchor() != null) (this.getAnchor() as UniElement).parentElement else null
      // The old branch's scope is stopped before the new one renders. Its nodes are removed only
      // when the anchor has a parent.
      if (this.getScope() != null) {
        this.getScope()!!.stop()
        if (parent != null) {
          vueInstance.remove(this.getNodes()!!, parent)
        }
      }
      this.renderBranch(render?.fn, null, parent, null)
      // If the new branch produced no valid block, its nodes are removed and the fallback is
      // rendered in a new scope in their place.
      if (this.getFallback() != null && !vueInstance.isValidBlock(this.getNodes()!!)) {
        if (parent != null) {
          vueInstance.remove(this.getNodes()!!, parent)
        }
        val scope = EffectScope(vueInstance)
        scope.initialize()
        this.setScope(scope)
        this.setNodes(this.runWithRenderContext(scope) { scope.run { this.getFallback()!!.fn(null) } })
        if (parent != null) {
          vueInstance.insert(this.getNodes()!!, parent, this.getAnchor())
        }
      }
      vueInstance.reactivity.setActiveSub(prevSub)
    }
  }

  override fun attrs(): Map<String, Any?>? {
    if (this.getComponent() != null) {
      return this.getComponent()!!._inheritAttrs
    }
    return null
  }

  open fun renderBranch(
    render: ((Any?) -> Any?)?,
    transition: Any?,
    parent: UniElement?,
    instance: VueElementVaporComponentInstance?
  ) {
    val vueInstance = this.vueInstance as VueElement
    // A null render leaves no scope and an empty block.
    if (render == null) {
      this.setScope(null)
      this.setNodes(BlockVector<UniElement>())
      return
    }

    val scope = EffectScope(vueInstance)
    scope.initialize()
    this.setScope(scope)
    this.setNodes(this.runWithRenderContext(scope) { scope.run { render(null) } })
    this.getKeyed()
    if (parent != null) {
      // Fallthrough attrs are applied only when a component is set and the branch is a single
      // element. The effect lives in the branch scope on the DOM thread.
      if (this.getComponent() != null && this.getNodes() is UniElement) {
        val value = this.getNodes() as UniElement
        scope.run {
          vueInstance.renderEffect(
            { _ ->
              vueInstance.applyFallthroughProps(
                this.getComponent()!!,
                value,
                this.getComponent()!!.getInheritAttrs(vueInstance.reactivity)
              )
            },
            RenderEffectSchedulerJobType.RENDER_EFFECT,
            UniSharedDataRunThread.DOM
          )
        }
      }
      vueInstance.insert(this.getNodes()!!, parent, this.getAnchor())
    }
  }
}
