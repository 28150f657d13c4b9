/*
 * Mirrors the element adapter for native views, with the same if, for, recycle, slot, component,
 * teleport and effect builders driven by TemplateRenderBlockHandle callbacks. In place of the
 * element text, style and navigation setters it adds setNativeViewDynamicProps, and it keeps the
 * identical toDisplayString.
 */
package io.dcloud.uniappxv.vue.dynamic

interface ITemplateRenderNativeViewHelperHostAdapter {
  /**
   * negativeBlock defaults to null, so a call may pass only the condition and positive blocks.
   */
  fun createNativeViewIf(
    conditionBlock: TemplateRenderBlockHandle,
    positiveBlock: TemplateRenderBlockHandle,
    negativeBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun createNativeViewFor(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun createNativeViewStaticFor(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
  ): Any?

  fun createNativeViewKeyedFragment(
    keyBlock: TemplateRenderBlockHandle,
    renderBlock: TemplateRenderBlockHandle,
  ): Any?

  fun createNativeViewRecycleContext(): Any?

  fun createNativeViewRecycleFor(
    recycleContext: Any?,
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle? = null,
    typeBlock: TemplateRenderBlockHandle? = null,
    flags: Int = 0,
  ): Any?

  fun createNativeViewForSlots(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
  ): TemplateRenderForSlotsSource

  /**
   * Slot builders return typed sources, while the other builders return Any?.
   */
  fun createNativeViewDynamicSlot(
    slotName: String,
    renderBlock: TemplateRenderBlockHandle,
  ): TemplateRenderDynamicSlotSource

  fun createNativeViewDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource

  fun createNativeViewComponent(source: TemplateRenderComponentSource):Any?
  fun createNativeViewComponentWithFallback(source: TemplateRenderComponentSource):Any?
  fun createNativeViewDynamicComponent(source: TemplateRenderDynamicComponentSource):Any?
  fun createNativeViewSlot(
    node: Any?,
    slotName: String,
    getSlotPropsBlock: TemplateRenderBlockHandle?,
    fallbackBlock: TemplateRenderBlockHandle?,
  ): Any?

  fun createNativeViewTeleport(
    props: TemplateRenderTeleportProps,
    childrenBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun renderNativeViewEffect(
    callback: (Boolean) -> Any?,
    noLifecycle: Boolean = false,
  )

  /**
   * Props arrive as an untyped Any?, unlike the typed style list the element adapter takes.
   */
  fun setNativeViewDynamicProps(node: Any?, value: Any?)
  /**
   * The root flag is passed alongside the factory handle, as in elementFactory.
   */
  fun nativeViewFactory(factory: TemplateRenderBlockHandle, root: Boolean): Any?
  fun withNativeViewVaporCtx(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle

  /**
   * The signature matches the element adapter exactly, so one implementation can serve both
   * interfaces.
   */
  fun toDisplayString(value: Any?): Any?
}
