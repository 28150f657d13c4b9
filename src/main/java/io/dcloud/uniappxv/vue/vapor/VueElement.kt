/*
 * Builds and updates the UniElement trees behind Vapor templates: component instances, dynamic
 * components, v-if branches, keyed fragments, lists (plain, recycling and static), slots and
 * teleports. Each create method saves insertionParent and insertionAnchor, resets them so nested
 * creation starts clean, builds a block or fragment, and refreshes it from a renderEffect or runs
 * it once. It then inserts the result at the saved point unless the fragment already took the
 * saved anchor as its own. insert, move and remove walk every block kind recursively: text,
 * strings, elements, component instances, BlockVectors and VaporFragments. The list paths keep a
 * shared CreateElementForEnv with the old and new block vectors, and renderForBlocks does the
 * keyed diff between them.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniCommentElement
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.shareddata.UniSharedDataVForMount
import io.dcloud.uniappxv.shareddata.UniSharedDataVForUnmount
import io.dcloud.uniappxv.shareddata.UniSharedDataVForUpdate
import io.dcloud.uniappxv.vue.shared.isSame
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.and
import io.dcloud.uts.charAt
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.resolveUTSValueIterator
import io.dcloud.uts.shr
import io.dcloud.uts.slice
import io.dcloud.uts.times
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString

/**
 * 基于 UniElement 的 Vapor 模板实现：负责创建组件、条件、列表、插槽等 block，
 * 并处理 block 的插入、移动与移除。
 */
open class VueElement(dev: Boolean = false) : VueTemplate<UniElement>(dev) {

    /**
     * Chooses the ext key under which setDynamicProps records the prop names it last set. It is
     * true only while applyFallthroughProps runs, so fallthrough attrs and ordinary dynamic props
     * are tracked under separate keys and cleaning one set never clears names from the other.
     */
    private var applyingFallthroughProps: Boolean = false

    open fun isApplyingFallthroughProps(): Boolean {
        return this.applyingFallthroughProps
    }

    open fun setApplyingFallthroughProps(value: Boolean) {
        this.applyingFallthroughProps = value
    }

    open fun applyFallthroughProps(
        component: UniSharedDataComponent?,
        el: UniElement,
        attrs: Map<String, Any?>?
    ) {
        // The flag is raised before setDynamicProps and lowered right after, because
        // setDynamicProps reads it to pick the bookkeeping key for this element.
        this.setApplyingFallthroughProps(true)
        this.setDynamicProps(component, el, attrs)
        this.setApplyingFallthroughProps(false)
    }

    open fun createComponent(
        component: UniSharedDataComponent?,
        rawProps: Any? = null,
        rawSlots: Map<String, Any?>? = null,
        isSingleRoot: Boolean = false, // 是否单根
        reassignedOnce: Boolean = false
    ): VueElementVaporComponentInstance {
        // A component built inside a once slot is treated as once whatever reassignedOnce says.
        val once = if (this.inOnceSlot) true else reassignedOnce
        // 记住当前插入位置，随后重置插入状态。
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        // Resetting before setup stops the child's own create calls from inserting into this
        // caller's position. The saved pair is used only by mountComponent at the end.
        this.resetInsertionState()
        // 规范化插槽表。
        val _rawSlots: RawSlots<UniElement>? = if (rawSlots is RawSlots<*>) {
            // RawSlots instances are normalized as they are. Any other non-null map is treated as
            // a loose slot table.
            normalizeRawSlots(rawSlots as RawSlots<UniElement>)
        } else if (rawSlots != null) {
            normalizeLooseRawSlots(rawSlots)
        } else {
            null
        }
        // 构建子组件实例，并将组件的 ctx 指向当前作用域拥有者的组件。
        val instance = VueElementVaporComponentInstance(component, _rawSlots, this, once)
        // The instance is initialized before the component's _ctx is set and before setupComponent
        // renders into it.
        instance.initialize()
        component?._ctx = this.scopeOwner?.component
        // setup 期间清空当前插槽拥有者，结束后恢复。
        val prevOwner = this.setCurrentSlotOwner(null)
        // setupComponent fills instance.block. Both mountComponent and the dispose hook below read
        // that block later.
        this.setupComponent(instance, component)
        this.setCurrentSlotOwner(prevOwner)
        // 作用域销毁时卸载子组件。
        this.onScopeDispose(
            {
                // The hook calls unmountComponent without a parent node, so it stops the child's
                // scope and unregisters the component but removes no nodes itself.
                this.unmountComponent(instance)
            },
            true
        )
        // 若存在插入位置，立即执行挂载动作（插入到父级并标记 mounted）。
        if (originalParent != null) {
            // With no insertion parent the instance stays unmounted. A later insert or move of it
            // calls mountComponent and flags it mounted at that point.
            this.mountComponent(instance, originalParent, originalAnchor)
        }
        return instance
    }

    open fun createComponentWithFallback(
        page: UniPage,
        comp: Any?,
        rawProps: Any? = null,
        rawSlots: Map<String, Any?>? = null,
        isSingleRoot: Boolean = false, // 是否单根
        once: Boolean = false
    ): Any? {
        // 允许字符串形式的标签名。
        if (UTSAndroid.`typeof`(comp) == "string") {
            // A string goes to createPlainElement, which builds a view element whatever tag string
            // it receives.
            return this.createPlainElement(page,
                comp as String,
                rawProps,
                rawSlots,
                isSingleRoot,
                once
            )
        }
        if (comp == null) {
            return this.createPlainElement(page,
                "view",
                rawProps,
                rawSlots,
                isSingleRoot,
                once
            )
        }
        // Any other non-null comp must be a UniSharedDataComponent, or this cast throws
        // ClassCastException.
        return this.createComponent(comp as UniSharedDataComponent, rawProps, rawSlots, isSingleRoot, once)
    }

    open fun createDynamicComponent(
        page: UniPage,
        getter: () -> Any?,
        rawProps: Any?,
        rawSlots: Map<String, Any?>?,
        flags: Number
    ): VueElementDynamicFragment {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()
        // flags is a bit set. For example, SINGLE_ROOT | ONCE makes singleRoot and isOnce true and
        // leaves needForward false.
        val singleRoot = (flags and VaporDynamicComponentFlags.SINGLE_ROOT) != 0
        val isOnce = (flags and VaporDynamicComponentFlags.ONCE) != 0
        val needForward = (flags and VaporDynamicComponentFlags.SLOT_ROOT) != 0
        // 将原始插槽表规范化为可复用结构。
        val _rawSlots: RawSlots<UniElement>? = if (rawSlots is RawSlots<*>) {
            normalizeRawSlots(rawSlots as RawSlots<UniElement>)
        } else if (rawSlots != null) {
            normalizeLooseRawSlots(rawSlots)
        } else {
            null
        }
        // 动态片段作为 block 容器，其 anchor 决定实际插入位置。
        val frag = VueElementDynamicFragment(
            this, page, if (__DEV__) "dynamic-component" else "", false, needForward, originalAnchor
        )
        // Each run resolves the current component through getter. It hands the fragment a block
        // function that builds that component through createComponentWithFallback, and the
        // fragment's update decides when the function runs. _rawSlots is passed back as a plain
        // map and normalized again there.
        val component: (Boolean) -> Unit = { _ ->
            val resolved = getter.invoke()
            frag.update.invoke(BlockFnClass { _: UniSharedData? ->
                this.createComponentWithFallback(page, resolved, rawProps, _rawSlots as Map<String, Any?>?, singleRoot, isOnce)
            }, null)
        }
        // ONCE 场景直接执行一次；否则构造 effect 以响应动态组件变化。
        if (isOnce) {
            // The Boolean argument is not read by the lambda. A once dynamic component resolves
            // getter exactly once and never reacts again.
            component.invoke(true)
        } else {
            // Otherwise the lambda reruns as a render effect on the DOM thread.
            this.renderEffect(
                component,
                RenderEffectSchedulerJobType.RENDER_EFFECT,
                UniSharedDataRunThread.DOM
            )
        }
        // 存在父级插入位置且片段锚点不是复用的插入锚点时，插入片段。
        if (originalParent != null && !isAdoptedAnchor(frag.anchor, originalAnchor)) {
            // Skipped when the fragment's anchor is the saved insertion anchor, which is already
            // in the tree.
            this.insert(frag, originalParent, originalAnchor)
        }
        return frag
    }

