package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.getUniDynamicSharedDataFieldKey
import io.dcloud.uniappxv.vue.dynamic.IDynamicSharedDataFieldTracker
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementFactoryHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHelperHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementPropertyHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementStyleHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutFactoryHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutPropertyHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderTextLayoutStyleHostAdapter
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.DynamicStyleDeclarationPayload
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderBlockHandle
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderDynamicComponentSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderNamedSlotSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderRawSlots
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderRawSlotsSource
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderTeleportProps
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderTextLayoutHostBindings
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.TeleportRawProps
import io.dcloud.uniappxv.vue.vapor.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.normalizeAnchor
import io.dcloud.uniappxv.vue.vapor.VaporDynamicComponentFlags
import io.dcloud.uniappxv.vue.vapor.withElementVaporCtx
import io.dcloud.uniappxv.vue.vapor.withNativeViewVaporCtx
import io.dcloud.uniappxv.vue.vapor.getVueNativeViewHandler
import io.dcloud.uts.Map

/**
 * The shared data being rendered and the page its nodes are created on.
 */
internal class TemplateRenderOwnerContext(
    val sharedData: IUniDynamicSharedData,
    val page: UniPage,
)

/**
 * Base of the factory adapters: they create their nodes on owner.page.
 */
internal abstract class BaseTemplateRenderFactoryHostAdapter(
    protected val owner: TemplateRenderOwnerContext
)

/**
 * Base of the element helper adapter: it builds page-bound structures on owner.page.
 */
internal abstract class BaseTemplateRenderElementHelperAdapter(
    protected val owner: TemplateRenderOwnerContext
)

internal fun ownerOfDynamicSharedData(sharedData: IUniDynamicSharedData): TemplateRenderOwnerContext =
    TemplateRenderOwnerContext(sharedData, (sharedData as UniSharedData)._scope!!._page)

/**
 * A render that reads a shared data field subscribes the running effect to that field's key, the
 * key under which _setData queues its jobs.
 */
internal class TemplateRenderSharedDataFieldTracker(private val nativeView: Boolean) : IDynamicSharedDataFieldTracker {
    override fun track(data: IUniDynamicSharedData, fieldIndex: Int) {
        val reactivity = if (nativeView) __nativeViewVueReactivity else __elementVueReactivity
        reactivity.track(data.reactiveTrackTarget, TrackOpTypes.GET, getUniDynamicSharedDataFieldKey(fieldIndex))
    }
}

/**
 * Element property setters: hover timing goes to the element's attributes, the others to the
 * element or its text.
 */
private class AndroidTemplateRenderKotlinElementPropertyHostAdapter : ITemplateRenderKotlinElementPropertyHostAdapter {
    override fun hoverStartTime(node: Any?, value: Float) {
        requireElementNode(node).setAnyAttribute("hover-start-time", value)
    }

    override fun hoverStayTime(node: Any?, value: Float) {
        requireElementNode(node).setAnyAttribute("hover-stay-time", value)
    }

    override fun hoverStopPropagation(node: Any?, value: Boolean) {
        requireElementNode(node).setAnyAttribute("hover-stop-propagation", value)
    }

    override fun setCustomTagName(node: Any?, value: String) {
        requireElementNode(node).setCustomTagName(value)
    }

    override fun setId(node: Any?, value: String) {
        requireElementNode(node).id = value
    }

    override fun setMaxLines(node: Any?, value: Float) {
        (requireElementNode(node) as UniTextElement).setMaxLines(value)
    }

    override fun setText(node: Any?, value: String) {
        (requireElementNode(node) as UniTextElement).setText(value)
    }
}

private class AndroidTemplateRenderTextLayoutFactoryHostAdapter(
    owner: TemplateRenderOwnerContext
) : BaseTemplateRenderFactoryHostAdapter(owner), ITemplateRenderTextLayoutFactoryHostAdapter {
    override fun createTextLayout(nodeId: Int): Any? = owner.page.createTextLayout(nodeId)
}

private class AndroidTemplateRenderTextLayoutPropertyHostAdapter : ITemplateRenderTextLayoutPropertyHostAdapter {
    override fun setText(node: Any?, value: String) = (node as UniTextLayout).setText(value)

