/*
 * Declares what a host must supply so template rendering code can walk, update and build elements.
 * Navigation and setters act on untyped nodes. The create methods take TemplateRenderBlockHandle
 * callbacks and return untyped results or typed slot sources, and optional handles default to
 * null.
 */
package io.dcloud.uniappxv.vue.dynamic

interface ITemplateRenderKotlinElementHelperHostAdapter {
  /**
   * Nodes go in and come out as Any?, so callers must pass back whatever node objects the
   * implementation produced.
   */
  fun childElement(node: Any?): Any?
  fun nextElement(node: Any?): Any?
  fun nthChildElement(node: Any?, index: Int): Any?
  fun setElementText(node: Any?, value: Any?)
  fun setElementInsertionState(node: Any?, anchor: Any?)
  /**
   * Style declarations arrive as a typed list, unlike the other setters, which take Any?.
   */
  fun setElementExtStyle(node: Any?, value: List<DynamicStyleDeclarationPayload>)
  /**
   * The native-view adapter declares the same signature, so a class implementing both interfaces
   * satisfies both with one method.
   */
  fun toDisplayString(value: Any?): Any?
  fun createElementIf(
    conditionBlock: TemplateRenderBlockHandle,
    positiveBlock: TemplateRenderBlockHandle,
    negativeBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun createElementFor(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun createElementStaticFor(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
  ): Any?

  fun createElementKeyedFragment(
    keyBlock: TemplateRenderBlockHandle,
    renderBlock: TemplateRenderBlockHandle,
  ): Any?

  fun createElementRecycleContext(): Any?

  fun createElementRecycleFor(
    recycleContext: Any?,
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle? = null,
    typeBlock: TemplateRenderBlockHandle? = null,
    flags: Int = 0,
  ): Any?

  fun createElementForSlots(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
  ): TemplateRenderForSlotsSource

  /**
   * The slot helpers return typed source objects instead of Any?.
   */
  fun createElementDynamicSlot(
    slotName: String,
    renderBlock: TemplateRenderBlockHandle,
  ): TemplateRenderDynamicSlotSource

  fun createElementDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource

  fun createElementComponent(source: TemplateRenderComponentSource): Any?
  fun createElementComponentWithFallback(source: TemplateRenderComponentSource): Any?
  fun createElementDynamicComponent(source: TemplateRenderDynamicComponentSource): Any?
  fun createElementSlot(
    node: Any?,
    slotName: String,
    getSlotPropsBlock: TemplateRenderBlockHandle?,
    fallbackBlock: TemplateRenderBlockHandle?,
  ): Any?

  fun createElementTeleport(
    props: TemplateRenderTeleportProps,
    childrenBlock: TemplateRenderBlockHandle? = null,
  ): Any?

  fun renderElementEffect(
    callback: (Boolean) -> Any?,
    noLifecycle: Boolean = false,
  )

  /**
   * The root flag travels with the factory handle, while withElementVaporCtx maps one block handle
   * to another.
   */
  fun elementFactory(factory: TemplateRenderBlockHandle, root: Boolean): Any?
  fun withElementVaporCtx(
    renderBlock: TemplateRenderBlockHandle,
  ): TemplateRenderBlockHandle

}
