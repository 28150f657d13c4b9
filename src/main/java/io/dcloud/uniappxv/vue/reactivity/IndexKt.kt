/*
 * Implements the reactivity core: dependency nodes and their subscribers are joined by Link
 * objects, change notices travel through that graph, and helpers build reactive proxies, refs,
 * computed values, effects and watchers on top of it. link and unlink keep each Link in two doubly
 * linked lists at once: a subscriber's deps chain and a dependency's subs chain. A write reaches
 * propagate, which marks subscribers pending and queues watching effects in the VueReactivity
 * notify buffer. flush drains that buffer, and checkDirty later decides lazily whether a pending
 * node really has to recompute. The track and trigger wrappers, toReactive and createReactive
 * route reads, writes and raw values to the VueReactivity instance that holds this state.
 */
@file:JvmName("IndexKt")

package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Infinity
import io.dcloud.uts.Map
import io.dcloud.uts.Set
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.dec
import io.dcloud.uts.inc
import io.dcloud.uts.includes
import io.dcloud.uts.inv
import io.dcloud.uts.isNaN
import io.dcloud.uts.minus
import io.dcloud.uts.or
import io.dcloud.uts.parseInt
import io.dcloud.uts.resolveUTSKeyIterator

import java.lang.ref.WeakReference
import java.util.WeakHashMap

val INITIAL_WATCHER_VALUE: UTSJSONObject = _uO()

/**
 * Pseudo-keys passed to track when a whole collection is iterated rather than one key being read.
 * trackReactiveIterate picks ARRAY_ITERATE_KEY for arrays, MAP_KEY_ITERATE_KEY for maps and
 * ITERATE_KEY for everything else.
 */
val ITERATE_KEY: String = "reactivity.effect.ITERATE_KEY"
val MAP_KEY_ITERATE_KEY: String = "reactivity.effect.MAP_KEY_ITERATE_KEY"
val ARRAY_ITERATE_KEY: String = "reactivity.effect.ARRAY_ITERATE_KEY"

/**
 * Operation names handed to VueReactivity.track by the read helpers below.
 */
val TRACK_OP_TYPES_GET: String = "get"
val TRACK_OP_TYPES_HAS: String = "has"
val TRACK_OP_TYPES_ITERATE: String = "iterate"

/**
 * Operation names handed to VueReactivity.trigger by the triggerReactive helpers.
 */
val TRIGGER_OP_TYPES_SET: String = "set"
val TRIGGER_OP_TYPES_ADD: String = "add"
val TRIGGER_OP_TYPES_DELETE: String = "delete"
val TRIGGER_OP_TYPES_CLEAR: String = "clear"

/**
 * Records that sub depends on dep with a Link that sits both in sub's deps list, right after
 * depsTail, and at the end of dep's subs list. During a re-run, depsTail works as a cursor that
 * each tracked read moves forward, so links from the previous run are reused instead of
 * duplicated.
 */
fun link(dep: ReactiveNode, sub: ReactiveNode) {
    val plink = sub.depsTail;
    if (plink != null) {
        // The same dep read twice in a row: the newest link already covers it.
        if (plink.dep === dep) {
            return
        }
    }
    var nextDep: Link? = null;
    // While sub is re-running (recursedCheck set), the link after the cursor is the one the
    // previous run made at this position. If it points at the same dep, moving the cursor onto it
    // reuses it. Example: previous deps A, B; a run reading A then B reuses both links and
    // allocates nothing.
    if ((sub.flags.and(ReactiveFlags.recursedCheck)) != 0) {
        nextDep = if (plink != null) {
            plink.nextDep;
        } else {
            sub.deps
        }
        if (nextDep != null) {
            if (nextDep.dep === dep) {
                sub.depsTail = nextDep
                return
            }
        }
    }
    val _sTail = dep.subsTail;
    // The new link is appended at the tail of dep's subs and spliced into sub's deps between plink
    // and nextDep, so the deps order follows the read order.
    dep.subsTail = Link(dep, sub, _sTail, null, plink, nextDep)
    sub.depsTail = dep.subsTail
    val _depsTail = sub.depsTail;
    // Fix up the neighbour pointers; a null neighbour means the new link becomes the head of that
    // list.
    if (nextDep != null) {
        nextDep.prevDep = _depsTail
    }
    if (plink != null) {
        plink.nextDep = _depsTail
    } else {
        sub.deps = _depsTail
    }
    if (_sTail !== null) {
        _sTail.nextSub = _depsTail;
    } else {
        dep.subs = _depsTail;
    }
}

/**
 * Removes link from both the deps list and the subs list, and returns the link that followed it in
 * sub's deps. Repeated calls can therefore walk and drop a whole chain, as the loop below does.
 * sub defaults to link.sub.
 */
fun unlink(link: Link, sub: ReactiveNode? = null): Link? {
    val sub = sub ?: link.sub
    val dep = link.dep
    val prevDep = link.prevDep
    val nextDep = link.nextDep
    val nextSub = link.nextSub
    val prevSub = link.prevSub
    if (nextDep != null) {
        nextDep.prevDep = prevDep
    } else {
        // Removing the last link of sub's deps moves depsTail back to the previous link.
        sub!!.depsTail = prevDep
    }
    if (prevDep != null) {
        prevDep.nextDep = nextDep
    } else {
        sub!!.deps = nextDep
    }
    if (nextSub != null) {
        nextSub.prevSub = prevSub
    } else {
        dep.subsTail = prevSub
    }
    if (prevSub != null) {
        prevSub.nextSub = nextSub
    } else {
        dep.subs = nextSub
        // the dependency lost its last subscriber: release its own dependencies and mark it dirty
        if (nextSub == null) {
            var toRemove = dep.deps
            if (toRemove != null) {
                while (toRemove != null) {
                    // The recursive calls free the whole chain of dep's own dependencies; the
                    // dirty flag is set only when that chain was non-empty.
                    toRemove = unlink(toRemove, dep)
                }
                dep.flags = dep.flags.or(ReactiveFlags.dirty)
            }
        }
    }
    return nextDep
}