    override fun setMaxLines(node: Any?, value: Float) = (node as UniTextLayout).setMaxLines(value.toInt())
}

private class AndroidTemplateRenderTextLayoutStyleHostAdapter : ITemplateRenderTextLayoutStyleHostAdapter {
    override fun setBackgroundColor(node: Any?, value: UInt) = (node as UniTextLayout).setBackgroundColor(value.toInt())
    override fun setColor(node: Any?, value: UInt) = (node as UniTextLayout).setColor(value.toInt())
    override fun setFontSize(node: Any?, value: Float, unit: Int) = (node as UniTextLayout).setFontSize(value, unit)
    override fun setLineHeight(node: Any?, value: Float, unit: Int) = (node as UniTextLayout).setLineHeight(value, unit)
    override fun setLineHeight(node: Any?, value: Int) {
        (node as UniTextLayout).applyStyle(72, value)
    }
    override fun setDirection(node: Any?, value: Int) = (node as UniTextLayout).setDirection(value)
    override fun setFontWeight(node: Any?, value: Int) = (node as UniTextLayout).setFontWeight(value)
    override fun setFontWeight(node: Any?, value: Float) = (node as UniTextLayout).setFontWeight(value)
    override fun setFontFamily(node: Any?, value: String) = (node as UniTextLayout).setFontFamily(value)
    override fun setFontStyle(node: Any?, value: Int) = (node as UniTextLayout).setFontStyle(value)
    override fun setTextAlign(node: Any?, value: Int) = (node as UniTextLayout).setTextAlign(value)
    override fun setTextDecorationLine(node: Any?, value: Int) = (node as UniTextLayout).setTextDecorationLine(value)
    override fun setTextOverflow(node: Any?, value: Int) = (node as UniTextLayout).setTextOverflow(value)
    override fun setWhiteSpace(node: Any?, value: Int) {
        (node as UniTextLayout).applyStyle(84, value)
    }
    override fun setTextShadow(node: Any?, value: Any?) {
        (node as UniTextLayout).applyStyle(83, value)
    }
    override fun setLetterSpacing(node: Any?, value: Float, unit: Int) = (node as UniTextLayout).setLetterSpacing(value, unit)
}

fun createTemplateRenderKotlinElementHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderKotlinElementHostBindings {
    val owner = ownerOfDynamicSharedData(sharedData)
    return object : ITemplateRenderKotlinElementHostBindings {
        override val helperAdapter: ITemplateRenderKotlinElementHelperHostAdapter =
            AndroidTemplateRenderKotlinElementHelperHostAdapter(owner)
        override val factoryAdapter: ITemplateRenderKotlinElementFactoryHostAdapter =
            AndroidTemplateRenderKotlinElementFactoryHostAdapter(owner)
        override val propertyAdapter: ITemplateRenderKotlinElementPropertyHostAdapter =
            AndroidTemplateRenderKotlinElementPropertyHostAdapter()
        override val styleAdapter: ITemplateRenderKotlinElementStyleHostAdapter =
            AndroidTemplateRenderKotlinElementStyleHostAdapter()
        override val sharedDataFieldTracker: IDynamicSharedDataFieldTracker =
            TemplateRenderSharedDataFieldTracker(false)
    }
}

fun createTemplateRenderTextLayoutHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderTextLayoutHostBindings =
    TemplateRenderTextLayoutHostBindings(
        AndroidTemplateRenderTextLayoutFactoryHostAdapter(ownerOfDynamicSharedData(sharedData)),
        AndroidTemplateRenderTextLayoutPropertyHostAdapter(),
        AndroidTemplateRenderTextLayoutStyleHostAdapter(),
    )

/**
 * A node handed to an element adapter must be an element.
 */
internal fun requireElementNode(node: Any?): UniElement =
    node as? UniElement ?: error("Dynamic render data adapter expected a kotlin-element node, got ${node?.javaClass?.name}.")

internal fun requireNativeNode(node: Any?): UniNativeBaseView =
    node as? UniNativeBaseView ?: error("Dynamic render data adapter expected a native-view node, got ${node?.javaClass?.name}.")

