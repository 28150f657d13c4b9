/*
 * The interpreter passes TemplateRenderBlockHandle objects for conditions, items, keys, slots and
 * children, and the host calls them back later through the handle's invoke methods. The methods
 * fall into groups: control-flow creators (if, for, recycle-for, keyed fragment), component and
 * slot creators, tree navigation with insertion state, and the two factory entry points.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * The element helper calls the payload interpreter makes; the kotlin-element execution context
 * implements it by forwarding to the host's helper adapter.
 */
internal interface TemplateRenderKotlinElementPayloadHelperHostAdapter {
    /**
     * A component source can be created in a plain form or a WithFallback form; both return an
     * opaque host value.
     */
    fun createElementComponent(source: TemplateRenderComponentSource): Any?

    fun createElementComponentWithFallback(source: TemplateRenderComponentSource): Any?

    fun createElementDynamicComponent(source: TemplateRenderDynamicComponentSource): Any?

    fun createElementDynamicSlot(slotName: String, renderBlock: TemplateRenderBlockHandle): TemplateRenderDynamicSlotSource

    /**
     * Takes an untyped value and returns a typed dynamic slot vector source.
     */
    fun createElementDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource

    /**
     * keyBlock may be null; only the source and renderBlock are always given.
     */
    fun createElementFor(source: Any?, renderBlock: TemplateRenderBlockHandle, keyBlock: TemplateRenderBlockHandle?): Any?

    fun createElementForSlots(source: Any?, renderBlock: TemplateRenderBlockHandle): TemplateRenderForSlotsSource

    /**
     * Only the condition and positive blocks are required; negativeBlock may be null.
     */
    fun createElementIf(conditionBlock: TemplateRenderBlockHandle, positiveBlock: TemplateRenderBlockHandle, negativeBlock: TemplateRenderBlockHandle?): Any?

    fun createElementKeyedFragment(keyBlock: TemplateRenderBlockHandle, renderBlock: TemplateRenderBlockHandle): Any?

    fun createElementRecycleContext(): Any?

    fun createElementRecycleFor(recycleContext: Any?, source: Any?, renderBlock: TemplateRenderBlockHandle, keyBlock: TemplateRenderBlockHandle?, typeBlock: TemplateRenderBlockHandle?, flags: Int): Any?

    fun createElementSlot(node: Any?, slotName: String, getSlotPropsBlock: TemplateRenderBlockHandle?, fallbackBlock: TemplateRenderBlockHandle?): Any?

    fun createElementStaticFor(source: Any?, renderBlock: TemplateRenderBlockHandle): Any?

    fun createElementTeleport(props: TemplateRenderTeleportProps, childrenBlock: TemplateRenderBlockHandle?): Any?

    fun elementFactory(factory: TemplateRenderBlockHandle, root: Boolean): Any?

    fun finalizeElementFactoryResult(block: Any?, root: Boolean): Any?

    fun childElement(node: Any?): Any?

    fun nextElement(node: Any?): Any?

    fun nthChildElement(node: Any?, index: Int): Any?

    fun setElementInsertionState(node: Any?, anchor: Any?)

    /**
     * value is Any?, so converting it to text is up to the host.
     */
    fun setElementText(node: Any?, value: Any?)

    /**
     * Tells which of the two factory forms the host accepts. elementFactory gives the host a
     * handle to render, while finalizeElementFactoryResult gives it nodes that are already
     * rendered, matching ITemplateRenderKotlinElementFactoryResultHostAdapter.
     */
    fun supportsElementFactoryResultFinalize(): Boolean

    /**
     * Returns a new handle that wraps renderBlock in the element vapor context; callers pass on
     * the returned handle instead of the original.
     */
    fun withElementVaporCtx(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle
}