    open fun createFor(
        page: UniPage,
        src: () -> Any?,
        renderItem: (Any?, Any?, Number?) -> Any?,
        getKey: ((Any?, Any?, Number?) -> Any?)? = null,
        flags: Number = 0
    ): ForFragment<UniElement> {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        // The slot owner is captured at creation because updates later run from the effect.
        // renderForBlocks restores this owner around every update.
        val prevOwner = this.currentSlotOwner
        this.resetInsertionState()
        // env is shared by every closure below. It holds the list's parent and anchor, the old and
        // new block vectors, the mounted flag, and the key of the block being rendered.
        val env = CreateElementForEnv()
        // 列表锚点：优先复用已有注释节点。
        env.parentAnchor = this.resolveFragmentAnchor(page, originalAnchor, "for")
        if (env.parentAnchor === originalAnchor) {
            // An adopted anchor is already in the tree, so its parent is known now. Otherwise
            // parent stays null, mountForBlock skips inserting, and the first blocks reach the
            // tree with the fragment's nodes when the fragment is inserted below.
            env.parent = env.parentAnchor!!.parentElement
        }
        // The fragment gets env.oldBlocks as it is now, plus the SLOT_ROOT bit.
        val declare_fragment = ForFragment<UniElement>(
            env.oldBlocks,
            (flags and VaporVForFlags.SLOT_ROOT) > 0
        )
        declare_fragment.anchor = env.parentAnchor!!
        // 解析列表标志位。
        val isComponent = (flags and VaporVForFlags.IS_COMPONENT) > 0
        // Fast removal is turned off for component lists whatever the flag says.
        val fastRemove = (flags and VaporVForFlags.FAST_REMOVE) > 0 && !isComponent
        val isSingleNode = (flags and VaporVForFlags.IS_SINGLE_NODE) > 0
        val isFragment = (flags and VaporVForFlags.IS_FRAGMENT) > 0

        // 按节点形态把列表项插入父容器。
        val insertBlock: (BaseForBlock, UniElement?) -> Unit = { block, anchor -> this.insertForBlock(isSingleNode, env, isFragment, block, anchor) }
        // 按节点形态把列表项从父容器移除。
        val removeBlock: (BaseForBlock) -> Unit = { block -> this.removeForBlock(isSingleNode, env, isFragment, block) }
        // 创建并挂载一个列表项。
        val mountBlock: (ResolvedSource, Number, UniElement?, Tuple3<Any?, Any?, Number>?, Any?) -> ForBlock =
            { source, index, anchor, item, key -> this.mountForBlock(env, getKey, isComponent, renderItem, insertBlock, source, index, anchor, item, key) }
        // 更新复用列表项的 item/key/index。
        val updateBlock: (Any?, Any?, Any?, Number?) -> Unit = { blockObj, item, key, index -> updateForBlock(blockObj, item, key, index) }
        // 卸载一个列表项。
        val unmountBlock: (Any?, Boolean?, Boolean?) -> Unit = { blockObj, doRemove, fullRemove -> unmountForBlock(isComponent, removeBlock, blockObj, doRemove, fullRemove) }
        // Every run goes through renderForBlocks with the closures built above, so all list work
        // shares env.
        val renderForList: (Boolean) -> Unit = { isUpdate -> this.renderForBlocks(src, env, prevOwner, declare_fragment, fastRemove, getKey, updateBlock, unmountBlock, mountBlock, insertBlock, isUpdate) }
        // With ONCE the list renders a single time and never reads src again. Otherwise the effect
        // reruns renderForList as a V_FOR job on the DOM thread.
        if ((flags and VaporVForFlags.ONCE) != 0) {
            renderForList.invoke(true)
        } else {
            this.renderEffect(renderForList, RenderEffectSchedulerJobType.V_FOR, UniSharedDataRunThread.DOM)
        }
        // 片段锚点不是复用的插入锚点时，需要插入到父容器。
        if (originalParent != null && !isAdoptedAnchor(env.parentAnchor, originalAnchor)) {
            this.insert(declare_fragment, originalParent, originalAnchor)
        }
        return declare_fragment
    }

    /**
     * createFor's insertBlock: puts a list item's nodes into the list's parent by their shape.
     */
    fun insertForBlock(isSingleNode: Boolean, env: CreateElementForEnv, isFragment: Boolean, block: BaseForBlock, anchor: UniElement?) {
        // isSingleNode is tested before isFragment, so with both flags set the nodes are handled
        // as one UniElement. nodes must match the chosen shape or the cast throws.
        if (isSingleNode) {
            // When env.parent is still null, insertNode does nothing.
            this.insertNode(block.nodes!! as UniElement, env.parent, anchor)
        } else if (isFragment) {
            this.insertFragment(block.nodes!! as VaporFragment<UniElement>, env.parent, anchor)
        } else {
            // In the general case insert dispatches on the runtime type of nodes.
            this.insert(block.nodes!!, env.parent, anchor)
        }
    }

    /**
     * createFor's removeBlock: takes a list item's nodes out of the list's parent by their shape.
     */
    fun removeForBlock(isSingleNode: Boolean, env: CreateElementForEnv, isFragment: Boolean, block: BaseForBlock) {
        // Uses the same shape precedence as insertForBlock, so a block leaves the tree the way it
        // entered.
        if (isSingleNode) {
            // removeNode detaches the node and destroys it, because keepalive defaults to false.
            // With a null parent it does nothing.
            this.removeNode(block.nodes!! as UniElement, env.parent)
        } else if (isFragment) {
            this.removeFragment(block.nodes!! as VaporFragment<UniElement>, env.parent)
        } else {
            this.remove(block.nodes!!, env.parent)
        }
    }

    /**
     * createFor's mountBlock: renders one list item into a new block and inserts it.
     */
    fun mountForBlock(
        env: CreateElementForEnv, getKey: ((Any?, Any?, Number?) -> Any?)?, isComponent: Boolean, renderItem: (Any?, Any?, Number?) -> Any?, insertBlock: (BaseForBlock, UniElement?) -> Unit,
        source: ResolvedSource, index: Number, anchor: UniElement?, item: Tuple3<Any?, Any?, Number>?, key: Any?
    ): ForBlock {
        // Without an explicit anchor the block goes right before the list's comment anchor, which
        // means at the end of the list.
        val insertAnchor = anchor ?: env.parentAnchor!!
        // Callers that already resolved the item pass it in. Otherwise it is read from source at
        // index.
        val resolvedItem = item ?: getItem(source, index)
        val itemValue = resolvedItem.first
        val itemKey = resolvedItem.second
        val itemIndex = resolvedItem.third
        // An explicit key wins. getKey is consulted only when no key was passed, and with neither
        // one the block key is null.
        val blockKey = if (key == null && getKey != null) {
            getKey.invoke(itemValue, itemKey, itemIndex)
        } else {
            key
        }
        // env.currentKey holds the key of the block being built for as long as renderItem runs.
        env.currentKey = blockKey
        var scope: EffectScope? = null
        val nodes: Any?
        if (isComponent) {
            nodes = renderItem.invoke(itemValue, itemKey, itemIndex)
        } else {
            // Other items render inside a fresh EffectScope. unmountForBlock stops that scope when
            // the item goes away.
            val itemScope = EffectScope(this)
            itemScope.initialize()
            scope = itemScope
            nodes = itemScope.run { renderItem.invoke(itemValue, itemKey, itemIndex) }
        }
        val block = ForBlock(nodes, scope, itemValue, itemKey, itemIndex, blockKey)
        // The block takes its slot in newBlocks at its new index. The keyed diff later reads
        // neighbouring slots there to find anchors.
        env.newBlocks.children.set(index, block)
        if (env.parent != null) {
            // While the list parent is unknown the block is only recorded, not inserted.
            insertBlock(block, insertAnchor)
        }
        return block
    }

