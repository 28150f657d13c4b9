/*
 * Renders a container as two conditional blocks that share one factory, on both the element path
 * and the native-view path. The boolean a controls the first block, which shows only the container
 * node, and d controls the second, which shows the node and then creates the default slot.
 * _setData stores a value, queues jobs for its key and sets bit 0x1 for a or 0x8 for d in flag0.
 * The companion functions supply the conditions and builders that the render methods pass as
 * lambdas, and they read a and d through tracked getters.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniPageContainerComponentSharedData: UniSharedDataComponent {
  constructor(__scope: UniSharedDataPage, __options: UniSharedDataComponentOptions): super(__scope, __options)
  var a: Boolean = false
  var d: Boolean = false
  override val _filename: String = "uni_modules/uni-page-container/components/page-container/page-container.uvue"
  /**
   * The Boolean cast throws for a null or non-Boolean value. Key a returns right after its update,
   * key d runs to the end, and any other key changes nothing.
   */
  override fun _setData(__key: String, `value`: Any?) {
    if (__key == "a") {
      this.a = `value` as Boolean
      this._queueJobs("a")
      this.set_flag0(this.get_flag0() or 0x00000001)
      return
    }
    if (__key == "d") {
      this.d = `value` as Boolean
      this._queueJobs("d")
      this.set_flag0(this.get_flag0() or 0x00000008)
    }
  }
  fun get_a(_ctx: VueReactivity): Boolean {
    _ctx.track(this, TrackOpTypes.GET, "a")
    return this.a
  }
  fun get_d(_ctx: VueReactivity): Boolean {
    _ctx.track(this, TrackOpTypes.GET, "d")
    return this.d
  }
  override fun _renderNativeView(): Any? {
    // There are exactly two blocks: index 0 depends on a and index 1 on d. When both are true,
    // both conditions hold, and both builders call the same factory.
    val blocks = arrayOfNulls<Any>(2)
    val page = get_page()
    val reactivity = __nativeViewVueReactivity
    // createNativeDefaultViews returns a one-element array, which is why the native builders take
    // index 0.
    val factory = nativeViewFactory(page, { targetPage: UniPage -> createNativeDefaultViews(targetPage) })
    blocks[0] = createNativeViewIf(page, { isNativeVisible(this, reactivity) }, { invokeNativeFactory(factory) })
    blocks[1] = createNativeViewIf(page, { isNativeActive(this, reactivity) }, { createNativeSlotView(factory, page) })
    return createNativeViewSharedBlockVector(blocks)
  }
  override fun _renderKotlinElement(): Any? {
    val blocks = arrayOfNulls<Any>(2)
    val page = get_page()
    val reactivity = __elementVueReactivity
    val factory = elementFactory(page, { targetPage: UniPage -> createRootElement(targetPage) })
    blocks[0] = createElementIf(page, { isElementVisible(this, reactivity) }, { invokeElementFactory(factory) })
    blocks[1] = createElementIf(page, { isElementActive(this, reactivity) }, { createDefaultSlotElement(factory, page) })
    return createElementSharedBlockVector(blocks)
  }

  companion object {
    @JvmStatic
    fun createNativeDefaultViews(targetPage: UniPage): Array<UniNativeBaseView> = arrayOf(targetPage.createNativeView(false))

    @JvmStatic
    fun createRootElement(targetPage: UniPage): UniElement = targetPage.createViewElement(false)

    /**
     * The visible and active checks come in pairs with identical bodies. They differ only in the
     * reactivity passed in, so the read of a or d is tracked under that path's context.
     */
    @JvmStatic
    fun isElementVisible(data: UniPageContainerComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

    @JvmStatic
    fun isElementActive(data: UniPageContainerComponentSharedData, reactivity: VueReactivity): Boolean = data.get_d(reactivity)

    @JvmStatic
    fun isNativeVisible(data: UniPageContainerComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

    @JvmStatic
    fun isNativeActive(data: UniPageContainerComponentSharedData, reactivity: VueReactivity): Boolean = data.get_d(reactivity)

    @JvmStatic
    fun invokeNativeFactory(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]

    @JvmStatic
    fun invokeElementFactory(factory: () -> Any?): UniElement = factory() as UniElement

    /**
     * The view is taken before the default slot is created; unlike the element version, this one
     * sets no insertion state.
     */
    @JvmStatic
    fun createNativeSlotView(factory: () -> Any?, page: UniPage): Any? {
      val view = (factory() as Array<UniNativeBaseView>)[0]
      createNativeViewSlot(page, "default", null)
      return view
    }

    /**
     * The element is set as insertion state with a null anchor right before the default slot is
     * created, so the slot call follows it.
     */
    @JvmStatic
    fun createDefaultSlotElement(factory: () -> Any?, page: UniPage): Any? {
      val element = factory() as UniElement
      setElementInsertionState(element, null)
      createElementSlot(page, "default", null)
      return element
    }
  }
}