/**
 * Tells whether checkLink is among the links sub has confirmed so far in its current run, that is
 * between deps and depsTail inclusive. The walk starts at the head, and reaching depsTail without
 * meeting checkLink means the link is stale. With a null depsTail no link is confirmed yet, so the
 * result is false.
 */
fun isValidLink(checkLink: Link, sub: ReactiveNode): Boolean {
    val depsTail = sub.depsTail
    if (depsTail != null) {
        var link = sub.deps!!
        while (link !== checkLink) {
            if (link === depsTail) {
                return false
            }
            link = link.nextDep!!
        }
        return true
    }
    return false
}

/**
 * Pushes a change notice depth-first to every subscriber reachable from link, without recomputing
 * anything. Nodes are marked pending, and watching effects are queued in reactivity's notify
 * buffer for flush. stack keeps the sibling link to resume after descending into a node's own
 * subscribers, so the recursion runs as a loop.
 */
fun propagate(link: Link, reactivity: VueReactivity) {
    var link = link
    var next = link.nextSub
    var stack: Stack<Link?>? = null
    while (true) {
        val sub = link.sub
        var flags = sub.flags
        // Only mutable (computed-like) or watching nodes are handled; any other node is passed
        // over, but its siblings are still visited.
        if (flags.and(ReactiveFlags.mutable.or(ReactiveFlags.watching)) != 0) {
            // A node with none of these flags is notified for the first time: it is marked pending
            // and keeps its flags, so it is queued or descended below.
            if (flags.and(ReactiveFlags.recursedCheck.or(ReactiveFlags.recursed).or(ReactiveFlags.dirty).or(ReactiveFlags.pending)) == 0) {
                sub.flags = flags.or(ReactiveFlags.pending)
            } else if (flags.and(ReactiveFlags.recursedCheck.or(ReactiveFlags.recursed)) == 0) {
                flags = ReactiveFlags.none
            } else if (flags.and(ReactiveFlags.recursedCheck) == 0) {
                sub.flags = flags.and(ReactiveFlags.recursed.inv()).or(ReactiveFlags.pending)
            } else if (flags.and(ReactiveFlags.dirty.or(ReactiveFlags.pending)) == 0 && isValidLink(link, sub)) {
                sub.flags = flags.or(ReactiveFlags.recursed).or(ReactiveFlags.pending)
                flags = flags.and(ReactiveFlags.mutable)
            } else {
                flags = ReactiveFlags.none
            }
            if (flags.and(ReactiveFlags.watching) != 0) {
                val notifyBuffer = reactivity.notifyBuffer
                // The buffer grows by push only when the write index has reached its length;
                // otherwise slots emptied by an earlier flush are reused.
                if (reactivity.notifyBufferLength >= notifyBuffer.length) {
                    notifyBuffer.push(sub as AnyReactiveEffect<*>)
                } else {
                    notifyBuffer[reactivity.notifyBufferLength] = sub as AnyReactiveEffect<*>
                }
                reactivity.notifyBufferLength++
            }
            // Mutable nodes pass the notice on to their own subscribers before the walk returns to
            // siblings.
            if (flags.and(ReactiveFlags.mutable) != 0) {
                val subSubs = sub.subs
                if (subSubs != null) {
                    link = subSubs
                    // remember the pending sibling before descending into a branching subscriber list
                    if (subSubs.nextSub != null) {
                        stack = Stack(next, stack)
                        next = link.nextSub
                    }
                    continue
                }
            }
        }
        if (next != null) {
            link = next
            next = link.nextSub
            continue
        }
        var resumed = false
        // Pop saved siblings. An entry is null when the branch had no pending sibling at push
        // time, and null entries are skipped.
        while (stack != null) {
            val saved = stack.value
            stack = stack.prev
            if (saved != null) {
                link = saved
                next = link.nextSub
                resumed = true
                break
            }
        }
        if (!resumed) {
            return
        }
    }
}

/**
 * Promotes each direct subscriber on link's subs list from pending to dirty, one level only.
 * Called once a dependency is known to have changed its value.
 */
fun shallowPropagate(link: Link) {
    var link: Link? = link
    do {
        val sub = link!!.sub
        link = link.nextSub
        val flags = sub.flags
        // Example: flags pending only: the masked value equals pending, so dirty is added. pending
        // plus dirty, or neither flag: left unchanged.
        if (flags.and(ReactiveFlags.pending.or(ReactiveFlags.dirty)) === ReactiveFlags.pending) {
            sub.flags = flags.or(ReactiveFlags.dirty)
        }
    } while (link != null)
}