    /**
     * createFor's renderForList: renders the list, or diffs it against the blocks already mounted.
     * fastRemove is the list's fast-remove flag, which the list render is handed; this body does
     * not read it.
     */
    fun renderForBlocks(
        src: () -> Any?,
        env: CreateElementForEnv,
        prevOwner: VaporComponentInstance?,
        declare_fragment: ForFragment<UniElement>,
        fastRemove: Boolean,
        getKey: ((Any?, Any?, Number?) -> Any?)?,
        updateBlock: (Any?, Any?, Any?, Number?) -> Unit,
        unmountBlock: (Any?, Boolean?, Boolean?) -> Unit,
        mountBlock: (ResolvedSource, Number, UniElement?, Tuple3<Any?, Any?, Number>?, Any?) -> ForBlock,
        insertBlock: (BaseForBlock, UniElement?) -> Unit,
        isUpdate: Boolean
    ) {
        // normalizeSource gives a ResolvedSource. The length of its values is the new item count.
        val source = this.normalizeSource(src.invoke())
        val newLength = source.values.length.toInt()
        val oldLength = env.oldBlocks.children.length.toInt()
        // newBlocks is rebuilt on every run and sized to newLength. Each slot is filled by reuse
        // or by a mount before it becomes oldBlocks at the end.
        env.newBlocks = BlockVector()
        env.newBlocks.children = UTSArray<Any>(newLength, "")
        var isFallback = false
        // The current active subscriber is swapped out for the whole diff and restored on the last
        // line, so the diff does not run under it.
        val prevSub = this.reactivity.setActiveSub()
        // First run: every item is mounted in order with no anchor, so each one lands before the
        // list anchor.
        if (!env.isMounted) {
            env.isMounted = true
            for (i in 0 until newLength) {
                mountBlock(source, i, null, null, null)
            }
        } else {
            // Updates run under the slot owner that was current when the list was created. The
            // previous owner comes back at the end of this branch.
            val prevSlotOwner = this.setCurrentSlotOwner(prevOwner)
            if (env.parent == null && env.parentAnchor != null) {
                // The parent is taken from the anchor once the fragment has been inserted
                // somewhere.
                env.parent = env.parentAnchor!!.parentElement
            }
            if (oldLength == 0) {
                // 从空列表恢复时，先移除已渲染的 fallback 内容。
                if (declare_fragment.fallback != null && declare_fragment.nodes is BlockVector<*>) {
                    val nodes = declare_fragment.nodes!! as BlockVector<*>
                    if (nodes.children.length > 0) {
                        val first = nodes.children[0]!!
                        // The fallback sits as the first child of the fragment's nodes. An empty
                        // BlockVector in that slot means there is nothing to remove.
                        if ((first !is BlockVector<*> || first.children.length > 0) && env.parent != null) {
                            // A list that is still empty keeps the fallback it shows.
                            if (newLength == 0) isFallback = true else this.remove(first, env.parent!!)
                        }
                    }
                }
                for (i in 0 until newLength) {
                    mountBlock(source, i, null, null, null)
                }
            } else if (newLength == 0) {
                for (i in 0 until oldLength) {
                    // Every old block is unmounted with doRemove true, so each one removes its own
                    // nodes.
                    unmountBlock(env.oldBlocks.children[i]!!, true, false)
                }
                // 列表变空时渲染 fallback。
                if (declare_fragment.fallback != null && env.parent != null) {
                    // The fallback replaces the first child of the fragment's nodes and is
                    // inserted before the list anchor.
                    val fallbackBlock = declare_fragment.fallback!!.fn.invoke(null)
                    (declare_fragment.nodes!! as BlockVector<UniElement>).children[0] = fallbackBlock!!
                    this.insert(fallbackBlock, env.parent!!, env.parentAnchor!!)
                    // isFallback keeps the end of this method from overwriting the fragment's
                    // nodes. It also empties oldBlocks, so the next non-empty run takes the
                    // oldLength == 0 path, which removes the fallback.
                    isFallback = true
                }
            } else if (getKey != null) {
                // 带 key 的差分：先对齐尾部，再对齐头部，其余按 key 复用、移动或挂载。
                val commonLength = io.dcloud.uts.Math.min(oldLength, newLength) as Int
                // queuedBlocks collects (key, old index) pairs for old blocks not matched in
                // place. pendingNews collects (new index, item, key) for positions still to fill.
                // Both are sized to their upper bound and truncated further down.
                val queuedBlocks = UTSArray<Any>(oldLength, Tuple2<Any?, Number>(null, 0))
                val pendingNews = UTSArray<Any>(
                    newLength,
                    Tuple3<Any?, Any?, Any?>(0, Tuple3<Any?, Any?, Any?>(null, null, null), null)
                )
                var endOffset = 0
                // Tail pass: walk back from the end while keys match. For example, old [a,b,c]
                // against new [x,b,c] matches c and then b, so endOffset becomes 2.
                while (endOffset < commonLength) {
                    val newIndex = newLength - endOffset - 1
                    val item = getItem(source, newIndex)
                    val key = getKey.invoke(item.first, item.second, item.third)
                    val oldBlock = env.oldBlocks.children[oldLength - endOffset - 1]!!
                    if ((oldBlock as ForBlock).key != key) {
                        break
                    }
                    updateBlock(oldBlock, item.first, item.second, item.third)
                    env.newBlocks.children[newIndex] = oldBlock
                    endOffset++
                }
                // commonStart is the part of the front still to compare by position. With the
                // example above, commonLength 3 and endOffset 2 give commonStart 1, oldEnd 1 and
                // newEnd 1.
                val commonStart = commonLength - endOffset
                val oldEnd = oldLength - endOffset
                val newEnd = newLength - endOffset
                var pendingNewCount = 0
                var queuedOldCount = 0
                // The head pass compares by position only. A match is updated in place. A mismatch
                // queues both the old block and the new item for the key lookup.
                for (i in 0 until commonStart) {
                    val item = getItem(source, i)
                    val key = getKey.invoke(item.first, item.second, item.third)
                    val oldBlock = env.oldBlocks.children[i]!!
                    val oldKey = (oldBlock as ForBlock).key
                    if (oldKey == key) {
                        env.newBlocks.children[i] = oldBlock
                        updateBlock(oldBlock, item.first, item.second, item.third)
                    } else {
                        pendingNews[pendingNewCount] = Tuple3(i, item, key)
                        queuedBlocks[queuedOldCount] = Tuple2(oldKey, i)
                        queuedOldCount++
                        pendingNewCount++
                    }
                }
                // Old blocks beyond the compared range all become candidates for reuse by key.
                for (i in commonStart until oldEnd) {
                    val oldKey = (env.oldBlocks.children[i]!! as ForBlock).key
                    queuedBlocks[queuedOldCount] = Tuple2(oldKey, i)
                    queuedOldCount++
                }
                // New items beyond the compared range are all pending.
                for (i in commonStart until newEnd) {
                    val item = getItem(source, i)
                    val key = getKey.invoke(item.first, item.second, item.third)
                    pendingNews[pendingNewCount] = Tuple3(i, item, key)
                    pendingNewCount++
                }
                // Assigning length cuts the preallocated arrays down to the counts actually
                // filled.
                pendingNews.length = pendingNewCount
                queuedBlocks.length = queuedOldCount
                // Maps each key to its old index. If queued blocks share a key, the later index
                // overwrites the earlier one.
                val keyToIndexMap = Map<Any?, Any?>()
                for (entry in queuedBlocks.resolveUTSValueIterator()) {
                    val queued = entry!! as Tuple2<*, *>
                    keyToIndexMap.set(queued.first, queued.second)
                }
                val operations = UTSArray<BaseOper>(pendingNews.length, BaseOper(0))
                var operationCount = 0
                var mountCount = 0
                // Pending items are taken from last to first, so operations end up ordered by
                // descending new index.
                var pendingIndex = pendingNews.length.toInt() - 1
                while (pendingIndex >= 0) {
                    val pending = pendingNews[pendingIndex]!! as Tuple3<*, *, *>
                    val newIndex = pending.first as Number
                    val item = pending.second as Tuple3<Any?, Any?, Number>
                    val key = pending.third
                    val oldIndex = keyToIndexMap.get(key) as Number?
                    if (oldIndex != null) {
                        // Deleting the key on a hit means each old block is reused at most once.
                        // Whatever is left in the map afterwards is exactly the set to unmount.
                        keyToIndexMap.delete(key)
                        val reusedBlock = env.oldBlocks.children.get(oldIndex)!!
                        env.newBlocks.children.set(newIndex, reusedBlock)
                        updateBlock(reusedBlock, item.first, item.second, item.third)
                        // A reused block gets its data updated now. Its position is settled later
                        // by this MoveOper.
                        operations[operationCount] = MoveOper(newIndex, reusedBlock as ForBlock)
                        operationCount++
                    } else {
                        mountCount++
                        operations[operationCount] = MountOper(newIndex, source, item, key)
                        operationCount++
                    }
                    pendingIndex--
                }
                // 剩余未被复用的旧块全部卸载。
                val remaining = keyToIndexMap.resolveUTSValueIterator()
                while (remaining.hasNext()) {
                    // Map iteration yields [key, index] arrays. doRemove is null here, so each
                    // leftover block also removes its nodes.
                    val oldIndex = (remaining.next() as UTSArray<*>)[1]!! as Number
                    unmountBlock(env.oldBlocks.children.get(oldIndex), null, null)
                }
                // When every operation is a mount, no reused block moves. Each new block goes
                // before the block at index + 1, which is already placed because mounts run in
                // descending index order.
                if (operationCount == mountCount) {
                    // 只有新增项：按新位置依次挂载。
                    val count = operations.length.toInt()
                    for (i in 0 until count) {
                        val op = operations[i]!! as MountOper
                        val item = op.item!!
                        val anchor: UniElement?
                        if (op.index < newLength - 1) {
                            val nextBlock = env.newBlocks.children.get(op.index + 1)!!
                            anchor = normalizeAnchor((nextBlock as ForBlock).nodes)
                        } else {
                            // The last position goes before the list anchor.
                            anchor = env.parentAnchor!!
                        }
                        mountBlock(op.source!!, op.index, anchor, item, op.key)
                    }
                } else if (operations.length > 0) {
                    // 为保留下来的旧块建立链表与前置锚点。
                    var nextAnchorBlock = env.oldBlocks.children[0] as ForBlock?
                    var prevBlock: BaseForBlock? = null
                    // Links each surviving old block to the previous survivor, in old order. Each
                    // survivor's prevAnchor is the old block that directly followed the previous
                    // survivor, or old index 0 for the first one. Blocks still in keyToIndexMap
                    // are being unmounted and are skipped. Afterwards prevBlock is the last
                    // survivor.
                    var i = 0
                    while (i < oldLength) {
                        val oldBlock = env.oldBlocks.children[i]!! as ForBlock
                        if (keyToIndexMap.has(oldBlock.key)) {
                            i++
                            continue
                        }
                        oldBlock.prevAnchor = nextAnchorBlock
                        i++
                        nextAnchorBlock = if (i < env.oldBlocks.children.length) {
                            env.oldBlocks.children[i]!! as ForBlock
                        } else {
                            null
                        }
                        if (prevBlock != null) {
                            prevBlock.next = oldBlock
                            oldBlock.prev = prevBlock
                        }
                        prevBlock = oldBlock
                    }
                    // Operations run in descending new index, so the block at index + 1 is always
                    // settled before anything is placed in front of it.
                    for (opObj in operations.resolveUTSValueIterator()) {
                        val op = opObj!! as BaseOper
                        val index = op.index
                        if (index < newLength - 1) {
                            val nextBlock = env.newBlocks.children.get(index + 1)!! as ForBlock
                            // The anchor comes first from nextBlock's prevAnchor. If that node is
                            // missing or detached, for example because its block was just
                            // unmounted, nextBlock's own node is used instead.
                            var anchor = normalizeAnchor(nextBlock.prevAnchor!!.nodes)
                            if (anchor == null || anchor.parentElement == null) {
                                anchor = normalizeAnchor(nextBlock.nodes)
                            }
                            if (op is MountOper) {
                                // A mounted block is inserted before that anchor and linked in
                                // just ahead of nextBlock.
                                moveLink(
                                    mountBlock(op.source!!, index, anchor, op.item!!, op.key),
                                    nextBlock.prev,
                                    nextBlock
                                )
                                continue
                            }
                            val moveOp = op as MoveOper
                            // A reused block already linked right before nextBlock stays where it
                            // is. Otherwise it is moved and relinked.
                            if (moveOp.block.next !== nextBlock) {
                                insertBlock(moveOp.block, anchor)
                                moveLink(moveOp.block, nextBlock.prev, nextBlock)
                            }
                            continue
                        }
                        if (op is MountOper) {
                            // Last position: a mounted block goes before the list anchor and
                            // becomes the new tail of the chain.
                            val mounted = mountBlock(op.source!!, index, env.parentAnchor!!, op.item!!, op.key)
                            moveLink(mounted, prevBlock!!, null)
                            prevBlock = mounted
                            continue
                        }
                        val moveOp = op as MoveOper
                        // A reused block for the last position moves only if it is not already the
                        // tail. Its anchor is nextAnchorBlock's node, or the list anchor when
                        // there is no such block or its node is detached.
                        if (moveOp.block.next != null) {
                            val anchorBlock = nextAnchorBlock
                            var anchor: UniElement? = if (anchorBlock != null) {
                                normalizeAnchor(anchorBlock.nodes!!)
                            } else {
                                env.parentAnchor!!
                            }
                            if (anchor == null || anchor.parentElement == null) {
                                anchor = env.parentAnchor!!
                            }
                            insertBlock(moveOp.block, anchor)
                            moveLink(moveOp.block, prevBlock, null)
                            prevBlock = moveOp.block as ForBlock
                        }
                    }
                    // The links are needed only during this diff. Clearing them on every new block
                    // leaves no references between blocks across runs.
                    for (blockObj in env.newBlocks.children.resolveUTSValueIterator()) {
                        val block = blockObj!! as ForBlock
                        block.prevAnchor = null
                        block.next = null
                        block.prev = null
                    }
                }
            } else {
                // 无 key：按位置复用，多余的挂载或卸载。
                val commonLength = io.dcloud.uts.Math.min(newLength, oldLength) as Int
                for (i in 0 until commonLength) {
                    val item = getItem(source, i)
                    val oldBlock = env.oldBlocks.children[i]!!
                    env.newBlocks.children[i] = oldBlock
                    // Without keys a reused block only gets its new item. Key and index are passed
                    // as null, and updateForBlock leaves both unchanged.
                    updateBlock(oldBlock, item.first, null, null)
                }
                // Only one of these two loops has work, depending on whether the list grew or
                // shrank. For example, old length 5 and new length 3 unmounts old indices 3 and 4.
                for (i in oldLength until newLength) {
                    mountBlock(source, i, null, null, null)
                }
                for (i in newLength until oldLength) {
                    unmountBlock(env.oldBlocks.children[i]!!, null, null)
                }
            }
            this.setCurrentSlotOwner(prevSlotOwner)
        }
        if (!isFallback) {
            // On a normal run the new vector becomes the baseline, and the fragment's nodes become
            // a one-child BlockVector around it. That first child is the slot the fallback code
            // above reads and replaces.
            env.oldBlocks = env.newBlocks
            val nodes = BlockVector<UniElement>()
            nodes.children.push(env.newBlocks)
            declare_fragment.nodes = nodes
        } else {
            // While the fallback is shown, the baseline is empty.
            env.oldBlocks = BlockVector()
        }
        this.reactivity.setActiveSub(prevSub)
    }

