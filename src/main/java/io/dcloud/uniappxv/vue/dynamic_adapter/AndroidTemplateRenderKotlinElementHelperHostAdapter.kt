/*
 * Supplies the kotlin-element helpers that the dynamic template renderer calls: tree navigation,
 * text and style updates, reactive effects, and structural blocks such as v-for, recycle lists,
 * keyed fragments, slots, components, v-if and teleport. Most methods first turn untyped node
 * handles into elements with requireElementNode. They turn TemplateRenderBlockHandle values into
 * callbacks through toBlock, resolveFactoryBlock or invokeTemplateRenderForBlock, then delegate to
 * the matching io.dcloud.uniappxv.vue.vapor function, usually with owner.page. The results of
 * v-for items and of static components pass through normalizeTemplateRenderElementBlock before
 * mounting. Slot-for and dynamic-slot requests are not rendered here; they are returned as source
 * records.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.vue.vapor.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleDeclarationPayload
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementFactoryResultHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHelperHostAdapter
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderComponentSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicComponentSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicSlotSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicSlotVectorSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderForSlotsSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderTeleportProps
import io.dcloud.uniappxv.vue.vapor.ElementRecycleContext
import io.dcloud.uniappxv.vue.vapor.UniSharedDataRunThread
import v2.DiagnosticLog

internal class AndroidTemplateRenderKotlinElementHelperHostAdapter(
    owner: TemplateRenderOwnerContext
) : BaseTemplateRenderElementHelperAdapter(owner), ITemplateRenderKotlinElementHelperHostAdapter,
    ITemplateRenderKotlinElementFactoryResultHostAdapter {
    override fun withElementVaporCtx(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle {
        return createElementVaporCtxBlockHandle(renderBlock)
    }

    /**
     * The factory block is evaluated once, and the value then goes through the same root marking
     * as a direct finalize call.
     */
    override fun elementFactory(factory: TemplateRenderBlockHandle, root: Boolean): Any? {
        val value = resolveFactoryBlock(factory)
        return finalizeElementFactoryResult(value, root)
    }

    /**
     * When root is true, the root element found by blockRootElement, if any, gets "$root" set to
     * true in its ext map. The block itself is always returned unchanged, so a non-root call is a
     * pure pass-through.
     */
    override fun finalizeElementFactoryResult(block: Any?, root: Boolean): Any? {
        val element = if (root) blockRootElement(block) else null
        element?.ext?.set("\$root", true)
        return block
    }

    /**
     * Each navigation helper rejects a non-element node through requireElementNode before the
     * vapor lookup runs.
     */
    override fun nextElement(node: Any?): Any? {
        return io.dcloud.uniappxv.vue.vapor.nextElement(requireElementNode(node))
    }

    override fun childElement(node: Any?): Any? {
        return io.dcloud.uniappxv.vue.vapor.childElement(requireElementNode(node))
    }

    override fun nthChildElement(node: Any?, index: Int): Any? {
        return io.dcloud.uniappxv.vue.vapor.nthChildElement(requireElementNode(node), index)
    }

    /**
     * The anchor goes through normalizeElementInsertionAnchor first, so callers may pass it in
     * whatever form that helper accepts.
     */
    override fun setElementInsertionState(node: Any?, anchor: Any?) {
        io.dcloud.uniappxv.vue.vapor.setElementInsertionState(
            requireElementNode(node),
            normalizeElementInsertionAnchor(anchor),
        )
    }

    /**
     * The callback is rewrapped to match the vapor lambda type. The effect always runs on the DOM
     * shared-data thread, and noLifecycle is forwarded as given.
     */
    override fun renderElementEffect(
        callback: (Boolean) -> Any?,
        noLifecycle: Boolean,
    ) {
        io.dcloud.uniappxv.vue.vapor.renderElementEffect(
            { value: Boolean -> callback(value) },
            runThread = UniSharedDataRunThread.DOM,
            noLifecycle = noLifecycle,
        )
    }

    override fun toDisplayString(value: Any?): Any {
        return io.dcloud.uniappxv.vue.shared.toDisplayString(value)
    }

    /**
     * The target comes from requireElementTextTarget rather than requireElementNode, and the value
     * is turned into text with toDisplayText before it is set.
     */
    override fun setElementText(node: Any?, value: Any?) {
        io.dcloud.uniappxv.vue.vapor.setElementText(requireElementTextTarget(node), toDisplayText(value))
    }

    override fun setElementExtStyle(node: Any?, value: List<DynamicStyleDeclarationPayload>) {
        materializeElementExtStyle(requireElementNode(node), value)
    }

    /**
     * The source is captured in a constant lambda, so every read by the vapor loop sees the same
     * value passed here. With no keyBlock the key function is null, and the vapor helper is left
     * to key items itself.
     */
    override fun createElementFor(
        source: Any?,
        renderBlock: TemplateRenderBlockHandle,
        keyBlock: TemplateRenderBlockHandle?,
    ): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementFor(
            owner.page,
            { source },
            { item, key, index -> normalizedRenderBlock(renderBlock, item, key, index) },
            if (keyBlock != null) {
                { item, key, index -> invokeTemplateRenderForBlock(keyBlock, item, key, index) }
            } else {
                null
            },
            0,
        )
    }

    /**
     * Nothing is rendered here; the pair is only packaged for a later slot-building step.
     */
    override fun createElementForSlots(
        source: Any?,
        renderBlock: TemplateRenderBlockHandle,
    ): TemplateRenderForSlotsSource {
        return TemplateRenderForSlotsSource(source, renderBlock)
    }

    /**
     * A static v-for needs a numeric count. Any other source is handed to requireStaticForSource
     * together with the given message.
     */
    override fun createElementStaticFor(source: Any?, renderBlock: TemplateRenderBlockHandle): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementStaticFor(
            requireStaticForSource(
                source,
                "Dynamic render data adapter expected an element static v-for source number.",
            ),
            { item, key, index -> normalizedRenderBlock(renderBlock, item, key, index) },
        )
    }

    override fun createElementRecycleContext(): Any {
        return io.dcloud.uniappxv.vue.vapor.createElementRecycleContext()
    }

    /**
     * The recycle context is cast with as?, so a value of another type reaches the vapor helper as
     * null. With no key block, an item whose key is 3 gets the key text from toDisplayText(3).
     * With no type block, every item gets "" as its type.
     */
    override fun createElementRecycleFor(
        recycleContext: Any?,
        source: Any?,
        renderBlock: TemplateRenderBlockHandle,
        keyBlock: TemplateRenderBlockHandle?,
        typeBlock: TemplateRenderBlockHandle?,
        flags: Int,
    ): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementRecycleFor(
            owner.page,
            recycleContext as? ElementRecycleContext,
            { source },
            { item, key, index -> normalizedRenderBlock(renderBlock, item, key, index) },
            // A missing key block falls back to the v-for key, and a missing type block to one shared type.
            { item, key, index -> if (keyBlock != null) displayTextOrFallback(keyBlock, renderBlock, item, key, index) else toDisplayText(key) },
            { item, key, index -> if (typeBlock != null) displayTextOrFallback(typeBlock, renderBlock, item, key, index) else "" },
            flags,
        )
    }

    /**
     * The key block is evaluated inside a lambda, so the key is recomputed each time the fragment
     * asks for it and checked by requireHostUpdateKey on every read.
     */
    override fun createElementKeyedFragment(keyBlock: TemplateRenderBlockHandle, renderBlock: TemplateRenderBlockHandle): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementKeyedFragment(
            owner.page,
            {
                requireHostUpdateKey(
                    resolveFactoryBlock(keyBlock),
                    "Dynamic render data adapter expected a keyed fragment key for kotlin-element rendering.",
                )
            },
            toBlock(renderBlock),
        )
    }

    override fun createElementSlot(
        node: Any?,
        slotName: String,
        getSlotPropsBlock: TemplateRenderBlockHandle?,
        fallbackBlock: TemplateRenderBlockHandle?,
    ): Any? {
        // With no fallback block, the fallback renders an empty shared block vector instead of
        // null.
        val fallback: (Any?) -> Any? = fallbackBlock?.let(::toBlock) ?: { _: Any? -> createElementSharedBlockVector() }
        // The branches are tested in order. A slot container combined with getSlotProps is refused
        // with a warning and yields null. A non-null slot container without props is built by
        // slotContainerElement. Every other case, including a null node, goes to the vapor slot
        // with the page.
        return when {
            getSlotPropsBlock != null && isTemplateRenderSlotContainer(node) -> {
                DiagnosticLog.warn("Dynamic render data adapter element slot containers do not support getSlotProps.")
                null
            }
            node != null && getSlotPropsBlock == null && isTemplateRenderSlotContainer(node) -> {
                slotContainerElement(node, slotName, fallbackBlock)
            }
            else -> {
                io.dcloud.uniappxv.vue.vapor.createElementSlot(
                    owner.page,
                    slotName,
                    slotPropsBlock(getSlotPropsBlock),
                    fallback,
                )
            }
        }
    }

    /**
     * allowUnknown is false here. The resolved component is cast with as? to
     * UniSharedDataComponent, so a component of another type is passed on as null. Props are
     * always null.
     */
    override fun createElementComponent(source: TemplateRenderComponentSource): Any? {
        val component = requireElementComponent(source.component, allowUnknown = false)
        return normalizeTemplateRenderElementBlock(
            io.dcloud.uniappxv.vue.vapor.createElementComponent(
                component as? UniSharedDataComponent,
                null,
                rawSlotsBlock(source.rawSlots),
                source.isSingleRoot,
            )
        )
    }

    /**
     * Unlike createElementComponent, unknown components are allowed, and the uncast value goes to
     * the vapor fallback variant along with the page.
     */
    override fun createElementComponentWithFallback(source: TemplateRenderComponentSource): Any? {
        return normalizeTemplateRenderElementBlock(
            io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback(
                owner.page,
                requireElementComponent(source.component, allowUnknown = true),
                null,
                rawSlotsBlock(source.rawSlots),
                source.isSingleRoot,
            )
        )
    }

    /**
     * isSingleRoot and once are folded into a single flags value by dynamicComponentFlags.
     */
    override fun createElementDynamicComponent(source: TemplateRenderDynamicComponentSource): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementDynamicComponent(
            owner.page,
            dynamicComponentBlock(source),
            null,
            rawSlotsBlock(source.rawSlots),
            dynamicComponentFlags(source.isSingleRoot, source.once),
        )
    }

    /**
     * The condition is wrapped in a lambda, so it is re-resolved on each evaluation rather than
     * fixed at creation. A missing negative block is passed on as null.
     */
    override fun createElementIf(
        conditionBlock: TemplateRenderBlockHandle,
        positiveBlock: TemplateRenderBlockHandle,
        negativeBlock: TemplateRenderBlockHandle?,
    ): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementIf(
            owner.page,
            { resolveFactoryBlock(conditionBlock) },
            toBlock(positiveBlock),
            negativeBlock?.let(::toBlock),
        )
    }

    /**
     * Like the slot-for case, dynamic slots and slot vectors are returned as records for later
     * use.
     */
    override fun createElementDynamicSlot(
        slotName: String,
        renderBlock: TemplateRenderBlockHandle,
    ): TemplateRenderDynamicSlotSource {
        return TemplateRenderDynamicSlotSource(slotName, renderBlock)
    }

    override fun createElementDynamicSlotVector(value: Any?): TemplateRenderDynamicSlotVectorSource {
        return TemplateRenderDynamicSlotVectorSource(value)
    }

    /**
     * Teleport props are converted by teleportProps. The children block is optional and is passed
     * as null when absent.
     */
    override fun createElementTeleport(
        props: TemplateRenderTeleportProps,
        childrenBlock: TemplateRenderBlockHandle?,
    ): Any? {
        return io.dcloud.uniappxv.vue.vapor.createElementTeleport(
            owner.page,
            teleportProps(props),
            childrenBlock?.let(::toBlock),
        )
    }

    companion object {
        /** A v-for item's block rendered and normalized to a mountable block. */
        @JvmStatic
        fun normalizedRenderBlock(block: TemplateRenderBlockHandle, item: Any?, key: Any?, index: Number?): Any =
            normalizeTemplateRenderElementBlock(invokeTemplateRenderForBlock(block, item, key, index))

        /** A recycle v-for's key or type text, from its own block or else the render block. */
        @JvmStatic
        fun displayTextOrFallback(block: TemplateRenderBlockHandle?, fallbackBlock: TemplateRenderBlockHandle, item: Any?, key: Any?, index: Number?): String =
            toDisplayText(invokeTemplateRenderForBlock(block ?: fallbackBlock, item, key, index))
    }
}
