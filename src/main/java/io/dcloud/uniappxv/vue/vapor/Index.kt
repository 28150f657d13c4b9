/*
 * Gives template code one entry point per operation for two renderers, one building UniElement
 * trees and one building UniNativeBaseView lists. Each renderer keeps one handler in a file-level
 * variable. The get functions create that handler on first use, the create functions replace it,
 * and the remove functions clear it. Most functions only forward to the current handler. The rest
 * work on their own: they keep at most one text node per text element, find the first real view
 * inside nested blocks to use as an insertion anchor, relink v-for blocks, and wrap event
 * listeners with the stop, once and effect options.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.charAt
import io.dcloud.uts.compareTo
import io.dcloud.uts.resolveUTSValueIterator

/**
 * Current element renderer handler. It is null until the first get or create call and again after
 * removeVueElementHandler, so the next get call builds a new one with dev = false.
 */
private var vueElementHandler: VueElement? = null
private var vueNativeViewHandler: VueNativeView? = null

/**
 * Runs the handler's withVaporCtx extension on fn inside with(...). A handler is created first if
 * none exists, so calling this before setup still works.
 */
fun <T> withElementVaporCtx(fn: (T) -> Any?): (T) -> Any? {
    return with(getVueElementHandler()) { fn.withVaporCtx() }
}

fun <T> withNativeViewVaporCtx(fn: (T) -> Any?): (T) -> Any? {
    return with(getVueNativeViewHandler()) { fn.withVaporCtx() }
}

/**
 * Compares by equals against four exact values, so only false, null, Int 0 and "" are falsy; for
 * example isTruthy("0") and isTruthy("false") are both true.
 */
fun isTruthy(v: Any?): Boolean {
    return v != false && v != null && v != 0 && v != ""
}

/**
 * Replaces any existing handler. Anything still holding the old instance keeps using it, while
 * later get calls return the new one.
 */
fun createVueElement(dev: Boolean = false): VueElement {
    vueElementHandler = VueElement(
        dev
    );
    return vueElementHandler!!;
}

fun createVueNativeView(dev: Boolean = false): VueNativeView {
    vueNativeViewHandler = VueNativeView(
        dev
    );
    return vueNativeViewHandler!!;
}

fun removeVueElementHandler() {
    vueElementHandler = null
}

fun removeVueNativeViewHandler() {
    vueNativeViewHandler = null
}

/**
 * Lazy accessor used by every element wrapper below. A missing handler is created non-dev and
 * stored, so later calls share it.
 */
fun getVueElementHandler(): VueElement {
    return vueElementHandler ?: createVueElement();
}

fun getVueNativeViewHandler(): VueNativeView {
    return vueNativeViewHandler ?: createVueNativeView();
}

/**
 * The cast passes a null currentInstance through as null, but a current instance of another type
 * throws ClassCastException.
 */
fun getCurrentElementVaporComponentInstance(): VueElementVaporComponentInstance? {
    return getVueElementHandler().currentInstance as VueElementVaporComponentInstance?
}

fun getCurrentNativeViewVaporComponentInstance(): VueNativeViewVaporComponentInstance? {
    return getVueNativeViewHandler().currentInstance as VueNativeViewVaporComponentInstance?
}

fun setElementInsertionState(parent: UniElement?, anchor: Any? = null) {
    return getVueElementHandler().setInsertionState(parent, anchor)
}

fun createElementComponent(component: UniSharedDataComponent?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, isSingleRoot: Boolean = false, once: Boolean = false): VueElementVaporComponentInstance {
    return getVueElementHandler().createComponent(component, rawProps, rawSlots, isSingleRoot, once);
}

fun createElementComponentWithFallback(page: UniPage, comp: Any?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, isSingleRoot: Boolean = false, once: Boolean = false): Any {
    // The non-null assertion turns a null result from the handler into a NullPointerException here
    // instead of returning null to the template.
    return getVueElementHandler().createComponentWithFallback(page, comp, rawProps, rawSlots, isSingleRoot, once)!!
}