/**
 * What a render returns becomes a block the page can mount: an element or a block vector as it
 * is, a list of roots as a block vector, and nothing as an empty block vector.
 */
fun normalizeTemplateRenderElementBlock(block: Any?): Any = when (block) {
    null -> createElementSharedBlockVector()
    is List<*> -> createElementSharedBlockVector(*block.toTypedArray())
    else -> block
}

fun normalizeTemplateRenderNativeViewBlock(block: Any?): Any = when (block) {
    null -> createNativeViewSharedBlockVector()
    is List<*> -> createNativeViewSharedBlockVector(*block.toTypedArray())
    else -> block
}

internal fun invokeTemplateRenderBlock(block: TemplateRenderBlockHandle): Any? = block.invoke0()

internal fun invokeTemplateRenderForBlock(block: TemplateRenderBlockHandle, item: Any?, key: Any?, index: Number?): Any? =
    block.invoke3(item, key, index)

/**
 * Text for setElementText and v-for keys and types: null is empty, anything else its string form.
 */
internal fun toDisplayText(value: Any?): String = io.dcloud.uniappxv.vue.shared.toDisplayString(value)

/**
 * A keyed fragment's key must be a value the host can compare: a string, a number or a boolean.
 */
internal fun requireHostUpdateKey(value: Any?, message: String): Any = when (value) {
    is String, is Number, is Boolean -> value
    else -> error(message)
}

/**
 * A static v-for counts from a number.
 */
internal fun requireStaticForSource(source: Any?, message: String): Int =
    (source as? Number)?.toInt() ?: error(message)

/**
 * A component source is a shared data component; with allowUnknown a tag name string is also
 * passed on, for the runtime to resolve.
 */
internal fun requireElementComponent(component: Any?, allowUnknown: Boolean): Any? = when {
    component is UniSharedDataComponent -> component
    allowUnknown && (component == null || component is String) -> component
    else -> error("Dynamic render data adapter expected a shared data component.")
}

/**
 * A length as the element style setters take it.
 */
internal fun unitValue(value: Float, unit: Int): UniCSSUnitValue = UniCSSUnitValue(value, unit)

/**
 * Runs a factory or condition block with no arguments.
 */
internal fun resolveFactoryBlock(block: TemplateRenderBlockHandle): Any? = block.invoke0()

/**
 * The first element of a rendered block (see normalizeAnchor).
 */
internal fun blockRootElement(block: Any?): UniElement? = normalizeAnchor(block)

/**
 * An insertion anchor is an element, or the first element of a block; nothing means append.
 */
internal fun normalizeElementInsertionAnchor(anchor: Any?): Any? = if (anchor == null) null else normalizeAnchor(anchor)

/**
 * setElementText takes an element or a text node.
 */
internal fun requireElementTextTarget(node: Any?): Any =
    node ?: error("Dynamic render data adapter expected a text target.")

/**
 * Applies the declarations of a dynamic style attribute to the element, in order.
 */
internal fun materializeElementExtStyle(element: UniElement, declarations: List<DynamicStyleDeclarationPayload>) {
    for (declaration in declarations) {
        val name = declaration.customPropertyName
        if (name != null) {
            element.updateStyle(name, declaration.value)
        } else {
            element.updateStyle(declaration.propertyId, declaration.value)
        }
    }
}

/**
 * A block handle as a renderer block: it runs with the shared data it is given (a slot or
 * branch of another component), or with its own.
 */
internal fun toBlock(handle: TemplateRenderBlockHandle): (Any?) -> Any? = { sharedData ->
    normalizeTemplateRenderElementBlock(
        if (sharedData is IUniDynamicSharedData) handle.invoke(emptyList(), sharedData) else handle.invoke0()
    )
}

/**
 * The same for the native-view renderer.
 */
internal fun nativeViewBlockRenderer(handle: TemplateRenderBlockHandle): (Any?) -> Any? = { sharedData ->
    normalizeTemplateRenderNativeViewBlock(
        if (sharedData is IUniDynamicSharedData) handle.invoke(emptyList(), sharedData) else handle.invoke0()
    )
}

/**
 * A slot outlet whose node is a component source being built passes the slot on to that component.
 */