// Walks the dependency graph depth-first to find out whether any dependency of sub really changed.
fun checkDirty(link: Link, sub: ReactiveNode): Boolean {
    // Returns true when sub has to recompute. link starts at sub's first dep, and sub and link
    // move down into pending dependencies while checkDepth counts the levels, so the walk can
    // climb back without recursion.
    var link = link
    var sub = sub
    var stack: Stack<Link>? = null
    var checkDepth: Number = 0
    top@ while (true) {
        val dep = link.dep
        val depFlags = dep.flags
        var dirty: Boolean
        // Once sub itself is dirty nothing needs checking; the answer is dirty.
        if (sub.flags.and(ReactiveFlags.dirty) === 0) {
            // A dirty mutable dep is updated now; update() returning true means its value changed.
            // Its other subscribers are then promoted with shallowPropagate; with a single
            // subscriber, that subscriber is the node being checked.
            if (depFlags.and(ReactiveFlags.mutable.or(ReactiveFlags.dirty)) === ReactiveFlags.mutable.or(ReactiveFlags.dirty)) {
                if (dep is AnyComputedRef<*>) {
                    if (dep.update()) {
                        val subs = dep.subs!!
                        if (subs.nextSub != null) {
                            shallowPropagate(subs)
                        }
                        dirty = true
                    } else {
                        dirty = false
                    }
                } else if (dep is AnyRefImpl<*> && dep.update()) {
                    val subs = dep.subs!!
                    if (subs.nextSub != null) {
                        shallowPropagate(subs)
                    }
                    dirty = true
                } else {
                    dirty = false
                }
            } else if (depFlags.and(ReactiveFlags.mutable.or(ReactiveFlags.pending)) === ReactiveFlags.mutable.or(ReactiveFlags.pending)) {
                if (link.nextSub != null || link.prevSub != null) {
                    stack = Stack(link, stack)
                }
                link = dep.deps!!
                sub = dep
                checkDepth++
                continue
            } else {
                dirty = false
            }
        } else {
            dirty = true
        }
        // A clean dep moves the scan to sub's next dep; a dirty dep, or the last dep, ends the
        // scan at this level.
        if (!dirty && link.nextDep != null) {
            link = link.nextDep!!
            continue
        }
        // Climbing back up: restore the link through which this level was entered.
        while (checkDepth > 0) {
            checkDepth--
            val firstSub = sub.subs!!
            val hasMultipleSubs = firstSub.nextSub != null
            if (hasMultipleSubs) {
                link = stack!!.value
                stack = stack.prev
            } else {
                link = firstSub
            }
            // A changed dependency made this node dirty, so it is updated. If its value changed,
            // the loop keeps climbing with dirty still true, and the parent is handled the same
            // way.
            if (dirty) {
                if (sub is AnyComputedRef<*>) {
                    if (sub.update()) {
                        if (hasMultipleSubs) {
                            shallowPropagate(firstSub)
                        }
                        sub = link.sub
                        continue
                    }
                } else if (sub is AnyRefImpl<*> && sub.update()) {
                    if (hasMultipleSubs) {
                        shallowPropagate(firstSub)
                    }
                    sub = link.sub
                    continue
                }
            } else {
                // All deps were clean, so the node is confirmed current and pending is dropped.
                sub.flags = sub.flags.and(ReactiveFlags.pending.inv())
            }
            sub = link.sub
            // The parent's scan resumes at its next dep. When none is left, this level counts as
            // clean for the parent.
            if (link.nextDep != null) {
                link = link.nextDep!!
                continue@top
            }
            dirty = false
        }
        return dirty
    }
}

/**
 * Calls notifyChange on each queued effect in queue order. Each slot is nulled before the call, so
 * the buffer keeps no reference to the effect. The bound is re-read on every pass, so effects
 * queued during the loop are drained in the same call. Both counters reset at the end.
 */
fun flush(reactivity: VueReactivity) {
    while (reactivity.notifyIndex < reactivity.notifyBufferLength) {
        val effect = reactivity.notifyBuffer[reactivity.notifyIndex]!! as AnyReactiveEffect<*>
        val index = reactivity.notifyIndex
        reactivity.notifyIndex = index.inc()
        reactivity.notifyBuffer[index] = null
        effect.notifyChange()
    }
    reactivity.notifyIndex = 0
    reactivity.notifyBufferLength = 0
}

/**
 * Runs the first cleanupsLength functions in sub.cleanups in order, then resets the count. The
 * count, not the array's length, marks which entries are live.
 */
fun cleanup(sub: CleanEffect) {
    val cleanupsLength = sub.cleanupsLength
    if (cleanupsLength > 0) {
        var i: Number = 0
        while (i < cleanupsLength) {
            sub.cleanups[i]()
            i++
        }
        sub.cleanupsLength = 0
    }
}

/**
 * Builds a WatcherEffect for source and runs it at once. The returned function stops the effect.
 */
fun watch(reactivity: VueReactivity, source: Any, cb: Function<*>? = null, options: WatchOptions = WatchOptions()): () -> Unit {
    val effect = WatcherEffect(reactivity, source, cb, options);
    effect.run();
    return { -> effect.stop() };
}

fun <T> trackReactiveGet(reactivity: VueReactivity, target: Any, key: Any, value: T, isReadonly: Boolean, isShallow: Boolean): T {
    return _tRG(reactivity, target, key, value, isReadonly, isShallow)
}

/**
 * Readonly targets record no dependency on a has check.
 */
fun trackReactiveHas(reactivity: VueReactivity, target: Any, key: Any, readonly: Boolean) {
    if (!readonly) {
        reactivity.track(target, TRACK_OP_TYPES_HAS, key);
    }
}