fun createElementDynamicComponent(page: UniPage, getter: () -> Any?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, flags: Number = 0): VueElementDynamicFragment {
    return getVueElementHandler().createDynamicComponent(page, getter, rawProps, rawSlots, flags);
}

fun createElementDynamicSlot(name: String, fn: (Any?) -> Any?): DynamicSlot<UniElement> {
    return DynamicSlot<UniElement>(
        name,
        fn
    );
}

fun renderElementEffect(fn: (Boolean) -> Unit, jobType: Number = RenderEffectSchedulerJobType.RENDER_EFFECT, runThread: Number = UniSharedDataRunThread.DOM, noLifecycle: Boolean = false) {
    getVueElementHandler().renderEffect(fn, jobType, runThread, noLifecycle)
}

/**
 * Both casts are unchecked function-type casts that the JVM erases, so the lambdas are passed
 * through unchanged and only their declared index type widens.
 */
fun createElementFor(page: UniPage, src: () -> Any?, renderItem: (Any?, Any?, Number) -> Any?, getKey: ((Any?, Any?, Number) -> Any?)? = null, flags: Number = 0): ForFragment<UniElement> {
    // Templates declare the index as Number; it is null for sources without keys (see getItem).
    return getVueElementHandler().createFor(page, src, renderItem as (Any?, Any?, Number?) -> Any?, getKey as ((Any?, Any?, Number?) -> Any?)?, flags);
}

fun createElementForSlots(rawSource: Any? = null, getSlot: (Any?, Any?, Number?) -> Any?): UTSArray<DynamicSlot<UniElement>> {
    return getVueElementHandler().createForSlots(rawSource, getSlot);
}

fun createElementRecycleContext(): ElementRecycleContext {
    return ElementRecycleContext();
}

fun createElementRecycleFor(page: UniPage, recycleContext: ElementRecycleContext?, src: () -> Any?, renderItem: (Any?, Any?, Number?) -> Any?, getKey: (Any?, Any?, Number?) -> Any?, getType: (Any?, Any?, Number?) -> Any?, flags: Number = 0): ForFragment<UniElement> {
    // getKey and getType are wrapped in new lambdas with the same signature, and each call
    // forwards the three arguments unchanged.
    return getVueElementHandler().createRecycleFor(page, recycleContext, src, renderItem, { item, key, index ->
            getKey(item, key, index)
        }, { item, key, index ->
            getType(item, key, index)
        }, flags);
}

/**
 * The source is a plain Int count rather than a reactive getter, which is why no page or key
 * function is taken.
 */
fun createElementStaticFor(source: Int, renderItem: (Any?, Any?, Number?) -> Any?): BlockVector<UniElement> {
    return getVueElementHandler().createStaticFor(source, renderItem);
}

fun createElementIf(page: UniPage, condition: () -> Any?, b1: (Any?) -> Any?, b2: ((Any?) -> Any?)? = null, flags: Number = VaporBlockShape.SINGLE_ROOT): Any {
    return getVueElementHandler().createIf(page, condition, b1, b2, flags)!!
}

/**
 * The varargs are copied into a new UTSArray and cast unchecked to UTSArray<Any>, so null entries
 * are not filtered out.
 */
fun createElementSharedBlockVector(vararg spreadBlocks: Any?): BlockVector<UniElement> {
    return BlockVector<UniElement>(
        UTSArray<Any?>(*spreadBlocks) as UTSArray<Any>
    );
}

fun createElementSlot(page: UniPage, name: String, getSlotProps: (() -> Any?)? = null, fallback: ((Any?) -> Any?)? = null, flags: Number = 0): Any {
    return getVueElementHandler().createSlot(page, name, getSlotProps, fallback, flags)!!
}

fun createElementTeleport(page: UniPage, props: TeleportRawProps, rawSlots: ((Any?) -> Any?)?): VueElementTeleportFragment {
    return getVueElementHandler().createTeleport(page, props, rawSlots);
}

/**
 * Each call of the returned thunk builds a fresh element from the captured page. The root marker
 * is set on every element built this way, not only the first.
 */
fun elementFactory(page: UniPage, factory: (UniPage) -> UniElement, root: Boolean = false): () -> UniElement {
    return {
        val element = factory(page)
        // mark the created element as a component root
        if (root) {
            element.ext.set("\$root", true)
        }
        element
    }
}

