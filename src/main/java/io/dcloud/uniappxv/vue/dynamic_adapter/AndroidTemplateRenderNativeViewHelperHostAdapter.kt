/*
 * Turns template-render block handles into closures and hands each structural request (slots,
 * v-for variants, v-if, teleport, keyed fragments, components) to the matching vapor native-view
 * builder, passing `owner.page` where the builder takes one. Block handles are called through
 * `invokeTemplateRenderBlock` or `invokeTemplateRenderForBlock`. Most item results then go through
 * `normalizeTemplateRenderNativeViewBlock` (via `normalizedRenderBlock`) before vapor sees them.
 * Some methods build no view and only wrap their arguments in source objects for later use.
 * Factory output ends in `finalizeNativeViewFactoryResult`, which marks root blocks and swaps null
 * for an empty shared block vector.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import diagnostics.DiagnosticLog
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.vue.vapor.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewFactoryResultHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewHelperHostAdapter
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderComponentSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicComponentSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicSlotSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicSlotVectorSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderForSlotsSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderTeleportProps
import io.dcloud.uniappxv.vue.vapor.NativeViewRecycleContext
import io.dcloud.uniappxv.vue.vapor.normalizeNativeViewAnchor

/**
 * The only state is `owner`, read for its page on each call; one instance serves both host adapter
 * interfaces.
 */
