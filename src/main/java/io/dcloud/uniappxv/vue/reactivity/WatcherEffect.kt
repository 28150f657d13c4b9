/*
 * Runs a watch source as a reactive effect and, when a callback is given, calls it with the new
 * and previous values. The init block turns the source into a getter and sets forceTrigger and
 * isMultiSource. It then wraps the getter for deep traversal, wraps the callback for once, and
 * seeds oldValue with the initial marker. run() stores each getter result in oldValue and skips
 * the first run unless immediate is set. It also skips unchanged values unless the watch is deep
 * or forced. Otherwise it runs the pending cleanups and calls the callback with this effect as
 * activeWatcher. Cleanups the callback registers through boundCleanup are consumed by
 * cleanup(this) before the next call.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.callFunction
import io.dcloud.uniappxv.vue.shared.hasChanged
import io.dcloud.uniappxv.vue.shared.isArray
import io.dcloud.uniappxv.vue.shared.isFunction
import io.dcloud.uts.Infinity
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.inc
import kotlin.properties.Delegates

open class WatcherEffect(reactivity: VueReactivity, source: Any, optionCb: Function<*>? = null, options: WatchOptions = WatchOptions()) : ReactiveEffect<Any?>(reactivity) {
    open var options: WatchOptions = WatchOptions()
    /**
     * The init block always assigns these two, so the notNull delegate only throws if they are
     * read from code that runs before the init block.
     */
    open var forceTrigger: Boolean by Delegates.notNull()
    open var isMultiSource: Boolean by Delegates.notNull()
    /**
     * The first run only records a baseline value and does not call the callback, unless
     * options.immediate is true.
     */
    open var initialRun: Boolean = true
    /**
     * Holds INITIAL_WATCHER_VALUE until the first run; for an array source it holds one marker per
     * element instead.
     */
    open var oldValue: Any? = null
    open var cb: Function<*>? = null

    init {
        this.options = options
        val deep = options.deep
        val once = options.once
        val isRef = isRef(source)
        var _getter: () -> Any?
        // Stays true for reactive sources
        var _forceTrigger = true
        var _multiSource = false
        if (isRef) {
            if (source is ComputedRef<*>) {
                _getter = { source.value }
                // A shallow ref forces the callback to run on every change, even when hasChanged
                // would see the same value.
                _forceTrigger = isShallow(source)
            } else {
                _getter = { (source as AnyRef).__any_value }
                _forceTrigger = isShallow(source as AnyRef)
            }
        } else if (isReactive(source)) {
            _getter = { reactiveGetter(source, deep) }
        } else if (isArray(source)) {
            _multiSource = true
            // One reactive or shallow element is enough to force the callback for the whole array.
            _forceTrigger = (source as UTSArray<*>).some { s: Any? -> isReactiveOrShallow(s) }
            _getter = { multiSourceGetter(source, deep) }
        } else {
            if (isFunction(source)) {
                if (optionCb != null) {
                    _getter = source as () -> Any?
                } else {
                    // Plain effect: the source runs with this effect as the current watcher
                    _getter = {
                        if (this.cleanupsLength > 0) {
                            this.reactivity.cleanupEffect { cleanup(this) }
                        }
                        val currentWatcher = reactivity.activeWatcher
                        reactivity.activeWatcher = this
                        try {
                            callFunction(source, UTSArray<Any?>())
                        } finally {
                            reactivity.activeWatcher = currentWatcher
                        }
                    }
                }
            } else {
                _getter = { null }
            }
            // Function and other sources are never forced, so their callbacks depend on
            // hasChanged.
            _forceTrigger = false
        }
        val realDeep = isRealDeep(deep)
        // Only a watcher with a callback is wrapped for deep traversal. deep true means unlimited
        // depth (Infinity), and a numeric deep is passed on as the depth limit. The !! throws
        // NullPointerException if traverse returns null.
        if (optionCb != null && realDeep) {
            val depth: Number = if (deep === true) Infinity else deep as Number
            val baseGetter = _getter
            _getter = { traverse(baseGetter(), depth)!! }
        }
        this.fn = _getter
        this.forceTrigger = _forceTrigger
        this.isMultiSource = _multiSource
        // With once, the callback is replaced by one that calls it and then stops this effect, so
        // it fires at most once.
        this.cb = if (once === true && optionCb != null) {
            { newValue: Any?, oldValue: Any?, onCleanup: (cleanupFn: () -> Unit) -> Unit ->
                invokeAndStop(optionCb, this, newValue, oldValue, onCleanup)
            }
        } else {
            optionCb
        }
        this.oldValue = INITIAL_WATCHER_VALUE
        // An array of 3 sources starts as [marker, marker, marker], which lines up with the
        // per-index comparison in run().
        if (_multiSource) {
            this.oldValue = UTSArray<Any?>()
            var i = 0
            while (i < (source as UTSArray<*>).length.toInt()) {
                (this.oldValue as UTSArray<UTSJSONObject>).push(INITIAL_WATCHER_VALUE)
                i++
            }
        }
        // The debug hooks are copied only in development builds.
        if (__DEV__) {
            this.onTrack = options.onTrack
            this.onTrigger = options.onTrigger
        }
    }

    /**
     * Registers the onCleanup function passed to the callback. A null function is ignored;
     * otherwise it is stored at cleanupsLength, and the count is then advanced.
     */
    open fun boundCleanup(cleanupFn: (() -> Unit)? = null) {
        if (cleanupFn == null) {
            return
        }
        cleanups[cleanupsLength++] = cleanupFn
    }

    /**
     * A custom _notify hook replaces the default behaviour entirely. The default re-runs the
     * effect only when it is not paused and is dirty.
     */
    override fun notifyChange() {
        if (this._notify != null) {
            this._notify!!()
            return
        }
        if ((this.flags and EffectFlags.PAUSED) == 0 && this.dirty) {
            run()
        }
    }

    override fun run(): Any? {
        val _oldValue = this.oldValue
        // The base run evaluates the getter, and its result becomes the new baseline right away,
        // before any decision below. This override always returns null.
        this.oldValue = super.run()
        val newValue = this.oldValue
        if (this.cb != null) {
            val options = this.options
            val immediate = options.immediate
            val deep = options.deep
            if (this.initialRun && immediate != true) {
                this.initialRun = false
                return null
            }
            if (this.initialRun) {
                this.initialRun = false
            }
            // Deep or forced watchers call the callback on every run. For other array sources, the
            // callback runs if any index changed: with old [1, 2] and new [1, 3], index 1 counts
            // as a change.
            if (!isRealDeep(deep) && !this.forceTrigger) {
                val changed = if (this.isMultiSource) {
                    (newValue as UTSArray<*>).some { v: Any?, i: Number -> hasChanged(v, (_oldValue as UTSArray<*>)[i]) }
                } else {
                    hasChanged(newValue, _oldValue)
                }
                if (!changed) {
                    return null
                }
            }
            // Runs the cleanups the previous callback registered, before the callback is called
            // again.
            cleanup(this)
            val currentWatcher = this.reactivity.activeWatcher
            this.reactivity.activeWatcher = this
            try {
                // The previous value is passed as null on the first call, and as an empty array
                // when an array source still has its marker. The third argument lets the callback
                // register a cleanup through boundCleanup.
                callFunction(this.cb!!, _uA(newValue, if (_oldValue === INITIAL_WATCHER_VALUE) {
                    null
                } else if (this.isMultiSource && (_oldValue as UTSArray<*>)[0] === INITIAL_WATCHER_VALUE) {
                    UTSArray<Any?>()
                } else {
                    _oldValue
                }, { fn: () -> Unit -> boundCleanup(fn) }))
            } finally {
                this.reactivity.activeWatcher = currentWatcher
            }
            return null
        }
        return null
    }

    companion object {
        // The test of each element of a multi-source watch for a forced trigger.
        @JvmStatic
        fun isReactiveOrShallow(s: Any?): Boolean {
            return isReactive(s) || isShallow(s)
        }

        /** The callback of a once watcher: the given callback, then the watcher stops. */
        @JvmStatic
        fun invokeAndStop(optionCb: Function<*>, effect: WatcherEffect, newValue: Any?, oldValue: Any?, onCleanup: (cleanupFn: () -> Unit) -> Unit) {
            callFunction(optionCb, _uA(newValue, oldValue, onCleanup))
            effect.stop()
        }

        /** The getter of an array source: each element's current value. */
        @JvmStatic
        fun multiSourceGetter(source: Any, deep: Any?): Any? {
            // The result has the same length as the source, with null for entries that are not a
            // ref, reactive object or function, so indices stay aligned with oldValue.
            return (source as UTSArray<*>).map { s: Any? ->
                if (isRef(s)) {
                    (s as AnyRef).__any_value
                } else if (isReactive(s)) {
                    reactiveGetter(s!!, deep)
                } else if (isFunction(s)) {
                    (s as () -> Any?)()
                } else {
                    null
                }
            }
        }
    }
}