/**
 * A text element holds at most one text node, stored in ext under TEXT_NODE_KEY. The previous node
 * is detached by clearing its element before the new one is stored. update runs last so the new
 * node already points at its parent.
 */
fun insertTextNode(parent: UniTextElement, node: UniText) {
    if (parent.ext.has(TEXT_NODE_KEY)) {
        (parent.ext.get(TEXT_NODE_KEY) as UniText?)?.element = null
    }
    parent.ext.set(TEXT_NODE_KEY, node)
    node.element = parent
    node.update()
}

/**
 * Acts only when the stored node is this exact instance (===). Removing a node that has already
 * been replaced therefore leaves the newer node and its text untouched.
 */
fun removeTextNode(parent: UniTextElement, node: UniText) {
    if (parent.ext.has(TEXT_NODE_KEY) && parent.ext.get(TEXT_NODE_KEY) as UniText? === node) {
        parent.ext.delete(TEXT_NODE_KEY)
        parent.setText("")
        node.element = null
    }
}

/**
 * Dispatches on types: a UniText target gets a string, a UniText value is attached to an element,
 * and anything else sets plain text. A value that is not a String in the first or last case throws
 * ClassCastException; for example, 5 is not converted to "5".
 */
fun setElementText(target: Any?, value: Any?) {
    if (target is UniText) {
        setElementTextTextNodeString(target, value as String)
    } else if (value is UniText) {
        setElementTextElementTextNode(target as UniElement, value)
    } else {
        setElementTextElementString(target as UniElement, value as String)
    }
}

/**
 * Elements that are not UniTextElement are ignored silently.
 */
fun setElementTextElementString(element: UniElement, text: String) {
    (element as? UniTextElement)?.setText(text)
}

fun setElementTextElementTextNode(element: UniElement, textNode: UniText) {
    val node = element as? UniTextElement
    if (node != null) {
        insertTextNode(node, textNode)
    }
}

fun setElementTextTextNodeString(textNode: UniText, text: String) {
    textNode.setText(text)
}

/**
 * Falls back to the parent itself only when it has no first child and is a text element. A null
 * parent yields null, since the is check is false for null.
 */
fun childElement(parent: UniElement?): UniElement? {
    return parent?.firstChild ?: if (parent is UniTextElement) parent else null
}

fun nextElement(node: UniElement?): UniElement? {
    return node?.nextSibling
}

/**
 * Bounds-checked index using the UTS Number comparisons. With 3 children, n = 3 or n = -1 returns
 * null instead of throwing.
 */
fun nthChildElement(node: UniElement, n: Number): UniElement? {
    val children = node.children
    val index = n
    return if (n >= 0 && n < children.length) {
        (children.get(index))
    } else {
        null
    }
}

/**
 * Reads the stop, once and effect options. Each is on only when its map entry is exactly true.
 */
fun onElement(element: UniElement, name: String, callback: (UniEvent) -> Unit, options: Map<String, Boolean>? = null) {
    val instance = getVueElementHandler()
    val stop = isOptionTrue(options, "stop")
    val once = isOptionTrue(options, "once")
    // Holds the wrapper returned by addEventListener. The closure reads it when an event fires,
    // not when the closure is created. Setting it to null after removal makes the once path and
    // the cleanup path remove the listener at most once between them.
    var ref: UniCallbackWrapper? = null
    ref = element.addEventListener<UniEvent, (CallbackInfo, UniEvent?) -> Unit>(name, fun(_: CallbackInfo, received: UniEvent?) {
        // A null event makes this assertion throw before the callback runs.
        val event = received!!
        // The listener is removed before the callback runs, so an event dispatched again from
        // inside the callback does not call it a second time.
        if (once) {
            val wrapper = ref
            if (wrapper != null) {
                element.removeEventListener(name, wrapper)
                ref = null
            }
        }
        if (stop) {
            event.stopPropagation()
        }
        callback(event)
    })
    // Registers removal with the handler's onEffectCleanup, so the listener is dropped when that
    // cleanup runs.
    if (isOptionTrue(options, "effect")) {
        instance.onEffectCleanup({
            val wrapper = ref
            if (wrapper != null) {
                element.removeEventListener(name, wrapper)
                ref = null
            }
        })
    }
}