internal class AndroidTemplateRenderNativeViewHelperHostAdapter(
  private val owner: TemplateRenderOwnerContext
) : ITemplateRenderNativeViewHelperHostAdapter, ITemplateRenderNativeViewFactoryResultHostAdapter {

  override fun createNativeViewSlot(
    node: Any?,
    slotName: String,
    getSlotPropsBlock: TemplateRenderBlockHandle?,
    fallbackBlock: TemplateRenderBlockHandle?
  ): Any? {
    // Without a fallback block the slot renders an empty shared block vector.
    val fallback: (Any?) -> Any? = fallbackBlock?.let(::nativeViewBlockRenderer)
      ?: { _: Any? -> createNativeViewSharedBlockVector() }
    // This check runs before the slot-container branch, so a slot container with a props block is
    // refused here: it logs and returns null, and nothing is rendered.
    if (getSlotPropsBlock != null && isTemplateRenderSlotContainer(node)) {
      DiagnosticLog.log("Dynamic render data adapter native-view slot containers do not support getSlotProps.")
      return null
    }
    // Only a non-null slot container without a props block renders through `slotContainerElement`;
    // it gets the raw `fallbackBlock` handle, not the `fallback` closure.
    if (node != null && getSlotPropsBlock == null && isTemplateRenderSlotContainer(node)) {
      return slotContainerElement(node, slotName, fallbackBlock)
    }
    // Every other node becomes a vapor slot on the page, using the props getter built from
    // `getSlotPropsBlock` and the fallback closure chosen above.
    return io.dcloud.uniappxv.vue.vapor.createNativeViewSlot(
      owner.page,
      slotName,
      slotPropsBlock(getSlotPropsBlock),
      fallback
    )
  }

  /**
   * No view is built here; the source and block are only wrapped for later use.
   */
  override fun createNativeViewForSlots(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle
  ): TemplateRenderForSlotsSource = TemplateRenderForSlotsSource(
    source,
    renderBlock
  )

  /**
   * The source must pass `requireStaticForSource`, which by its message expects a number. Each
   * item's value, key and index go through the render block, and the result is normalized.
   */
  override fun createNativeViewStaticFor(source: Any?, renderBlock: TemplateRenderBlockHandle): Any? =
    io.dcloud.uniappxv.vue.vapor.createNativeViewStaticFor(
      requireStaticForSource(
        source,
        "Dynamic render data adapter expected a native-view static v-for source number."
      ),
      { value, key, index -> normalizedRenderBlock(renderBlock, value, key, index) }
    )

  /**
   * The source is captured once, so the getter returns that same object on every call. Key
   * extraction runs the key block per item when one is given; otherwise null goes to vapor.
   */
  override fun createNativeViewFor(
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle?
  ): Any? =
    io.dcloud.uniappxv.vue.vapor.createNativeViewFor(
      owner.page,
      { source },
      { value, key, index -> normalizedRenderBlock(renderBlock, value, key, index) },
      if (keyBlock != null) {
        { value, key, index -> invokeTemplateRenderForBlock(keyBlock, value, key, index) }
      } else {
        null
      },
      0
    )

  /**
   * The condition block is wrapped in a getter, so it is invoked again each time vapor reads the
   * condition rather than once here. A missing negative block passes null.
   */
  override fun createNativeViewIf(
    conditionBlock: TemplateRenderBlockHandle,
    positiveBlock: TemplateRenderBlockHandle,
    negativeBlock: TemplateRenderBlockHandle?
  ): Any? =
    io.dcloud.uniappxv.vue.vapor.createNativeViewIf(
      owner.page,
      { invokeTemplateRenderBlock(conditionBlock) },
      nativeViewBlockRenderer(positiveBlock),
      negativeBlock?.let(::nativeViewBlockRenderer)
    )

  /**
   * A null children block passes a null renderer, so the teleport is created with no children
   * closure.
   */
  override fun createNativeViewTeleport(
    props: TemplateRenderTeleportProps,
    childrenBlock: TemplateRenderBlockHandle?
  ): Any? = io.dcloud.uniappxv.vue.vapor.createNativeViewTeleport(
    owner.page,
    teleportProps(props),
    childrenBlock?.let(::nativeViewBlockRenderer)
  )

  /**
   * The boolean that vapor passes to the effect is forwarded unchanged to `callback`.
   */
  override fun renderNativeViewEffect(callback: (Boolean) -> Any?, noLifecycle: Boolean) {
    io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect({ callback(it) }, noLifecycle = noLifecycle)
  }

  /**
   * The node goes through `requireNativeNode` before any props are applied.
   */
  override fun setNativeViewDynamicProps(node: Any?, value: Any?) {
    applyNativeViewDynamicProps(requireNativeNode(node), value)
  }

  override fun toDisplayString(value: Any?): Any? = io.dcloud.uniappxv.vue.shared.toDisplayString(value)

  override fun createNativeViewKeyedFragment(
    keyBlock: TemplateRenderBlockHandle,
    renderBlock: TemplateRenderBlockHandle
  ): Any? = io.dcloud.uniappxv.vue.vapor.createNativeViewKeyedFragment(
    owner.page,
    { keyedFragmentKey(keyBlock) },
    nativeViewBlockRenderer(renderBlock)
  )

  override fun createNativeViewRecycleContext(): Any? = io.dcloud.uniappxv.vue.vapor.createNativeViewRecycleContext()

  /**
   * A context of any other type is passed on as null. A missing key block falls back to the v-for
   * key, and a missing type block to one shared type.
   */
  override fun createNativeViewRecycleFor(
    recycleContext: Any?,
    source: Any?,
    renderBlock: TemplateRenderBlockHandle,
    keyBlock: TemplateRenderBlockHandle?,
    typeBlock: TemplateRenderBlockHandle?,
    flags: Int
  ): Any? = io.dcloud.uniappxv.vue.vapor.createNativeViewRecycleFor(
    owner.page,
    recycleContext as? NativeViewRecycleContext,
    { source },
    { value, key, index -> normalizedRenderBlock(renderBlock, value, key, index) },
    { value, key, index -> if (keyBlock != null) displayTextOrFallback(keyBlock, renderBlock, value, key, index) else toDisplayText(key) },
    { value, key, index -> if (typeBlock != null) displayTextOrFallback(typeBlock, renderBlock, value, key, index) else "" },
    flags
  )

  /**
   * The component must pass `requireElementComponent`; if the result is not a
   * `UniSharedDataComponent`, the `as?` cast makes it null. The created block is normalized before
   * it is returned.
   */
  override fun createNativeViewComponent(source: TemplateRenderComponentSource): Any? =
    normalizeTemplateRenderNativeViewBlock(
      io.dcloud.uniappxv.vue.vapor.createNativeViewComponent(
        requireElementComponent(source.component, false) as? UniSharedDataComponent,
        null,
        nativeViewRawSlots(source.rawSlots),
        source.isSingleRoot
      )
    )

  /**
   * Unlike `createNativeViewComponent`, the checked component is passed without a cast, along with
   * the page.
   */
  override fun createNativeViewComponentWithFallback(source: TemplateRenderComponentSource): Any? =
    normalizeTemplateRenderNativeViewBlock(
      io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback(
        owner.page,
        requireElementComponent(source.component, true),
        null,
        nativeViewRawSlots(source.rawSlots),
        source.isSingleRoot
      )
    )

  /**
   * The component is resolved lazily through `dynamicComponent` each time vapor calls the getter.
   * The flags are built from `isSingleRoot` and `once`.
   */
  override fun createNativeViewDynamicComponent(source: TemplateRenderDynamicComponentSource): Any? =
    io.dcloud.uniappxv.vue.vapor.createNativeViewDynamicComponent(
      owner.page,
      { dynamicComponent(source) },
      null,
      nativeViewRawSlots(source.rawSlots),
      dynamicComponentFlags(source.isSingleRoot, source.once)
    )

  /**
   * Like the for-slots variant, this only records the slot name and block; it renders nothing.
   */
  override fun createNativeViewDynamicSlot(
    slotName: String,
    renderBlock: TemplateRenderBlockHandle
  ): TemplateRenderDynamicSlotSource = TemplateRenderDynamicSlotSource(
    slotName,
    renderBlock
  )

  override fun createNativeViewDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource =
    TemplateRenderDynamicSlotVectorSource(value)

  /**
   * Wraps the render block in a new handle from `createNativeViewVaporCtxBlockHandle`; the
   * original handle is not invoked here.
   */
  override fun withNativeViewVaporCtx(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle =
    createNativeViewVaporCtxBlockHandle(renderBlock)

  override fun finalizeNativeViewFactoryResult(block: Any?, root: Boolean): Any? {
    if (root) {
      // For a root result, the normalized anchor's ext map gets `$root = true`; if
      // `normalizeNativeViewAnchor` yields null, no flag is set.
      normalizeNativeViewAnchor(block)?.ext()?.set("\$root", true)
    }
    // A null block becomes an empty shared block vector, so callers never get null back from this
    // step.
    return block ?: createNativeViewSharedBlockVector()
  }

  /**
   * The factory is invoked with no arguments, and its result is finalized as above.
   */
  override fun nativeViewFactory(factory: TemplateRenderBlockHandle, root: Boolean): Any? =
    finalizeNativeViewFactoryResult(invokeTemplateRenderBlock(factory), root)

  /**
   * Static helpers used by the per-item lambdas; they touch no instance state, so they work
   * without an owner.
   */
  companion object {
    // Uses the render block when no key or type block is given.
    @JvmStatic
    fun displayTextOrFallback(
      renderBlock: TemplateRenderBlockHandle?,
      fallbackBlock: TemplateRenderBlockHandle,
      arg0: Any?,
      arg1: Any?,
      arg2: Number?
    ): String = toDisplayText(invokeTemplateRenderForBlock(renderBlock ?: fallbackBlock, arg0, arg1, arg2))

    // The key block is invoked on every fragment key read, and `requireHostUpdateKey` checks the
    // value, with the given message for a bad key.
    private fun keyedFragmentKey(keyBlock: TemplateRenderBlockHandle): Any? =
      requireHostUpdateKey(
        invokeTemplateRenderBlock(keyBlock),
        "Dynamic render data adapter expected a keyed fragment key for native-view rendering."
      )

    // Invokes the getter block, checks the result as a non-fallback element component, and turns
    // any other type into null.
    private fun dynamicComponent(source: TemplateRenderDynamicComponentSource): UniSharedDataComponent? =
      requireElementComponent(invokeTemplateRenderBlock(source.getter), false) as? UniSharedDataComponent

    // The v-for helpers call this for each item: the block runs with (value, key, index), and its
    // result is normalized into a native-view block.
    @JvmStatic
    fun normalizedRenderBlock(
      block: TemplateRenderBlockHandle,
      arg0: Any?,
      arg1: Any?,
      arg2: Number?
    ): Any? = normalizeTemplateRenderNativeViewBlock(invokeTemplateRenderForBlock(block, arg0, arg1, arg2))
  }
}
