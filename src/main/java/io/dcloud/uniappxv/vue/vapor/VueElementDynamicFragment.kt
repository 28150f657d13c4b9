/*
 * A fragment that swaps rendered branches in place at an anchor element. update compares the new
 * key, or the render itself when no key is given, with current. On a change it stops the old
 * scope, removes the old nodes, renders the new branch through renderBranch, and falls back to the
 * fallback render if the result is not a valid block. The active subscriber is saved before the
 * swap and restored after it.
 */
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
    this.anchor = vueInstance.resolveFragmentAnchor(page, adoptAnchor, anchorLabel)
    this.update = update@{ render, key ->
      val newKey = key ?: render
      // An unchanged key leaves the current nodes as they are.
      if (isSame(newKey, this.current)) {
        return@update
      }
      this.current = newKey
      val vueInstance = this.vueInstance as VueElement
      val prevSub = vueInstance.reactivity.setActiveSub()
      // With no anchor or no parent, nodes are still built and scopes stopped, but nothing is
      // removed or inserted.
      val parent = if (this.anchor != null) (this.anchor as UniElement).parentElement else null
      if (this.scope != null) {
        this.scope!!.stop()
        if (parent != null) {
          vueInstance.remove(this.nodes!!, parent)
        }
      }
      this.renderBranch(render?.fn as ((Any?) -> Any?)?, null, parent, null)
      // The fallback replaces the branch only when the rendered nodes are not a valid block. The
      // branch scope is stopped and the fallback gets its own scope.
      if (this.fallback != null && !vueInstance.isValidBlock(this.nodes!!)) {
        if (parent != null) {
          vueInstance.remove(this.nodes!!, parent)
        }
        this.scope?.stop()
        val scope = EffectScope(vueInstance)
        scope.initialize()
        this.scope = scope
        this.nodes = this.runWithRenderContext(scope) { scope.run { this.fallback!!.fn(null) } }
        if (parent != null) {
          vueInstance.insert(this.nodes!!, parent, this.anchor)
        }
      }
      vueInstance.reactivity.setActiveSub(prevSub)
    }
  }

  override fun attrs(): Map<String, Any?>? {
    if (this.component != null) {
      return this.component!!._inheritAttrs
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
    // A null render leaves no scope and an empty block vector, so the fragment shows nothing.
    if (render == null) {
      this.scope = null
      this.nodes = BlockVector<UniElement>()
      return
    }

    val scope = EffectScope(vueInstance)
    scope.initialize()
    this.scope = scope
    this.nodes = this.runWithRenderContext(scope) { scope.run { render(null) } }
    this.keyed
    if (parent != null) {
      // When the branch rendered a single element and a component is attached, fallthrough attrs
      // are applied by a render effect on the DOM thread, created inside the branch scope so it
      // stops with that scope.
      if (this.component != null && this.nodes is UniElement) {
        val value = this.nodes as UniElement
        scope.run {
          vueInstance.renderEffect(
            { _ ->
              vueInstance.applyFallthroughProps(
                this.component!!,
                value,
                this.component!!.getInheritAttrs(vueInstance.reactivity)
              )
            },
            RenderEffectSchedulerJobType.RENDER_EFFECT,
            UniSharedDataRunThread.DOM
          )
        }
      }
      vueInstance.insert(this.nodes!!, parent, this.anchor)
    }
  }
}