/**
 * Unlinks block from its current neighbours and splices it between newPrev and newNext. The caller
 * must pass neighbours that are adjacent, because their links to each other are overwritten, not
 * checked.
 */
fun moveLink(block: BaseForBlock, newPrev: BaseForBlock?, newNext: BaseForBlock?) {
    val prev = block.prev
    val next = block.next
    if (prev != null) {
        prev.next = next
    }
    if (next != null) {
        next.prev = prev
        // When block carries an inherited prevAnchor rather than itself, its old next inherits
        // that anchor so the chain keeps pointing at the same earlier block.
        if (block.prevAnchor !== block) {
            next.prevAnchor = block.prevAnchor
        }
    }
    if (newPrev != null) {
        newPrev.next = block
    }
    if (newNext != null) {
        newNext.prev = block
    }
    block.prev = newPrev
    block.next = newNext
    // After the move block is its own anchor. For example, moving B out of A-B-C leaves A-C with
    // C.prevAnchor unchanged when B.prevAnchor was B.
    block.prevAnchor = block
}

/**
 * Performs the same relinking as moveLink step for step, including the prevAnchor hand-off.
 */
fun moveLinkAlt(block: BaseForBlock, newPrev: BaseForBlock?, newNext: BaseForBlock?) {
    val prev = block.prev
    val next = block.next
    if (prev != null) {
        prev.next = next
    }
    if (next != null) {
        next.prev = prev
        if (block.prevAnchor !== block) {
            next.prevAnchor = block.prevAnchor
        }
    }
    if (newPrev != null) {
        newPrev.next = block
    }
    if (newNext != null) {
        newNext.prev = block
    }
    block.prev = newPrev
    block.next = newNext
    block.prevAnchor = block
}

/**
 * Finds the first UniElement that a block resolves to, searching depth-first. Strings and null
 * yield null, BlockVector children are tried in order, and components recurse into their block.
 */
fun normalizeAnchor(node: Any?): UniElement? {
    if (node == null || UTSAndroid.`typeof`(node) == "string") {
        return null
    } else if (node is UniElement) {
        return node
    } else if (node is BlockVector<*>) {
        for (child in resolveUTSValueIterator(node.children)) {
            val anchor = normalizeAnchor(child)
            if (anchor != null) {
                return anchor
            }
        }
        return null
    } else if (isVaporComponent(node)) {
        return normalizeAnchor((node as VueElementVaporComponentInstance).block)
    } else {
        // Any other value is assumed to be a VaporFragment. A value of another type throws
        // ClassCastException here.
        val fragment = (node as VaporFragment<*>)
        // A fragment whose nodes form a valid block is searched through them. Otherwise its own
        // anchor is used, and only when that is null are the nodes searched anyway.
        if (getVueElementHandler().isValidBlock(fragment.nodes)) {
            return normalizeAnchor(fragment.nodes as Any?)
        } else if (fragment.anchor != null) {
            return fragment.anchor as UniElement
        } else {
            return normalizeAnchor(fragment.nodes as Any?)
        }
    }
}

/**
 * Native-view version of normalizeAnchor with the same order of cases. It uses the native-view
 * handler for the block check and casts components and anchors to native-view types.
 */
fun normalizeNativeViewAnchor(node: Any?): UniNativeBaseView? {
    if (node == null || UTSAndroid.`typeof`(node) == "string") {
        return null
    } else if (node is UniNativeBaseView) {
        return node
    } else if (node is BlockVector<*>) {
        for (child in resolveUTSValueIterator(node.children)) {
            val anchor = normalizeNativeViewAnchor(child)
            if (anchor != null) {
                return anchor
            }
        }
        return null
    } else if (isVaporComponent(node)) {
        return normalizeNativeViewAnchor((node as VueNativeViewVaporComponentInstance).block)
    } else {
        val fragment = (node as VaporFragment<*>)
        if (getVueNativeViewHandler().isValidBlock(fragment.nodes)) {
            return normalizeNativeViewAnchor(fragment.nodes as Any?)
        } else if (fragment.anchor != null) {
            return fragment.anchor as UniNativeBaseView
        } else {
            return normalizeNativeViewAnchor(fragment.nodes as Any?)
        }
    }
}