fun trackReactiveIterate(reactivity: VueReactivity, target: Any, readonly: Boolean) {
    if (!readonly) {
        val key: Any? = if (io.dcloud.uniappxv.vue.shared.isArray(target)) {
            ARRAY_ITERATE_KEY
        } else if (io.dcloud.uniappxv.vue.shared.isMap(target)) {
            MAP_KEY_ITERATE_KEY
        } else {
            ITERATE_KEY
        }
        reactivity.track(target, TRACK_OP_TYPES_ITERATE, key!!);
    }
}

fun <T> triggerReactiveSet(reactivity: VueReactivity, target: Any, name: Any, oldValue: T, value: T) {
    _tRS(reactivity, target, name, oldValue, value)
}

fun <T> triggerReactiveAdd(reactivity: VueReactivity, target: Any, name: Any, value: T) {
    reactivity.trigger(target, TRIGGER_OP_TYPES_ADD, name, value);
}

fun triggerReactiveDelete(reactivity: VueReactivity, target: Any, key: Any, oldValue: Any?) {
    reactivity.trigger(target, TRIGGER_OP_TYPES_DELETE, key, null, oldValue);
}

fun triggerReactiveClear(reactivity: VueReactivity, target: Any) {
    reactivity.trigger(target, TRIGGER_OP_TYPES_CLEAR);
}

/**
 * Tracks a property read and decides what the caller sees. A ref stored in the property is
 * unwrapped, except when the target is an array read by integer key. Nested objects, maps, arrays,
 * JSON objects and sets are wrapped on access in a readonly or reactive proxy, matching the
 * parent's mode. Shallow reads return the stored value as is.
 */
fun <T> _tRG(reactivity: VueReactivity, target: Any, key: Any, value: T, isReadonly: Boolean, isShallow: Boolean): T {
    if (!isReadonly) {
        reactivity.track(target, TRACK_OP_TYPES_GET, key)
    }
    if (value != null && !isShallow) {
        if (isRef(value)) {
            // Example: obj.count holding a Ref of 1 reads as 1, but arr[0] holding a Ref of 1
            // returns the Ref itself.
            if (!io.dcloud.uniappxv.vue.shared.isArray(target) || !io.dcloud.uniappxv.vue.shared.isIntegerKey(key)) {
                return (value as Ref<*>).value as T
            }
        } else if (io.dcloud.uniappxv.vue.shared.isObject(value) || io.dcloud.uniappxv.vue.shared.isMap(value) || io.dcloud.uniappxv.vue.shared.isArray(value) || io.dcloud.uniappxv.vue.shared.isJSONObject(value) || io.dcloud.uniappxv.vue.shared.isSet(value)) {
            if (isReadonly) {
                return reactivity.readonly(value)
            } else {
                return reactivity.reactive(value)
            }
        }
    }
    return value
}

/**
 * A write triggers only when isSame reports a difference, so assigning an equal value notifies
 * nobody.
 */
fun <T> _tRS(reactivity: VueReactivity, target: Any, name: Any, oldValue: T, value: T) {
    if (!io.dcloud.uniappxv.vue.shared.isSame(value, oldValue)) {
        reactivity.trigger(target, TRIGGER_OP_TYPES_SET, name, value, oldValue);
    }
}

/**
 * A readonly wrapper counts as reactive only when the raw object it wraps is itself reactive. Any
 * other value is reactive exactly when it implements IUTSReactive.
 */
fun isReactive(value: Any?): Boolean {
    if (isReadonly(value)) {
        if (value is IUTSReactive<*>) {
            return isReactive(toRaw<Any?>(value))
        } else {
            return false;
        }
    }
    return value is IUTSReactive<*>
}

fun isReadonly(value: Any?): Boolean {
    return value is IUTSReactiveReadonly && (value as IUTSReactiveReadonly).__v_isReadonly
}

fun isShallow(value: Any?): Boolean {
    return value is IUTSReactiveShallow && (value as IUTSReactiveShallow).__v_isShallow
}

fun isSkip(value: Any?): Boolean {
    return value is IUTSReactiveSkip && (value as IUTSReactiveSkip).__v_skip
}

/**
 * Unwraps one proxy level through __v_raw; other values come back unchanged.
 */
fun <T> toRaw(observed: Any?): T {
    return if (observed is IUTSReactive<*>) {
        observed.__v_raw as T
    } else {
        observed as T
    }
}

/**
 * Returns the proxy for target and creates it at most once per cache. Numbers, strings, booleans,
 * elements, component instances and null pass through. An existing proxy is returned as is when
 * its readonly mode matches the request; otherwise __v_clone builds one with the requested flags.
 * The cache is the given map, else reactivity.reactiveMap, else a fresh map that lasts only for
 * this call.
 */
fun <T> toReactive(target: T, cache: WeakHashMap<Any, WeakReference<Any>>? = null, isReadonly: Boolean = false, isShallow: Boolean = false, isSkip: Boolean = false, reactivity: VueReactivity? = null): T {
    if (io.dcloud.uniappxv.vue.shared.isNumber(target) || io.dcloud.uniappxv.vue.shared.isString(target) || io.dcloud.uniappxv.vue.shared.isBoolean(target) || io.dcloud.uniappxv.vue.shared.isElement(target) || io.dcloud.uniappxv.vue.shared.isComponentPublicInstance(target) || target == null) {
        return target
    }
    if (isReactive(target)) {
        val reactive = target as IUTSReactive<*>
        return if (isReadonly == reactive.__v_isReadonly) {
            target
        } else {
            reactive.__v_clone(isReadonly, isShallow, isSkip) as T
        }
    }
    var _cache = cache
    if (_cache == null) {
        if (reactivity != null) {
            _cache = reactivity.reactiveMap
        }
        if (_cache == null) {
            _cache = WeakHashMap<Any, WeakReference<Any>>()
        }
    }
    // Values are held through WeakReference, so a proxy whose last strong reference is gone is
    // built again here.
    val existingProxy: WeakReference<Any>? = _cache.get(target)
    val existing = existingProxy?.get()
    if (existing != null) {
        return existing as T;
    }
    // only a whitelist of value types can be observed.
    val proxy = createReactive(target, isReadonly, isShallow, isSkip, reactivity)
    // createReactive returns target itself for types it does not wrap, and those are not cached.
    if (proxy !== target) {
        _cache.set(target, WeakReference(proxy))
    }
    return proxy as T
}

