/*
 * Resolves named slots and tracks the insertion point for a template renderer. getSlot scans
 * dynamic sources stored under "$" before the static entry for a key. Each dynamic source is
 * resolved by resolveFunctionSource, which caches its array inside a render effect and keeps the
 * old array through stabilizeDynamicSourceValue. getOwnedSlot then wraps the slot found so it runs
 * with the raw slots' owner as the current slot owner. The normalize methods attach scopeOwner as
 * that owner, and insertionParent and insertionAnchor are shared state set by setInsertionState
 * and cleared by resetInsertionState.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.resolveUTSValueIterator

open class VueTemplate<UniNodeType>(dev: Boolean = false): Vue(dev) {
    /**
     * Both start null, are written only by setInsertionState and are cleared together by
     * resetInsertionState.
     */
    open var insertionParent: UniNodeType? = null
    /**
     * Stays null when setInsertionState received a number or no anchor.
     */
    open var insertionAnchor: UniNodeType? = null
    // Wraps an owned slot so it runs with the raw slots' owner; wrappers are cached per key.
    open fun getOwnedSlot(rawSlots: RawSlots<UniNodeType>, key: String, slot: VaporSlotClass<UniNodeType>?): VaporSlotClass<UniNodeType>? {
        // A null slot or unowned raw slots pass through unchanged, so nothing is wrapped or
        // cached.
        if (slot == null || !rawSlots.hasOwner) {
            return slot
        }
        val cached = rawSlots.wrappersCache.get(key)
        // A hit needs the cached item to wrap this very slot instance; if the slot for the key
        // changed, a fresh wrapper replaces the cache entry.
        if (cached != null && cached.slot === slot) {
            return cached.wrapped
        }
        val wrapped = VaporSlotClass<UniNodeType>(fun(data: Any?): Any? {
            return rawSlots.withSlotOwner(fun(): Any? {
                return slot.fn(data as UniSharedData?)
            })
        })
        rawSlots.wrappersCache.set(key, SlotWrapperCacheItem(slot, wrapped))
        return wrapped
    }
    /**
     * Asking for "$" returns null, since that key holds dynamic sources. Sources are scanned from
     * last to first and before the static entry, so with sources [A, B] both naming "header", B's
     * slot wins over A's and over a static "header".
     */
    open fun getSlot(target: RawSlots<UniNodeType>, key: String, runThread: Number = UniSharedDataRunThread.main): VaporSlotClass<UniNodeType>? {
        if (key != "$") {
            if (target.has("$")) {
                val sources = target.get("$") as UTSArray<DynamicSlotSourceClass<UniNodeType>>
                for (i in sources.length.toInt() - 1 downTo 0) {
                    val source = sources[i]
                    // Resolution runs with the raw slots' owner as current slot owner, so the
                    // source function sees that owner.
                    val resolved = resolveUTSValueIterator(target.withSlotOwner(fun(): UTSArray<DynamicSlot<UniNodeType>> {
                        return source.resolveFunctionSource(runThread);
                    }
                    ))
                    val iterator = resolved.iterator()
                    while(iterator.hasNext()){
                        // Null entries in a resolved array are skipped.
                        val slot = iterator.next() as DynamicSlot<UniNodeType>?
                        if (slot != null && slot.name == key) {
                            return this.getOwnedSlot(target, key, slot.fn)
                        }
                    }
                }
            }
            if (target.has(key)) {
                return this.getOwnedSlot(target, key, target.get(key) as VaporSlotClass<UniNodeType>)
            }
        }
        return null
    }
    /**
     * The slot owner is read from scopeOwner when this extension is called, not when the returned
     * function runs, and it must be a VueTemplateVaporComponentInstance. The previous owner is
     * restored in finally, even if the call throws.
     */
    open fun <A, T> Function1<A, T>.withVaporCtx(): Function1<A, T> {
        val instance = this@VueTemplate.scopeOwner as VueTemplateVaporComponentInstance<*>
        return fun(args: A): T {
            val prevOwner = this@VueTemplate.setCurrentSlotOwner(instance)
            try {
                return this.invoke(args)
            }
             finally {
                this@VueTemplate.setCurrentSlotOwner(prevOwner)
            }
        }
    }
    /**
     * Builds owned raw slots from a plain map whose iterator yields [key, value] pairs. The value
     * under "$" must be an array of no-argument functions, each wrapped as a dynamic source. Any
     * other value goes through toFn1 into a VaporSlotClass.
     */
    open fun normalizeLooseRawSlots(rawSlots: Map<String, Any?>): RawSlots<UniNodeType> {
        val slots = RawSlots<UniNodeType>()
        slots.owner = scopeOwner
        slots.hasOwner = true
        val iterator = rawSlots.resolveUTSValueIterator()
        while(iterator.hasNext()){
            val pair = iterator.next() as UTSArray<Any?>
            val key = pair[0] as String
            val fnOrSources = pair[1]
            if (key == "$") {
                val sources = UTSArray<DynamicSlotSourceClass<UniNodeType>>()
                resolveUTSValueIterator(fnOrSources as UTSArray<*>).iterator().forEach(fun(fn: Any?){
                    sources.push(DynamicSlotSourceClass<UniNodeType>(fn as () -> UTSArray<DynamicSlot<UniNodeType>>))
                }
                )
                slots.set(key, sources)
            } else {
                slots.set(key, VaporSlotClass<UniNodeType>(toFn1(fnOrSources)))
            }
        }
        return slots
    }
    /**
     * Claims unowned raw slots for scopeOwner in place, while slots that already have an owner
     * keep it; null is returned as is.
     */
    open fun normalizeRawSlots(rawSlots: RawSlots<UniNodeType>?): RawSlots<UniNodeType>? {
        if (rawSlots != null && !rawSlots.hasOwner) {
            rawSlots.owner = scopeOwner
            rawSlots.hasOwner = true
        }
        return rawSlots
    }
    open fun resetInsertionState() {
        insertionParent = null
        insertionAnchor = null
    }
    /**
     * Returns the cached array if present. Without a parent of currentInstance, it calls fn
     * directly and caches nothing. Otherwise it runs with the parent as current instance and
     * registers a render effect that recomputes the array on each run and stores it. A dispose
     * hook also clears the cache, so the next call resolves again.
     */
    open fun DynamicSlotSourceClass<UniNodeType>.resolveFunctionSource(runThread: Number = UniSharedDataRunThread.main): UTSArray<DynamicSlot<UniNodeType>> {
        val cached = this.cache
        if (cached != null) {
            return cached
        }
        val parentInstance = currentInstance?.parent
        if (parentInstance == null) {
            return this.fn() as UTSArray<DynamicSlot<UniNodeType>>
        }
        val prev = setCurrentInstance(parentInstance)
        try {
            renderEffect({
                this.cache = this@VueTemplate.stabilizeDynamicSourceValue(this.cache, this.fn() as UTSArray<DynamicSlot<UniNodeType>>)
            }, RenderEffectSchedulerJobType.RENDER_EFFECT, runThread)
            onScopeDispose({
                this.cache = null
            }
            )
        }
         finally {
            // The previous instance is restored even if registering the effect throws.
            setCurrentInstance(prev.first, prev.second)
        }
        // The non-null assertion requires the render effect to have set the cache by this point.
        return this.cache!!
    }
    /**
     * A numeric anchor counts as no anchor. Any other value is cast to the node type, and the
     * default null clears the anchor.
     */
    open fun setInsertionState(parent: UniNodeType?, anchor: Any? = null) {
        insertionParent = parent
        if (UTSAndroid.`typeof`(anchor) == "number") {
            insertionAnchor = null
        } else {
            insertionAnchor = anchor as UniNodeType
        }
    }
    /**
     * Keeps oldValue when lengths match and each position holds the same object or an entry with
     * equal name and identical fn. For example, old [{header, f}] and a fresh [{header, f}] return
     * old, while [{footer, f}] returns the new array.
     */
    open fun stabilizeDynamicSourceValue(oldValue: UTSArray<DynamicSlot<UniNodeType>>?, value: UTSArray<DynamicSlot<UniNodeType>>): UTSArray<DynamicSlot<UniNodeType>> {
        if (oldValue == null || oldValue.length != value.length) {
            return value
        }
        for(i in 0 until value.length.toInt()){
            val current = value[i]
            val previous = oldValue[i]
            if (current !== previous && (current == null || previous == null || current.name != previous.name || current.fn !== previous.fn)) {
                return value
            }
        }
        return oldValue
    }
    /**
     * Runs fn directly when there is no owner. Otherwise the owner is current only for the call,
     * and the previous owner is restored in finally, so nested calls unwind correctly.
     */
    open fun <T> RawSlots<UniNodeType>.withSlotOwner(fn: () -> T): T {
        if (!hasOwner) {
            return fn()
        }
        val prevOwner = this@VueTemplate.setCurrentSlotOwner(owner)
        try {
            return fn()
        }
         finally {
            this@VueTemplate.setCurrentSlotOwner(prevOwner)
        }
    }
}