    /**
     * 为动态插槽遍历渲染源，对每项执行插槽函数并收集结果。
     */
    open fun <T> createForSlots(
        rawSource: Any?,
        getSlot: (Any?, Any?, Number?) -> Any?
    ): UTSArray<T> {
        val blocks = UTSArray<T>()
        // A null rawSource returns an empty array.
        if (rawSource != null) {
            val source = normalizeSource(rawSource)
            val count = source.values.length.toInt()
            var i = 0
            // Each item's (value, key, index) from getItem goes through getSlot, and the result is
            // pushed with an unchecked cast, null included.
            while (i < count) {
                val item = getItem(source, i)
                val block = getSlot(item.first, item.second, item.third)
                blocks.push(block as T)
                i++
            }
        }
        return blocks
    }

    open fun createIf(
        page: UniPage,
        condition: () -> Any?,
        b1: (UniSharedData?) -> Any?,
        b2: ((UniSharedData?) -> Any?)? = null,
        flags: Number = VaporBlockShape.SINGLE_ROOT
    ): Any? {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()
        var frag: Any?
        var isAdopting = false
        // ONCE：直接按条件渲染一次；否则用动态片段响应条件变化。
        if ((flags and VaporIfFlags.ONCE) != 0) {
            // ONCE branch: the condition is read a single time. With no else branch an empty
            // BlockVector stands in, so the insert below adds nothing.
            frag = if (isTruthy(condition.invoke())) {
                b1.invoke(null)
            } else if (b2 != null) {
                b2.invoke(null)
            } else {
                BlockVector<UniElement>()
            }
        } else {
            // The bits above INDEX_SHIFT describe the branch structure. A value n above 0 makes
            // the fragment slotted and keys its branches 2(n-1) for true and 2(n-1)+1 for false;
            // for example, n = 3 gives keys 4 and 5.
            val structure = (flags shr VaporIfFlags.INDEX_SHIFT)
            val slotted = structure > 0
            val index = if (slotted) ((structure - 1) * 2) else 0
            val slot = (flags and VaporIfFlags.SLOT_ROOT) != 0
            val dynamicFrag = VueElementDynamicFragment(this, page, if (__DEV__) "if" else "", slotted, slot, originalAnchor)
            frag = dynamicFrag
            // If the fragment took the insertion anchor as its own, that anchor is already in
            // place and the insert below is skipped.
            isAdopting = isAdoptedAnchor(dynamicFrag.anchor, originalAnchor)
            // The branch functions are wrapped once, outside the effect, so every run passes the
            // same BlockFnClass object for the same branch. A falsy condition with no else passes
            // null.
            val c1 = BlockFnClass<UniElement>(b1)
            val c2 = if (b2 != null) BlockFnClass<UniElement>(b2) else null
            this.renderEffect({ _ ->
                val truthy = isTruthy(condition.invoke())
                (frag as VueElementDynamicFragment).update.invoke(
                    if (truthy) c1 else c2,
                    if (slotted) index + (if (truthy) 0 else 1) else null
                )
            }, RenderEffectSchedulerJobType.V_IF, UniSharedDataRunThread.DOM)
        }
        if (originalParent != null && !isAdopting) {
            this.insert(frag!!, originalParent, originalAnchor)
        }
        return frag
    }