internal fun isTemplateRenderSlotContainer(node: Any?): Boolean = node is TemplateRenderRawSlotsSource

internal fun slotContainerElement(node: Any, slotName: String, fallbackBlock: TemplateRenderBlockHandle?): Any {
    if (fallbackBlock != null) {
        (node as TemplateRenderRawSlotsSource).rawSlots.namedSlots.add(TemplateRenderNamedSlotSource(slotName, fallbackBlock))
    }
    return node
}

/**
 * Slot props come from the block each time the slot renders.
 */
internal fun slotPropsBlock(block: TemplateRenderBlockHandle?): (() -> Any?)? =
    if (block == null) null else ({ block.invoke0() })

/**
 * The named slots of a component source as the renderer's loose slot map; null without slots.
 */
internal fun rawSlotsBlock(rawSlots: TemplateRenderRawSlots): Map<String, Any?>? {
    if (rawSlots.namedSlots.isEmpty()) {
        return null
    }
    val slots = Map<String, Any?>()
    for (slot in rawSlots.namedSlots) {
        slots.set(slot.slotName, toBlock(slot.renderBlock))
    }
    return slots
}

internal fun dynamicComponentBlock(source: TemplateRenderDynamicComponentSource): () -> Any? =
    { requireElementComponent(source.getter.invoke0(), true) }

/**
 * The named slots of a component source for the native-view renderer.
 */
internal fun nativeViewRawSlots(rawSlots: TemplateRenderRawSlots): Map<String, Any?>? {
    if (rawSlots.namedSlots.isEmpty()) {
        return null
    }
    val slots = Map<String, Any?>()
    for (slot in rawSlots.namedSlots) {
        slots.set(slot.slotName, nativeViewBlockRenderer(slot.renderBlock))
    }
    return slots
}

/**
 * Dynamic props (v-bind of an object) of a native view: each key becomes an attribute, and keys
 * missing from the new object are cleared.
 */
internal fun applyNativeViewDynamicProps(view: UniNativeBaseView, value: Any?) {
    getVueNativeViewHandler().setDynamicProps(null, view, value as Map<String, Any?>?)
}

/**
 * The vapor flags of a dynamic component of a template.
 */
internal fun dynamicComponentFlags(isSingleRoot: Boolean, once: Boolean): Number =
    (if (isSingleRoot) VaporDynamicComponentFlags.SINGLE_ROOT.toInt() else 0) or
        (if (once) VaporDynamicComponentFlags.ONCE.toInt() else 0)

internal fun teleportProps(props: TemplateRenderTeleportProps): TeleportRawProps = TeleportRawProps(
    props.to?.let { block -> { block.invoke0() } },
    props.disabled?.let { block -> { block.invoke0() } },
    props.defer?.let { block -> { block.invoke0() } },
)

/**
 * The block runs inside the element renderer's vapor context of the current slot owner.
 */
internal fun createElementVaporCtxBlockHandle(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle {
    val wrapped = withElementVaporCtx { args: List<Any?> -> renderBlock.invoke(args) }
    return object : TemplateRenderBlockHandle {
        override val sharedDataParamIndex: Int?
            get() = renderBlock.sharedDataParamIndex

        override fun invoke(args: List<Any?>): Any? = wrapped(args)

        override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? =
            withElementVaporCtx { a: List<Any?> -> renderBlock.invoke(a, sharedDataInstance) }(args)
    }
}

/**
 * The block runs inside the native-view renderer's vapor context of the current slot owner.
 */
internal fun createNativeViewVaporCtxBlockHandle(renderBlock: TemplateRenderBlockHandle): TemplateRenderBlockHandle {
    val wrapped = withNativeViewVaporCtx { args: List<Any?> -> renderBlock.invoke(args) }
    return object : TemplateRenderBlockHandle {
        override val sharedDataParamIndex: Int?
            get() = renderBlock.sharedDataParamIndex

        override fun invoke(args: List<Any?>): Any? = wrapped(args)

        override fun invoke(args: List<Any?>, sharedDataInstance: IUniDynamicSharedData): Any? =
            withNativeViewVaporCtx { a: List<Any?> -> renderBlock.invoke(a, sharedDataInstance) }(args)
    }
}