/**
 * Dispatches on type in a fixed order: UTS reactive object, JSON object, map, array, then set. The
 * first match wins, and any other value is returned unwrapped.
 */
fun createReactive(target: Any, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): Any {
    if (io.dcloud.uniappxv.vue.shared.isReactiveObject(target)) {
        return createReactiveObject(target as UTSReactiveObject, isReadonly, shallow, skip, reactivity)
    }
    if (io.dcloud.uniappxv.vue.shared.isJSONObject(target)) {
        return createReactiveJSONObject(target as UTSJSONObject, isReadonly, shallow, skip, reactivity)
    }
    if (io.dcloud.uniappxv.vue.shared.isMap(target)) {
        return createReactiveMap(target as Map<Any?, Any?>, isReadonly, shallow, skip, reactivity)
    }
    if (io.dcloud.uniappxv.vue.shared.isArray(target)) {
        return createReactiveArray(target as UTSArray<Any?>, isReadonly, shallow, skip, reactivity)
    }
    return if (io.dcloud.uniappxv.vue.shared.isSet(target)) {
        createReactiveSet(target as Set<Any?>, isReadonly, shallow, skip, reactivity)
    } else {
        target
    }
}

/**
 * Reactive objects build their own proxy through __v_create.
 */
fun <T : UTSReactiveObject> createReactiveObject(target: T, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): T {
    return target.__v_create(isReadonly, shallow, skip, reactivity) as T
}

fun createReactiveJSONObject(target: UTSJSONObject, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): UTSJSONObject {
    return UTSReactiveJSONObject(target, isReadonly, shallow, skip, reactivity)
}

fun <K, V> createReactiveMap(target: Map<K, V>, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): Map<K, V> {
    return UTSReactiveMap(target, isReadonly, shallow, skip, reactivity)
}

fun <T> createReactiveArray(target: UTSArray<T>, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): UTSArray<T> {
    return UTSReactiveArray(target, isReadonly, shallow, skip, reactivity)
}

fun <E> createReactiveSet(target: Set<E>, isReadonly: Boolean, shallow: Boolean, skip: Boolean, reactivity: VueReactivity? = null): Set<E> {
    return UTSReactiveSet(target, isReadonly, shallow, skip, reactivity)
}

/**
 * Example: type "Set" with key "a" gives 'Set operation on key "a" failed: target is readonly.';
 * with a null key the key part is left out.
 */
fun readonlyWarning(target: Any, type: String, key: Any? = null) {
    io.dcloud.uniappxv.vue.shared.warn(type + " operation " + (if (key != null) "on key \"" + key + "\" " else "") + "failed: target is readonly.", toRaw<Any?>(target))
}

/**
 * An element that already holds a ref is returned as is, so no ref is wrapped in another ref;
 * otherwise the ArrayRefImpl reads and writes through source at key.
 */
fun <T> indexToRef(reactivity: VueReactivity, source: UTSReactiveArray<T>, key: Number): Ref<T> {
    val raw = source.get(key)
    return if (isRef(raw)) {
        raw as Ref<T>
    } else {
        ArrayRefImpl(reactivity, source, key)
    }
}

/**
 * A property that already holds a ref is returned as is; otherwise the ObjectRefImpl works through
 * source at key, with defaultValue passed along.
 */
fun <T> propertyToRef(reactivity: VueReactivity, source: IUTSObject, key: String, defaultValue: T? = null): Ref<T> {
    val raw = source.get(key)
    return if (isRef(raw)) {
        raw as Ref<T>
    } else {
        ObjectRefImpl(reactivity, source, key, defaultValue)
    }
}

/**
 * Writing a plain value onto a key that holds a ref sets the ref's value and keeps the ref in
 * place. Writing a ref, or writing onto a key that holds no ref, replaces the entry.
 */
fun <T> setRefValue(target: Map<String, Any?>, key: String, value: T) {
    val existing = target.get(key)
    if (isRef(existing) && !isRef(value)) {
        (existing as Ref<Any?>).value = value
        return
    }
    target.set(key, value)
}

/**
 * Notifies the subscribers of ref even when its value was not reassigned: they are marked pending,
 * then dirty, and the buffer is flushed at once when batchDepth is 0. A ref with no dep, no
 * subscribers or no known VueReactivity is left alone.
 */
fun <T> triggerRef(ref: Ref<T>) {
    val dep: ReactiveNode? = ref.dep;
    if (dep != null) {
        if (dep.subs != null) {
            val reactivity = getRefReactivity(ref)
            if (reactivity != null) {
                propagate(dep.subs!!, reactivity)
                shallowPropagate(dep.subs!!)
                if (reactivity.batchDepth == 0) {
                    flush(reactivity)
                }
            }
        }
    }
}