    open fun createKeyedFragment(
        page: UniPage,
        key: (() -> Any?)?,
        render: (UniSharedData?) -> Any?
    ): Any? {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()
        // Each effect run passes the same block together with key's current value, or null when
        // there is no key function.
        val frag = VueElementDynamicFragment(this, page, if (__DEV__) "keyed" else "", true, false, originalAnchor)
        val block = BlockFnClass<UniElement>(render)
        this.renderEffect({ _ ->
            frag.update.invoke(block, if (key != null) key.invoke() else null)
        }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.DOM)
        // Inserted only when the fragment did not adopt the insertion anchor.
        if (originalParent != null && !isAdoptedAnchor(frag.anchor, originalAnchor)) {
            this.insert(frag, originalParent, originalAnchor)
        }
        return frag
    }

    open fun createPlainElement(
        page: UniPage,
        comp: String,
        rawProps: Any? = null,
        rawSlots: Map<String, Any?>? = null,
        isSingleRoot: Boolean = false,
        once: Boolean = false
    ): Any? {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()
        // 创建 view 元素作为容器，并记录是否单根。
        val element = page.createViewElement()
        // The presence of \$root on ext, not its value, is what getRootElement checks when it
        // treats a dynamic fragment's element as the root.
        element.ext.set("\$root", isSingleRoot)
        if (rawSlots != null) {
            val _rawSlots: RawSlots<UniElement> = if (rawSlots is RawSlots<*>) {
                // The !! requires normalizeRawSlots to return a non-null table for a RawSlots
                // argument.
                normalizeRawSlots(rawSlots as RawSlots<UniElement>)!!
            } else {
                normalizeLooseRawSlots(rawSlots)
            }
            // Either way only the default slot is rendered into the element.
            if (_rawSlots.has("$")) {
                // 动态插槽：生成占位 frag 并通过 effect 接收默认插槽的更新。
                val frag = VueElementDynamicFragment(this, page, if (__DEV__) "slot" else "")
                this.renderEffect({ _ ->
                    val slot = this.getSlot(_rawSlots, "default", UniSharedDataRunThread.DOM)
                    frag.update.invoke(slot, null)
                }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.DOM)
                // The slot fragment is appended to the new element, since the anchor is null.
                this.insert(frag, element, null)
            } else {
                // 静态插槽直接执行默认插槽渲染。
                val slot = this.getSlot(_rawSlots, "default", UniSharedDataRunThread.DOM)
                // Without a default slot the element stays empty.
                if (slot != null) {
                    val slotBlock = slot.fn.invoke(null)
                    this.insert(slotBlock!!, element, null)
                }
            }
        }
        if (originalParent != null) {
            // The element is built and filled first and only then inserted at the saved position.
            this.insert(element, originalParent, originalAnchor)
        }
        return element
    }

    open fun createRecycleFor(
        page: UniPage,
        reassignedRecycleContext: ElementRecycleContext?,
        src: () -> Any?,
        renderItem: (Any?, Any?, Number?) -> Any?,
        getKey: ((Any?, Any?, Number?) -> Any?)? = null,
        getType: ((Any?, Any?, Number?) -> Any?)? = null,
        flags: Number = 0
    ): ForFragment<UniElement> {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        val prevOwner = this.currentSlotOwner
        this.resetInsertionState()
        val env = CreateElementForEnv()
        env.parentAnchor = this.resolveFragmentAnchor(page, originalAnchor, "for")
        if (env.parentAnchor === originalAnchor) {
            env.parent = env.parentAnchor!!.parentElement
        }
        // Unlike createFor, this fragment is built without the SLOT_ROOT argument.
        val fragment = ForFragment<UniElement>(env.oldBlocks)
        fragment.anchor = env.parentAnchor!!
        val isComponent = (flags and VaporVForFlags.IS_COMPONENT) > 0
        if (reassignedRecycleContext == null) {
            ElementRecycleContext()
        }
        // 按类型维护回收池，以便复用被卸载的块。
        val recyclePool = Map<Any?, Any?>()
        // Only blocks whose type is a string are pooled. Any other block is dropped after it
        // unmounts.
        val recycleBlock: (RecycleForBlock) -> Unit = { block ->
            val type = block.type
            if (UTSAndroid.`typeof`(type) == "string") {
                if (!recyclePool.has(type)) {
                    recyclePool.set(type, UTSArray<RecycleForBlock>())
                }
                (recyclePool.get(type)!! as UTSArray<RecycleForBlock>).push(block)
            }
        }
        // Takes the most recently pooled block of that type, last in first out. It shortens the
        // pool by one and rebinds the block's item, key, index and block key to the new data.
        val takeRecycledBlock: (Any?, Any?, Any?, Number?, Any?) -> RecycleForBlock? =
            { type, item, key, index, blockKey ->
                if (UTSAndroid.`typeof`(type) != "string") {
                    null
                } else {
                    val pool = recyclePool.get(type) as UTSArray<RecycleForBlock>?
                    if (pool != null && pool.length > 0) {
                        val block = pool.get(pool.length - 1)
                        pool.length = pool.length - 1
                        block.itemRef = item
                        block.keyRef = key
                        block.indexRef = index
                        block.key = blockKey
                        block
                    } else {
                        null
                    }
                }
            }
        val mountBlock: (ResolvedSource, Number, UniElement?, Tuple3<Any?, Any?, Number>?, Any?) -> RecycleForBlock =
            { source, index, anchor, item, key ->
                val insertAnchor = anchor ?: env.parentAnchor!!
                val resolvedItem = item ?: getItem(source, index)
                val itemValue = resolvedItem.first
                val itemKey = resolvedItem.second
                val itemIndex = resolvedItem.third
                val blockKey = if (getKey != null) {
                    // Block key order: getKey when given, then a numeric item key written in base
                    // 10 (itemKey 7 gives "7"), then the passed key.
                    getKey.invoke(itemValue, itemKey, itemIndex)
                } else if (UTSAndroid.`typeof`(itemKey) == "number") {
                    (itemKey as Number?).toString(10)
                } else {
                    key
                }
                val type = getType!!.invoke(itemValue, itemKey, itemIndex)
                val recycled = takeRecycledBlock(type, itemValue, itemKey, itemIndex, blockKey)
                if (recycled != null) {
                    // A recycled block resumes its paused scope, and its existing nodes are
                    // reinserted instead of calling renderItem again.
                    recycled.scope?.resume()
                    env.newBlocks.children.set(index, recycled)
                    if (env.parent != null) {
                        this.insert(recycled.nodes!!, env.parent, insertAnchor)
                    }
                    recycled
                } else {
                    env.currentKey = blockKey
                    var scope: EffectScope? = null
                    val nodes: Any?
                    if (isComponent) {
                        nodes = renderItem.invoke(itemValue, itemKey, itemIndex)
                    } else {
                        val itemScope = EffectScope(this)
                        itemScope.initialize()
                        scope = itemScope
                        nodes = itemScope.run { renderItem.invoke(itemValue, itemKey, itemIndex) }
                    }
                    // A fresh block records its type so it can be pooled under that type when it
                    // unmounts.
                    val block = RecycleForBlock(nodes, scope, itemValue, itemKey, itemIndex, blockKey, type)
                    env.newBlocks.children.set(index, block)
                    if (env.parent != null) {
                        this.insert(block.nodes!!, env.parent, insertAnchor)
                    }
                    block
                }
            }
        val unmountBlock: (Any?, Boolean?, Boolean?) -> Unit = { blockObj, doRemove, fullRemove ->
            val block = blockObj as RecycleForBlock
            // A block that goes to the pool is paused, not stopped, so its effects resume when it
            // is taken again.
            if (!isComponent) {
                // Component items have no scope to pause or stop. Blocks with a non-string type
                // are stopped, because they will never be taken from the pool.
                if (UTSAndroid.`typeof`(block.type) == "string") block.scope!!.pause() else block.scope!!.stop()
            }
            if (doRemove == null || doRemove == true) {
                // remove is called with keepalive true, so element nodes are detached but not
                // destroyed and can be reinserted when the block is recycled.
                this.remove(block.nodes!!, env.parent, true)
            }
            recycleBlock(block)
            if (fullRemove == true) {
            }
        }
        val renderForList: (Boolean) -> Unit = renderForList@{ _ ->
            val rawSource = src.invoke()
            val source = this.normalizeSource(rawSource)
            val newLength = source.values.length.toInt()
            val prevSub = this.reactivity.setActiveSub()
            // On the first run the pool is empty, so every item is freshly rendered.
            if (!env.isMounted) {
                env.isMounted = true
                env.newBlocks = BlockVector()
                env.newBlocks.children = UTSArray<Any>(newLength, "")
                for (i in 0 until newLength) {
                    mountBlock(source, i, null, null, null)
                }
            } else {
                val prevSlotOwner = this.setCurrentSlotOwner(prevOwner)
                if (env.parent == null && env.parentAnchor != null) {
                    env.parent = env.parentAnchor!!.parentElement
                }
                // 依据共享数据给出的卸载/挂载/更新指令增量更新。
                val vFor = rawSource as? UniSharedDataVFor<*>
                // Only a UniSharedDataVFor source carries patch lists. Any other source yields no
                // work on updates, and the list stays as it was.
                val unmounts: Array<UniSharedDataVForUnmount> = if (vFor != null) vFor.unmount else arrayOf()
                val updates: Array<UniSharedDataVForUpdate> = if (vFor != null) vFor.update else arrayOf()
                val mounts: Array<UniSharedDataVForMount> = if (vFor != null) vFor.mount else arrayOf()
                // When there is nothing to apply, both saved states are restored and oldBlocks and
                // the fragment's nodes are left untouched.
                if (unmounts.size == 0 && mounts.size == 0 && updates.size == 0) {
                    this.setCurrentSlotOwner(prevSlotOwner)
                    this.reactivity.setActiveSub(prevSub)
                    return@renderForList
                }
                // newBlocks starts empty on each update. Only positions named by mounts and
                // updates are filled, so every kept block has to appear in an update entry.
                env.newBlocks = BlockVector()
                env.newBlocks.children = UTSArray<Any>(newLength, "")
                // Unmounts run first so their blocks are already in the pool when mounts ask for a
                // block of the same type.
                for (unmount in unmounts.resolveUTSValueIterator()) {
                    unmountBlock(env.oldBlocks.children.get(unmount.index)!!, unmount.doRemove, false)
                }
                for (mount in mounts.resolveUTSValueIterator()) {
                    mountBlock(source, mount.index, null, null, null)
                }
                for (update in updates.resolveUTSValueIterator()) {
                    // An update entry only carries an old block to its new index. The block's item
                    // data is not refreshed here.
                    env.newBlocks.children.set(update.index, env.oldBlocks.children.get(update.oldIndex))
                }
                this.setCurrentSlotOwner(prevSlotOwner)
            }
            env.oldBlocks = env.newBlocks
            val nodes = BlockVector<UniElement>()
            nodes.children.push(env.newBlocks)
            fragment.nodes = nodes
            this.reactivity.setActiveSub(prevSub)
        }
        // Unlike createFor there is no ONCE path: this list always runs inside a render effect.
        this.renderEffect(
            renderForList,
            RenderEffectSchedulerJobType.V_FOR,
            UniSharedDataRunThread.DOM
        )
        if (originalParent != null && !isAdoptedAnchor(env.parentAnchor, originalAnchor)) {
            this.insert(fragment, originalParent, originalAnchor)
        }
        return fragment
    }