fun isVaporComponent(block: Any): Boolean {
    return block is VueTemplateVaporComponentInstance<*>
}

/**
 * Keyed sources yield (value, key, index) and unkeyed ones (value, index, null). For example,
 * values [a, b] with keys [x, y] at idx 1 give (b, y, 1), and without keys give (b, 1, null).
 */
fun getItem(ref: ResolvedSource, idx: Number): Tuple3<Any?, Any?, Number?> {
    val keys = ref.keys
    val item = ref.values[idx]
    return if (keys != null) {
        Tuple3(item, keys[idx], idx)
    } else {
        Tuple3(item, idx, null)
    }
}

/**
 * Unlike renderElementEffect, which defaults to the DOM thread, this defaults to the main run
 * thread.
 */
fun renderNativeViewEffect(fn: (Boolean) -> Unit, jobType: Number = RenderEffectSchedulerJobType.RENDER_EFFECT, runThread: Number = UniSharedDataRunThread.main, noLifecycle: Boolean = false) {
    getVueNativeViewHandler().renderEffect(fn, jobType, runThread, noLifecycle)
}

fun createNativeViewComponent(component: UniSharedDataComponent?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, isSingleRoot: Boolean = false, once: Boolean = false): VueNativeViewVaporComponentInstance {
    return getVueNativeViewHandler().createComponent(component, rawProps, rawSlots, isSingleRoot, once);
}

fun createNativeViewComponentWithFallback(page: UniPage, comp: Any?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, isSingleRoot: Boolean = false, once: Boolean = false): Any {
    return getVueNativeViewHandler().createComponentWithFallback(page, comp, rawProps, rawSlots, isSingleRoot, once)!!
}

fun createNativeViewDynamicComponent(page: UniPage, getter: () -> Any?, rawProps: Any? = null, rawSlots: Map<String, Any?>? = null, flags: Number = 0): VueNativeViewDynamicFragment {
    return getVueNativeViewHandler().createDynamicComponent(page, getter, rawProps, rawSlots, flags);
}

fun createNativeViewDynamicSlot(name: String, fn: (Any?) -> Any?): DynamicSlot<UniNativeBaseView> {
    return DynamicSlot<UniNativeBaseView>(
        name,
        fn
    );
}

fun createNativeViewFor(page: UniPage, src: () -> Any?, renderItem: (Any?, Any?, Number) -> Any?, getKey: ((Any?, Any?, Number) -> Any?)? = null, flags: Number = 0): ForFragment<UniNativeBaseView> {
    return getVueNativeViewHandler().createFor(page, src, renderItem as (Any?, Any?, Number?) -> Any?, getKey as ((Any?, Any?, Number?) -> Any?)?, flags);
}

fun createNativeViewForSlots(rawSource: Any? = null, getSlot: (Any?, Any?, Number?) -> Any?): UTSArray<DynamicSlot<UniNativeBaseView>> {
    return getVueNativeViewHandler().createForSlots(rawSource, getSlot);
}

fun createNativeViewRecycleContext(): NativeViewRecycleContext {
    return NativeViewRecycleContext();
}

fun createNativeViewRecycleFor(page: UniPage, recycleContext: NativeViewRecycleContext?, src: () -> Any?, renderItem: (Any?, Any?, Number?) -> Any?, getKey: (Any?, Any?, Number?) -> Any?, getType: (Any?, Any?, Number?) -> Any?, flags: Number = 0): ForFragment<UniNativeBaseView> {
    return getVueNativeViewHandler().createRecycleFor(page, recycleContext, src, renderItem, { item, key, index ->
            getKey(item, key, index)
        }, { item, key, index ->
            getType(item, key, index)
        }, flags);
}