/**
 * Only the four ref types checked here carry a VueReactivity; any other Ref yields null.
 */
fun <T> getRefReactivity(ref: Ref<T>): VueReactivity? {
    return if (ref is RefImpl<*>) {
        (ref as RefImpl<*>).reactivity
    } else if (ref is CustomRefImpl<*>) {
        (ref as CustomRefImpl<*>).reactivity
    } else if (ref is ObjectRefImpl<*>) {
        (ref as ObjectRefImpl<*>).reactivity
    } else if (ref is ArrayRefImpl<*>) {
        (ref as ArrayRefImpl<*>).reactivity
    } else {
        null
    }
}

/**
 * Turns source into a ref, checking in this order: refs pass through, functions become
 * GetterRefImpl, object-like sources with a key become property refs, and anything else becomes a
 * RefImpl whose wrap is reactivity.reactive. A function is therefore a getter ref even when a key
 * is given.
 */
fun <T> toRefImpl(reactivity: VueReactivity, source: Any?, key: String? = null, defaultValue: T? = null): Ref<T> {
    if (isRef(source)) {
        return source as Ref<T>
    } else if (io.dcloud.uniappxv.vue.shared.isFunction(source)) {
        return GetterRefImpl(source as () -> T)
    } else if (key != null && io.dcloud.uniappxv.vue.shared.isObjectLike(source)) {
        return propertyToRef(reactivity, source as IUTSObject, key, defaultValue)
    } else {
        return createRef(reactivity, source as T, { value -> reactivity.reactive(value) })
    }
}

/**
 * Creates a ReactiveEffect, runs it once and returns a runner that runs it again. onStop and
 * scheduler are moved out of options, which are set to null there, and installed as the _stop and
 * _notify wrappers defined below. If the first run throws, the effect is stopped before the error
 * is rethrown.
 */
fun <T> effect(reactivity: VueReactivity, fn: () -> T, options: ReactiveEffectOptions? = null): ReactiveEffectRunner<T> {
    val effect = ReactiveEffect<T>(reactivity, fn)
    if (options != null) {
        val onStop = options.onStop
        val scheduler = options.scheduler
        if (onStop != null) {
            options.onStop = null
            effect._stop = { -> stopWithOnStop(effect, onStop) }
        }
        if (scheduler != null) {
            options.scheduler = null
            effect._notify = { -> notifyUnlessPaused(effect, scheduler) }
        }
    }
    try {
        effect.run()
    } catch (e: Throwable) {
        effect.stop()
        throw e
    }
    return ReactiveEffectRunner<T>({ -> effect.run() }, effect)
}

/** The stop that effect() gives an effect with onStop: the effect's own stop, then onStop. */
fun stopWithOnStop(effect: ReactiveEffect<*>, onStop: () -> Unit) {
    effect.originalStop()
    onStop()
}

/** The notify that effect() gives an effect with a scheduler: the scheduler, unless paused. */
fun notifyUnlessPaused(effect: ReactiveEffect<*>, scheduler: () -> Unit) {
    if (effect.flags.and(EffectFlags.PAUSED) == 0) {
        scheduler()
    }
}

fun <T> stop(runner: ReactiveEffectRunner<T>) {
    runner.effect.stop()
}

/**
 * Each scope gets a new VueReactivity of its own, so its notify buffer and batch depth are not
 * shared with other scopes.
 */
fun effectScope(detached: Boolean = false): EffectScope {
    return EffectScope(detached, VueReactivity())
}

fun isProxy(value: Any?): Boolean {
    return isReactive(value) || isReadonly(value)
}

fun isRef(r: Any?): Boolean {
    return r is Ref<*>
}

/**
 * Turns each element of a reactive array into an index ref, and each key of a JSON object into a
 * property ref gathered in a new JSON object. Any other value comes back unchanged. In development
 * a non-proxy input prints a warning, but the conversion still takes place.
 */
fun toRefsImpl(reactivity: VueReactivity, kObject: Any): Any {
    if (__DEV__ && !isProxy(kObject)) {
        console.warn("toRefs() expects a reactive object but received a plain one.")
    }
    if (kObject is UTSReactiveArray<*>) {
        val refs = UTSArray<Ref<Any?>>();
        val array = kObject as UTSReactiveArray<Any?>
        array.forEach { _, index: Number ->
            refs.push(indexToRef(reactivity, array, index));
        };
        return refs;
    } else if (io.dcloud.uniappxv.vue.shared.isJSONObject(kObject)) {
        val obj = kObject as UTSJSONObject
        val result = UTSJSONObject()
        for (key in resolveUTSKeyIterator(obj)) {
            val ref = propertyToRef<Any?>(reactivity, obj, key, null)
            result.set(key, ref)
        }
        return result
    } else {
        return kObject;
    }
}

/**
 * Typed overload: delegates to the Any version and casts its result.
 */
fun <T : UTSJSONObject> toRefsImpl(reactivity: VueReactivity, kObject: T): UTSJSONObject {
    return toRefsImpl(reactivity, kObject as Any) as UTSJSONObject
}

fun <T> toRefsImpl(reactivity: VueReactivity, kObject: UTSArray<T>): UTSArray<Ref<T>> {
    return toRefsImpl(reactivity, kObject as Any) as UTSArray<Ref<T>>
}

/**
 * Reads through reactive values and refs so that their contents are tracked. Without keyPaths the
 * whole structure is walked. With keyPaths only that path is followed, and each level shifts one
 * segment off the shared array, so the array is consumed as the walk goes down. seen stops cycles
 * and repeat visits.
 */