    open fun createSlot(
        page: UniPage,
        name: String,
        getSlotProps: (() -> Any?)? = null,
        reassignedFallback: ((UniSharedData?) -> Any?)? = null,
        flags: Number = 0
    ): Any? {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()
        // The slot table comes from the scope owner. A null owner, or one that is not a
        // VueElementVaporComponentInstance, throws here.
        val rawSlots = (this.scopeOwner!! as VueElementVaporComponentInstance).rawSlots
        val isSlotRoot = (flags and VaporSlotFlags.SLOT_ROOT) != 0
        // The fragment is flagged as a slot right after it is built, before anything is rendered
        // into it.
        val frag = VueElementDynamicFragment(this, page, if (__DEV__) "slot" else "", false, isSlotRoot, originalAnchor)
        frag.isSlot = true
        val once = (flags and VaporSlotFlags.ONCE) != 0
        var fallback = reassignedFallback
        // once 插槽的 fallback 需要在 once 上下文中渲染。
        if (once && reassignedFallback != null) {
            fallback = { data: UniSharedData? ->
                this.withOnceSlot { reassignedFallback.invoke(data) }
            }
        }
        val fallbackClass = if (fallback != null) BlockFnClass<UniElement>(fallback) else null

        // 同一插槽只包装一次：注入插槽 props，并在 once 时于 once 上下文中执行。
        var prevSlot: VaporSlotClass<UniElement>? = null
        var wrappedSlot: VaporSlotClass<UniElement>? = null
        // prevSlot is compared by identity. A rerun that finds the same slot object reuses the
        // same wrapper, while a different slot object gets a new one.
        val wrapSlot: (VaporSlotClass<UniElement>) -> VaporSlotClass<UniElement> = { slot ->
            if (slot !== prevSlot) {
                prevSlot = slot
                val slotFn = slot.fn
                wrappedSlot = VaporSlotClass { data: Any? -> this.renderWrappedSlot(getSlotProps, once, slotFn, data) }
            }
            wrappedSlot!!
        }
        // A missing slot falls back to fallbackClass, which is null when no fallback was given.
        val renderSlot = {
            val slot = this.getSlot(rawSlots, name, UniSharedDataRunThread.DOM)
            frag.update.invoke(
                if (slot != null) wrapSlot(slot) as BlockFnClass<UniElement> else fallbackClass,
                null
            )
        }
        // 非 once 且为动态插槽（$）时需要持续响应；否则只执行一次。
        if (!once && rawSlots.has("$")) {
            // Once slots, and slot tables without "$", render a single time with no effect.
            this.renderEffect({ _ -> renderSlot() }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.DOM)
        } else {
            renderSlot.invoke()
        }
        if (originalParent != null && !isAdoptedAnchor(frag.anchor, originalAnchor)) {
            this.insert(frag, originalParent, originalAnchor)
        }
        return frag
    }

    /**
     * The wrapper createSlot puts around a slot: renders it with the slot props read now, inside
     * the once context for a once slot.
     */
    fun renderWrappedSlot(getSlotProps: (() -> Any?)?, once: Boolean, slotFn: (UniSharedData?) -> Any?, data: Any?): Any? {
        // The slot function receives the props read from getSlotProps at each call, or null when
        // there is no getter.
        val slotProps = if (getSlotProps != null) getSlotProps.invoke() as UniSharedData? else null
        return if (once) {
            this.withOnceSlot { slotFn.invoke(slotProps) }
        } else {
            slotFn.invoke(slotProps)
        }
    }

    open fun createStaticFor(
        source: Int,
        renderItem: (Any?, Any?, Number?) -> Any?
    ): BlockVector<UniElement> {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor

        this.resetInsertionState()
        val blockVector = BlockVector<UniElement>()

        // source is a count, not a collection. Zero or a negative value leaves the vector empty.
        if (source > 0) {
            blockVector.children = UTSArray<Any>(source, "")
            var i = 0
            // With i++ in the condition, i runs from 1 to source inside the body. For example,
            // source 3 renders (1,0), (2,1) and (3,2) as item and key, stored at indices 0 to 2.
            while (i++ < source) {
                blockVector.children[i - 1] = renderItem.invoke(
                    i,
                    i - 1,
                    null
                )!!
            }
        }
        if (originalParent != null) {
            this.insert(blockVector, originalParent, originalAnchor)
        }
        return blockVector
    }

    open fun createTeleport(
        page: UniPage,
        props: TeleportRawProps,
        rawSlots: ((Any?) -> Any?)?
    ): VueElementTeleportFragment {
        val originalParent = this.insertionParent
        val originalAnchor = this.insertionAnchor
        this.resetInsertionState()

        val frag = VueElementTeleportFragment(this, page, props, rawSlots, originalAnchor)
        // With an insertion parent, disposing the scope schedules the target's disposal. Without
        // one, the target is disposed right away.
        if (originalParent != null) {
            this.onScopeDispose({ frag.scheduleTargetDispose() }, true)
        } else {
            this.onScopeDispose({ frag.disposeTarget() }, true)
        }

        if (originalParent != null) {
            this.insert(frag, originalParent, originalAnchor)
        }
        return frag
    }