fun createNativeViewStaticFor(source: Int, renderItem: (Any?, Any?, Number?) -> Any?): BlockVector<UniNativeBaseView> {
    return getVueNativeViewHandler().createStaticFor(source, renderItem);
}

fun createNativeViewIf(page: UniPage, condition: () -> Any?, b1: (Any?) -> Any?, b2: ((Any?) -> Any?)? = null, flags: Number = VaporBlockShape.SINGLE_ROOT): Any {
    return getVueNativeViewHandler().createIf(page, condition, b1, b2, flags)!!
}

fun createNativeViewKeyedFragment(page: UniPage, key: (() -> Any?)?, render: (Any?) -> Any?): Any {
    return getVueNativeViewHandler().createKeyedFragment(page, key, render)!!
}

fun createNativeViewSharedBlockVector(vararg spreadBlocks: Any?): BlockVector<UniNativeBaseView> {
    return BlockVector<UniNativeBaseView>(
        UTSArray<Any?>(*spreadBlocks) as UTSArray<Any>
    );
}

fun createNativeViewSlot(page: UniPage, name: String, getSlotProps: (() -> Any?)? = null, fallback: ((Any?) -> Any?)? = null, flags: Number = 0): Any {
    return getVueNativeViewHandler().createSlot(page, name, getSlotProps, fallback, flags)!!
}

fun createNativeViewTeleport(page: UniPage, props: TeleportRawProps, rawSlots: ((Any?) -> Any?)?): VueNativeViewTeleportFragment {
    return getVueNativeViewHandler().createTeleport(page, props, rawSlots);
}

/**
 * Returns a thunk: every call runs the factory again and yields its new views, the first of which
 * is the template's root and is marked as root in ext when root is true.
 */
fun <T : UniNativeBaseView?> nativeViewFactory(page: UniPage, factory: (UniPage) -> Array<T>, root: Boolean = false): () -> Array<T> {
    return {
        val views = factory(page)
        // mark the created root view as a component root
        if (root && views.isNotEmpty()) {
            // Only the first view is marked. A null first view, or an ext() that returns null,
            // skips the marking without error, and an empty array is returned as is.
            views[0]?.ext()?.set("\$root", true)
        }
        views
    }
}

/**
 * The dollar sign is escaped, so the key stored in ext is the literal text $textNode.
 */
val TEXT_NODE_KEY: String = "\$textNode"

/**
 * Matches "on" followed by any character outside a to z, so "onClick" and "on-x" are true, while
 * "once" is false and "on" is too short. The characters are compared as strings through the UTS
 * compareTo.
 */
fun isOn(key: String): Boolean {
    return key.length >= 3 && key.charAt(0) == "o" && key.charAt(1) == "n" && (key.charAt(2) < "a" || key.charAt(2) > "z")
}

/**
 * A null map, a missing key or a false value all give false.
 */
fun isOptionTrue(options: Map<String, Boolean>?, key: String): Boolean {
    return if (options != null) {
        options.get(key) == true
    } else {
        false
    }
}

/**
 * Unlike the native-view version, the render function here is typed to take UniSharedData?.
 */
fun createElementKeyedFragment(page: UniPage, key: (() -> Any?)?, render: (UniSharedData?) -> Any?): Any {
    return getVueElementHandler().createKeyedFragment(page, key, render)!!
}

/**
 * The reactivity of the element renderer; shared data getters track their reads in it.
 */
val __elementVueReactivity: VueReactivity
    get() = getVueElementHandler().reactivity

/**
 * The reactivity of the native-view renderer.
 */
val __nativeViewVueReactivity: VueReactivity
    get() = getVueNativeViewHandler().reactivity

/**
 * A v-for over shared data hands each item's own shared data to the render function.
 */
fun useSharedDataVFor(item: Any?): UniSharedData {
    // An item that is not UniSharedData throws ClassCastException instead of returning null.
    return item as UniSharedData
}

/**
 * v-for keys compare with equals, so numbers are made one type: key 1 and key 1.0 are the same item.
 */
fun toVueForItemKey(value: Any?): Any? {
    // Non-numeric keys are returned as is, so the string "1" stays different from the number 1.
    return if (value is Number) value.toDouble() else value
}