fun trackCollectionDeep(value: Any?, _seen: Set<Any>? = null, keyPaths: UTSArray<Any>? = null): Any? {
    var seen = _seen
    if (value == null) {
        return null
    }
    // Values that are neither reactive nor refs are not descended into, and neither are
    // skip-marked ones.
    if ((isReactive(value) || isRef(value)) && !isSkip(value)) {
        seen = seen ?: Set()
        if (!seen.has(value)) {
            seen.add(value)
            if (isRef(value)) {
                trackCollectionDeep((value as Ref<*>).value, seen, keyPaths)
            } else if (io.dcloud.uniappxv.vue.shared.isArray(value)) {
                val arr = value as UTSArray<*>
                if (keyPaths == null) {
                    arr.forEach { item, _: Number -> trackCollectionDeep(item, seen, null) }
                    return value
                }
                if (keyPaths.length > 0) {
                    val key = keyPaths.shift()!!
                    // Array steps need an integer segment, and map or object steps need a string
                    // segment; any other segment ends the walk.
                    if (io.dcloud.uniappxv.vue.shared.isInteger(key)) {
                        val oValue = arr.get(key as Number)
                        trackCollectionDeep(oValue, seen, keyPaths)
                    }
                }
            } else if (io.dcloud.uniappxv.vue.shared.isSet(value)) {
                // A path stops at a set, since a set has no keys to follow.
                if (keyPaths != null) {
                    return value
                }
                for (item in (value as Set<*>)) {
                    trackCollectionDeep(item, seen, null)
                }
            } else if (io.dcloud.uniappxv.vue.shared.isMap(value)) {
                if (keyPaths == null) {
                    (value as Map<Any?, Any?>).forEach { item, _, _ -> trackCollectionDeep(item, seen, null) }
                    return value
                }
                if (keyPaths.length > 0) {
                    val key = keyPaths.shift()!!
                    if (io.dcloud.uniappxv.vue.shared.isString(key)) {
                        trackCollectionDeep((value as Map<Any?, Any?>).get(key as String), seen, keyPaths)
                    }
                }
            } else if (io.dcloud.uniappxv.vue.shared.isObjectLike(value)) {
                if (keyPaths != null) {
                    if (keyPaths.length > 0) {
                        val key = keyPaths.shift()!!
                        if (io.dcloud.uniappxv.vue.shared.isString(key)) {
                            trackCollectionDeep((value as IUTSObject).get(key as String), seen, keyPaths)
                        }
                    }
                } else {
                    val objectValue = value as IUTSObject
                    for (key in resolveUTSKeyIterator(objectValue)) {
                        trackCollectionDeep(objectValue.get(key), seen, null)
                    }
                }
            }
        }
    }
    return value
}

/**
 * Splits a property path into segments. Example: "a.b[2].c" gives "a", "b", 2, "c". Empty
 * segments, as in "a..b", are dropped, and dots inside brackets are kept, so "m[a.b]" gives "m",
 * "a.b". A path with neither "." nor "[" is returned as one segment.
 */
fun resolveKeyPaths(keyPath: String): UTSArray<Any> {
    if (!keyPath.includes(".") && !keyPath.includes("[")) {
        return _uA<Any>(keyPath)
    }
    val paths = UTSArray<Any>()
    var inBracket = false
    var current = ""
    for (i in 0 until keyPath.length) {
        val ch = "" + keyPath[i]
        if (ch == "." && !inBracket) {
            if (current.length > 0) {
                paths.push(current)
                current = ""
            }
        } else if (ch == "[") {
            if (current.length > 0) {
                paths.push(current)
                current = ""
            }
            inBracket = true
        } else if (ch == "]") {
            if (current.length > 0) {
                // numeric segments inside brackets become array indices
                var key: Any = current
                val index = parseInt(current)
                if (!isNaN(index)) {
                    key = index
                }
                paths.push(key)
                current = ""
            }
            inBracket = false
        } else {
            current = current + ch
        }
    }
    if (current.length > 0) {
        paths.push(current)
    }
    return paths
}

/**
 * Accepts either a getter function or WritableComputedOptions. With a bare getter, the setter only
 * warns in development and does nothing otherwise. onlyGetter is passed on to the ComputedRef.
 */
fun <T> computed(reactivity: VueReactivity, getterOrOptions: Any): ComputedRef<T> {
    val onlyGetter = io.dcloud.uniappxv.vue.shared.isFunction(getterOrOptions)
    val get: () -> T
    val set: (T) -> Unit
    if (onlyGetter) {
        get = getterOrOptions as () -> T
        set = if (__DEV__) {
            { value: T -> warnReadonlyWrite(value) }
        } else {
            { value: T -> ignoreReadonlyWrite(value) }
        }
    } else {
        val options = getterOrOptions as WritableComputedOptions<T>
        get = options.get
        set = options.set
    }
    return ComputedRef<T>(reactivity, get, set, onlyGetter)
}

fun warnReadonlyWrite(value: Any?) {
    console.warn("Write operation failed: computed value is readonly")
}

fun ignoreReadonlyWrite(value: Any?) {
}

fun <T> computed(reactivity: VueReactivity, getterOrOptions: () -> T): ComputedRef<T> {
    return computed<T>(reactivity, getterOrOptions as Any)
}

fun <T> computed(reactivity: VueReactivity, getterOrOptions: WritableComputedOptions<T>): ComputedRef<T> {
    return computed<T>(reactivity, getterOrOptions as Any)
}