    open fun insert(block: Any, parent: UniElement?, insertionAnchor: UniElement? = null) {
        // 插入逻辑：根据 block 类型选择原生插入、递归插入或直接挂载。
        if (block is UniText) {
            if (parent != null) {
                // Text only sets text on the parent. The anchor plays no part.
                setElementText(parent, block)
            }
        } else if (UTSAndroid.`typeof`(block) === "string") {
            if (parent != null) {
                setElementText(
                    parent,
                    block as String
                )
            }
        } else if (block is UniElement) {
            this.insertNode(block, parent, insertionAnchor)
        } else if (isVaporComponent(block)) {
            val instance = block as VueElementVaporComponentInstance
            // A mounted instance is reinserted through its block. An unmounted one goes through
            // mountComponent, which also flags it mounted.
            if (instance.isMounted) {
                this.insert(instance.block!!, parent, insertionAnchor)
            } else {
                this.mountComponent(instance, parent, insertionAnchor)
            }
        } else if (block is BlockVector<*>) {
            // Children are inserted in order before the same anchor, so they keep their relative
            // order.
            val children = (block as BlockVector<Any?>).children.resolveUTSValueIterator()
            for (child in children) {
                this.insert(child!!, parent, insertionAnchor)
            }
        } else {
            // Anything else is taken to be a VaporFragment. Other types fail the cast.
            this.insertFragment(block as VaporFragment<UniElement>, parent, insertionAnchor)
        }
    }

    open fun isValidBlock(block: Any): Boolean {
        // 判定 block 是否拥有可展示的真实内容，过滤注释和空片段。
        if (block is UniElement) {
            // Comment nodes count as empty, so a fragment holding only its placeholder comment is
            // not valid.
            return block !is UniCommentElement
        }
        if (isVaporComponent(block)) {
            return this.isValidBlock((block as VueElementVaporComponentInstance).block!!)
        }
        if (block is BlockVector<*>) {
            val blockVector = block
            // A BlockVector is valid when any child is, checked depth first. An empty one is
            // invalid.
            if (blockVector.children.length == 0) return false
            val children = blockVector.children.resolveUTSValueIterator()
            for (child in children) {
                if (this.isValidBlock(child!!)) return true
            }
            return false
        }
        if (block is VaporFragment<*>) {
            return this.isValidBlock((block as VaporFragment<UniElement>).nodes!!)
        }
        // Text, strings and all other values are never valid.
        return false
    }

    open fun insertFragment(frag: VaporFragment<UniElement>, parent: UniElement?, insertionAnchor: UniElement? = null) {
        // 片段既可能带锚点，也可能提供自定义 insert，需要统一处理。
        var anchor = insertionAnchor
        if (frag.anchor != null) {
            // The anchor goes in first and the content is then inserted before it, so the anchor
            // ends up after the fragment's nodes.
            this.insertNode(frag.anchor!! as UniElement, parent, anchor)
            anchor = frag.anchor
        }
        // A custom insert replaces node insertion entirely, and it is skipped when there is no
        // parent.
        if (frag.insert != null) {
            if (parent != null) {
                frag.insert!!.invoke(parent, anchor)
            }
            return
        }
        this.insert(frag.nodes!!, parent, anchor)
    }

    open fun insertNode(node: UniElement, parent: UniElement?, insertionAnchor: UniElement? = null) {
        // Inserting a node before itself is skipped. That case arises when a fragment adopted the
        // insertion anchor as its own anchor.
        if (parent != null && node !== insertionAnchor) {
            parent.insertBefore(node, insertionAnchor)
        }
    }

    open fun mountComponent(instance: VueElementVaporComponentInstance, parent: UniElement?, anchor: UniElement? = null) {
        // isMounted is set only after insertion. insert and move read it to choose between
        // reinserting and mounting.
        this.insert(instance.block!!, parent, anchor)
        instance.isMounted = true
    }

    open fun move(
        block: Any,
        parent: UniElement?,
        insertionAnchor: UniElement? = null,
        moveType: Number = MoveType.LEAVE
    ) {
        // Mirrors insert but passes moveType down at every level.
        if (block is UniText) {
            if (parent != null) {
                setElementText(parent, block)
            }
        } else if (UTSAndroid.`typeof`(block) === "string") {
            if (parent != null) {
                setElementText(
                    parent,
                    block as String
                )
            }
        } else if (block is UniElement) {
            // Unlike insertNode this requires a non-null parent and does not skip a node that is
            // its own anchor.
            parent!!.insertBefore(block, insertionAnchor)
        } else if (isVaporComponent(block)) {
            val instance = block as VueElementVaporComponentInstance
            if (instance.isMounted) {
                this.move(instance.block!!, parent, insertionAnchor, moveType)
            } else {
                this.mountComponent(instance, parent, insertionAnchor)
            }
        } else if (block is BlockVector<*>) {
            val children = (block as BlockVector<Any?>).children.resolveUTSValueIterator()
            for (child in children) {
                this.move(child!!, parent, insertionAnchor, moveType)
            }
        } else {
            val fragBlock = block as VaporFragment<UniElement>

            var anchor = insertionAnchor
            // As in insertFragment, the anchor moves first and the content goes before it. A
            // custom insert also needs a non-null parent here.
            if (fragBlock.anchor != null) {
                this.move(
                    fragBlock.anchor!!, parent, anchor, moveType
                )
                anchor = fragBlock.anchor
            }
            if (fragBlock.insert != null) {
                fragBlock.insert!!.invoke(parent!!, anchor)
            } else {
                this.move(fragBlock.nodes!!, parent, anchor, moveType)
            }
        }
    }

    open fun remove(block: Any, parent: UniElement? = null, keepalive: Boolean = false) {
        if (block is UniText) {
            // Text is removed only when the parent is a UniTextElement. Otherwise nothing happens.
            val parentText = parent as? UniTextElement
            if (parentText != null) {
                removeTextNode(parentText, block)
            }
        } else if (block is UniElement) {
            this.removeNode(block, parent, keepalive)
        } else if (isVaporComponent(block)) {
            // Components go through unmountComponent so their scope stops along with their nodes.
            // keepalive is passed on.
            this.unmountComponent(block as VueElementVaporComponentInstance, parent, keepalive)
        } else if (block is BlockVector<*>) {
            val children = (block as BlockVector<Any?>).children.resolveUTSValueIterator()
            for (child in children) {
                this.remove(child!!, parent, keepalive)
            }
        } else {
            this.removeFragment(block as VaporFragment<UniElement>, parent, keepalive)
        }
    }

    open fun removeNode(node: UniElement, parent: UniElement?, keepalive: Boolean = false) {
        // With no parent, nothing is detached or destroyed. With keepalive, the node is detached
        // but kept.
        if (parent != null) {
            parent.removeChild(node)
            if (!keepalive) {
                node.destroy()
            }
        }
    }

    open fun unmountComponent(
        instance: VueElementVaporComponentInstance,
        parentNode: UniElement? = null,
        keepalive: Boolean = false
    ) {
        // The guard on isMounted and isUnmounted stops the scope at most once, and keepalive skips
        // this step entirely.
        if (!keepalive && instance.isMounted && !instance.isUnmounted) {
            instance.scope!!.stop()
            instance.isUnmounted = true
            val component = instance.component
            // A component whose _scope is itself is not unregistered.
            if (component != null && component._scope != component) {
                component._scope?._unregisterComponent(component._vueId)
            }
        }
        // Nodes are removed only when a parentNode is given, whether or not the scope was just
        // stopped.
        if (parentNode != null) {
            this.remove(instance.block!!, parentNode, keepalive)
        }
    }

    open fun removeFragment(frag: VaporFragment<UniElement>, parent: UniElement?, keepalive: Boolean = false) {
        // 片段提供自定义 remove 时优先使用。
        if (frag.remove != null) {
            frag.remove!!.invoke(parent)
        } else {
            this.remove(frag.nodes!!, parent, keepalive)
        }
        // The anchor is removed after the content, with the same keepalive.
        if (frag.anchor != null) {
            this.remove(frag.anchor!!, parent, keepalive)
        }
        if (frag is VueElementDynamicFragment) {
            // 动态片段需随之停止自身的作用域。
            frag.scope?.stop()
        }
    }

    open fun resolveFragmentAnchor(
        page: UniPage,
        adoptAnchor: UniElement?,
        anchorLabel: String
    ): UniElement {
        // Only a comment node can be adopted. Any other anchor, or none, leads to a new comment
        // node, which gets a label only in dev.
        return if (adoptAnchor is UniCommentElement) {
            adoptAnchor
        } else {
            page.createComment(if (__DEV__) anchorLabel else "")
        }
    }

    open fun resolveTeleportTarget(page: UniPage, props: TeleportProps): UniElement? {
        val to = props.to
        if (to != null) {
            // An empty to means no target.
            if (to.length == 0) {
                return null
            }
            // 以 @ 开头时按节点 id 查找。
            if (to.charAt(0) == "@") {
                // The part after @ must parse as an Int. For example, "@12" looks up node 12, and
                // a non-numeric rest throws NumberFormatException.
                return page.getNodeById(to.substring(1).toInt())
            }
            // Otherwise to is used as a selector searched under the page body.
            val target = page.bodyElement.querySelector(to)
            if (__DEV__ && target == null) {
                // In dev, isTeleportDisabled is called when nothing matched, and its result is
                // discarded.
                isTeleportDisabled(props)
            }
            return target
        }
        if (__DEV__) {
            isTeleportDisabled(props)
        }
        return null
    }

    open fun setDynamicProp(component: UniSharedDataComponent?, el: UniElement, key: String, value: Any?) {
        // Event keys register a listener whose name drops the first two characters and lowercases
        // the third: "onClick" becomes "click".
        if (isOn(key)) {
            if (UTSAndroid.`typeof`(value) == "function" && key.length > 2) {
                onElement(
                    el, key.substring(2, 3).toLowerCase() + key.slice(3), { event: UniEvent ->
                        (value as (UniEvent) -> Any?).invoke(event)
                    },
                    Map<String, Boolean>(_uA(_uA<Any?>("effect", true)))
                )
            }
            // Event keys never reach the attribute path. A value that is not a function registers
            // nothing.
            return
        }
        // The last value is mirrored in ext under "$" plus the key, and the element is touched
        // only when isSame reports a change. A null value clears both the ext entry and the
        // attribute.
        if (!isSame(el.ext.get("\$$key"), value)) {
            if (value != null) {
                el.ext.set("\$$key", value)
            } else {
                el.ext.delete("\$$key")
            }
            if (value != null) {
                // A string id is also written to el.id, alongside the attribute.
                if (key == "id" && UTSAndroid.`typeof`(value) == "string") {
                    el.id = value as String
                }
                el.setAnyAttribute(key, value)
            } else {
                el.removeAttribute(key)
            }
        }
    }

    open fun setDynamicProps(component: UniSharedDataComponent?, el: UniElement, props: Map<String, Any?>?) {
        val prevKeys = if (this.isApplyingFallthroughProps()) {
            "\$dprops\$"
        } else {
            "\$dprops"
        }
        // 动态 props 需要手动剔除已删除的键。
        val prevProps = el.ext.get(prevKeys) as UTSArray<String>?
        if (prevProps != null) {
            for (key in prevProps.resolveUTSValueIterator()) {
                // 旧 key 不再存在于新 props 时需要清理监听或属性。
                if (props != null && props.has(key)) {
                    continue
                }
                // Each key that is gone from the new props is cleared through setDynamicProp with
                // a null value.
                this.setDynamicProp(component, el, key, null)
            }
        }
        val nextPropKeys = UTSArray<String>()
        if (props != null) {
            val entries = props.resolveUTSValueIterator()
            while (entries.hasNext()) {
                // Each map entry comes back as a [key, value] array.
                val entry = entries.next() as UTSArray<*>
                val key = entry[0]
                val value = entry[1]
                nextPropKeys.push(key!! as String)
                this.setDynamicProp(component, el, key as String, value)
            }
        }
        // The key list is replaced even when props is null, so the next call only compares against
        // what this call set.
        el.ext.set(prevKeys, nextPropKeys)
    }

    /**
     * 执行组件渲染并记录 block；若能找到根元素，则通过 effect 应用透传属性。
     */
    open fun setupComponent(instance: VueElementVaporComponentInstance, component: UniSharedDataComponent?) {
        // The current instance and the active subscriber are swapped for the render and restored
        // at the end, so the render runs with this instance current.
        val currentInstance = this.setCurrentInstance(instance)
        val node = this.reactivity.setActiveSub()
        if (component != null) {
            instance.block = component._renderKotlinElement()
        } else {
            instance.block = null
        }

        if (component != null) {
            // With recurse false the search stops at nested component instances, so a child
            // component at the root yields no root element. Every dynamic fragment met on the way
            // gets this component recorded on it.
            val rootElement = VueElement.getRootElement(
                instance.block!!,
                { fragment ->
                    (fragment as VueElementDynamicFragment).component = component
                },
                false
            )
            if (rootElement != null) {
                // Fallthrough attrs are applied inside their own effect on the root element found
                // here, and every rerun applies them to that same element.
                this.renderEffect({ _ ->
                    this.applyFallthroughProps(component, rootElement, component.getInheritAttrs(this.reactivity))
                }, RenderEffectSchedulerJobType.RENDER_EFFECT, UniSharedDataRunThread.DOM)
            }
        }
        this.reactivity.setActiveSub(node)
        // 恢复原 instance，继续处理外层逻辑。
        this.setCurrentInstance(currentInstance.first, currentInstance.second)
    }

    open fun isAdoptedAnchor(fragmentAnchor: UniElement?, insertionAnchor: UniElement?): Boolean {
        // A null insertion anchor never counts as adopted.
        return insertionAnchor != null && fragmentAnchor === insertionAnchor
    }

    companion object {
        /**
         * createFor's updateBlock: refreshes a reused block's item, key and index.
         */
        @JvmStatic
        fun updateForBlock(blockObj: Any?, item: Any?, key: Any?, index: Number?) {
            val block = blockObj as ForBlock
            // Each field is written only when it differs. A key is taken only when it is a number
            // or a string, and an index only when it is non-null.
            if (!isSame(item, block.itemRef)) {
                block.itemRef = item
            }
            if ((UTSAndroid.`typeof`(key) == "number" || UTSAndroid.`typeof`(key) == "string") && key != block.keyRef) {
                block.keyRef = key!!
            }
            if (index != null && index != block.indexRef) {
                block.indexRef = index
            }
        }

        /**
         * createFor's unmountBlock: stops a block's scope and removes its nodes.
         */
        @JvmStatic
        fun unmountForBlock(isComponent: Boolean, removeBlock: (BaseForBlock) -> Unit, blockObj: Any?, doRemove: Boolean?, fullRemove: Boolean?) {
            val block = blockObj as ForBlock
            // Component items have no scope, so only other items stop one. doRemove null or true
            // also removes the nodes.
            if (!isComponent) {
                block.scope!!.stop()
            }
            if (doRemove == null || doRemove == true) {
                removeBlock(block)
            }
            if (fullRemove == true) {
            }
        }

        fun getRootElement(
            block: Any,
            onDynamicFragment: ((Any?) -> Unit)? = null,
            recurse: Boolean = true
        ): UniElement? {
            // 递归查找 block 中唯一的根元素。
            if (block is UniElement) {
                // An element is its own root.
                return block
            }

            if (recurse && isVaporComponent(block)) {
                val instance = block as VueElementVaporComponentInstance
                return getRootElement(instance.block!!, onDynamicFragment, recurse)
            }

            // A dynamic fragment whose nodes are a single element marked \$root returns that
            // element. Otherwise its nodes are searched.
            if (block is VueElementDynamicFragment) {
                val fragment = block as VaporFragment<Any?>
                onDynamicFragment?.invoke(fragment)
                val nodes = fragment.nodes!!
                if (nodes is UniElement) {
                    val elNode = nodes
                    if (elNode.ext.has("\$root")) {
                        return elNode
                    }
                }
                return getRootElement(nodes, onDynamicFragment, recurse)
            }

            // A BlockVector yields a root only when comments sit beside exactly one child that has
            // a root. For example, [comment, view] gives the view, while [view] alone, two roots,
            // or any child without a root give null.
            if (block is BlockVector<*>) {
                val blockVector = block as BlockVector<Any?>
                var rootElement: UniElement? = null
                var hasCommentNode = false
                val blocks = blockVector.children.resolveUTSValueIterator()
                for (item in blocks) {
                    if (item is UniCommentElement) {
                        hasCommentNode = true
                        continue
                    }
                    val itemRoot = getRootElement(item!!, onDynamicFragment, recurse) ?: return null
                    if (rootElement != null) {
                        return null
                    }
                    rootElement = itemRoot
                }
                if (hasCommentNode) {
                    return rootElement
                }
            }

            return null
        }
    }
}