/**
 * A zero-argument function is called, a ref is unwrapped, and anything else is returned as is.
 */
fun <T> toValue(source: Any): T {
    return if (io.dcloud.uniappxv.vue.shared.isFunctionArgs0(source)) {
        (source as Function0<*>).invoke() as T
    } else {
        unref(source) as T
    }
}

fun <T> toValue(source: Function0<T>): T {
    return toValue<T>(source as Any)
}

fun <T> toValue(source: Ref<T>): T {
    return toValue<T>(source as Any)
}

/**
 * An existing ref is returned as is; otherwise a RefImpl is built with the optional wrap function.
 */
fun <T> createRef(reactivity: VueReactivity, rawValue: T, wrap: ((T) -> T)? = null): Ref<T> {
    if (isRef(rawValue)) {
        return rawValue as Ref<T>
    } else {
        return RefImpl<T>(reactivity, rawValue, wrap as ((Any?) -> Any?)?)
    }
}

/**
 * null, 0 and false count as not deep; for example true counts as deep.
 */
fun isRealDeep(deep: Any?): Boolean {
    return deep != null && deep !== 0 && deep !== false
}

/**
 * A real deep value returns the source without traversal. A shallow source, or deep given as false
 * or 0, is traversed one level; otherwise the traversal has no depth limit.
 */
fun reactiveGetter(source: Any, deep: Any?): Any {
    if (isRealDeep(deep)) {
        return source
    } else if (isShallow(source) || deep === false || deep === 0) {
        return traverse(source, 1, null)
    } else {
        return traverse(source, Infinity, null)
    }
}

fun <T> createDebuggerEvent(effect: ReactiveEffect<T>, info: DebuggerEventExtraInfo): DebuggerEvent {
    return DebuggerEvent(effect as AnyReactiveEffect<*>, info.target, info.type, info.key, info.newValue, info.oldValue, info.oldTarget)
}

/**
 * In development, hands a track event to the subscriber's onTrack hook. Computed refs build the
 * DebuggerEvent directly, and other subscribers go through createDebuggerEvent. Outside
 * development the call only logs an error.
 */
fun onTrack(sub: ReactiveNode, debugInfo: DebuggerEventExtraInfo) {
    if (__DEV__) {
        val isComputed = sub is ComputedRef<*>
        if (isComputed) {
            val onTrack = (sub as ComputedRef<*>).onTrack
            if (onTrack != null) {
                onTrack(DebuggerEvent(sub as AnyReactiveEffect<*>, debugInfo.target, debugInfo.type, debugInfo.key, debugInfo.newValue, debugInfo.oldValue, debugInfo.oldTarget))
            }
        } else {
            val onTrack = (sub as ReactiveEffectOptions).onTrack
            if (onTrack != null) {
                onTrack(createDebuggerEvent(sub as ReactiveEffect<Any?>, debugInfo))
            }
        }
    } else {
        console.error("Internal error: onTrack should be called only in development.")
    }
}

/**
 * Reads nested values down to depth levels, so that they are tracked. Example: traverse(obj, 1)
 * reads obj's fields, but each field is then visited with d2 = 0, which stops at once. seen stops
 * cycles and repeat visits, and skip-marked values are not entered.
 */
fun <T> traverse(value: T, depth: Number = Infinity, seen: Set<Any>? = null): T {
    var _seen = seen
    if (depth > 0 && (io.dcloud.uniappxv.vue.shared.isObjectLike(value) || UTSArray.isArray(value)) && !isSkip(value)) {
        _seen = _seen ?: Set()
        if (!_seen.has(value as Any)) {
            _seen.add(value as Any)
            val d2 = depth - 1
            if (isRef(value)) {
                traverse((value as AnyRef).__any_value, d2, _seen)
            } else if (UTSArray.isArray(value)) {
                val array = value as UTSArray<*>
                var i: Number = 0
                while (i < array.length) {
                    traverse(array[i], d2, _seen)
                    i++
                }
            } else if (io.dcloud.uniappxv.vue.shared.isSet(value)) {
                for (item in value as Set<*>) {
                    traverse(item, d2, _seen)
                }
            } else if (io.dcloud.uniappxv.vue.shared.isMap(value)) {
                (value as Map<Any?, Any?>).forEach { item: Any?, _: Any? -> traverse(item, d2, _seen) }
            } else if (value is IUTSObject) {
                for (key in resolveUTSKeyIterator(value as IUTSObject)) {
                    traverse((value as IUTSObject).get(key), d2, _seen)
                }
            }
        }
    }
    return value
}

/**
 * A ref yields its current value; anything else, null included, is returned as is.
 */
fun unref(ref: Any?, flag: Number? = null): Any? {
    if (isRef(ref)) {
        return (ref as Ref<*>).value
    }
    return ref
}

fun <T> unref(ref: T): T {
    return unref(ref, null) as T;
}

fun <T> unref(ref: Ref<T>): T {
    return unref(ref, null) as T
}

fun <T> createCustomRef(reactivity: VueReactivity, factory: CustomRefFactory<T>): Ref<T> {
    return CustomRefImpl(reactivity, factory);
};

/**
 * Prefixes the message with "[Vue warn] " and passes the extra arguments on to console.warn as
 * separate arguments.
 */
fun warn(msg: String, vararg spreadArgs: Any?) {
    val args = UTSArray<Any?>(*spreadArgs);
    console.warn("[Vue warn] " + msg, *args.toTypedArray());
}
