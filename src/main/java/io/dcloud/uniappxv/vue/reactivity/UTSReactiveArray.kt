/*
 * Wraps a raw UTSArray and overrides its read and write methods so that each one works on the raw
 * array and also hands the indexes or the length, with their old and new values, to _tRG, _tRS or
 * trackReactiveIterate along with the shared reactivity object. The four flags and reactivity are
 * copied in by init, and __v_clone builds a new wrapper over the same raw array with other flags.
 * Every mutator checks __v_isReadonly first. When it is set, the mutator calls readonlyWarning
 * under __DEV__ and returns a placeholder without touching the raw array. Most overrides
 * dereference reactivity with !!, so it must be non-null before they are used.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uts.UTSArray
import io.dcloud.uts.minus
import io.dcloud.uts.plus

open class UTSReactiveArray<T>(
    raw: UTSArray<T>,
    isReadonly: Boolean = false,
    shallow: Boolean = false,
    skip: Boolean = false,
    reactivity: VueReactivity? = null
) : UTSArray<T>(), IUTSReactive<UTSArray<T>> {

    /**
     * The new wrapper shares this wrapper's raw array and reactivity, so writes through either one
     * reach the same storage; only the three flags differ.
     */
    override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveArray<T> {
        return UTSReactiveArray(this.__v_raw, isReadonly, shallow, skip, this.reactivity);
    }

    /**
     * The superclass is built with no arguments, so elements are read and written only through
     * __v_raw or toRaw(this), never through the wrapper's own storage.
     */
    override lateinit var __v_raw: UTSArray<T>
    override var __v_isReadonly = false
    override var __v_isShallow = false
    override var __v_skip = false
    open var reactivity: VueReactivity? = null

    /**
     * The constructor parameters are plain parameters, not properties, so this block is what fills
     * the overridden flags and reactivity.
     */
    init {
        this.__v_raw = raw
        this.__v_isReadonly = isReadonly
        this.__v_isShallow = shallow
        this.__v_skip = skip
        this.reactivity = reactivity
    }

    /**
     * The raw element is looked up first and passed with its index and the flags to _tRG, whose
     * result is cast back to T and returned in place of the raw value.
     */
    override fun get(index: Int): T {
        return _tRG(this.reactivity!!, this.__v_raw, index, this.__v_raw[index], this.__v_isReadonly, this.__v_isShallow) as T;
    }
    /**
     * When readonly, nothing is written and the argument itself is returned, not the previous
     * element; otherwise the raw set's return value is passed to _tRS as the old value.
     */
    override fun set(index: Int, element: T): T {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Set", index)
            }
            return element
        }
        val arr: UTSArray<T> = toRaw(this);
        val result = arr.set(index, element);
        _tRS(this.reactivity!!, arr, index, result, element)
        return result;
    }
    /**
     * The old length is derived, not saved. For example, 3 elements plus 2 items give a new length
     * of 5, so 5 - 2 = 3 is reported as the old length.
     */
    override fun addAll(items: Collection<T>): Boolean {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Push")
            }
            return false
        }
        val array: UTSArray<T> = toRaw(this)
        val result = array.addAll(items)
        _tRS(this.reactivity!!, array, "length", minus(array.length, items.size), array.length)
        return result
    }

    /**
     * A readonly call returns a new empty array rather than this. Otherwise trackReactiveIterate
     * runs before the raw sort, and the wrapper is returned so the caller keeps going through the
     * overrides.
     */
    override fun sort(): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Sort")
            }
            return UTSArray<T>()
        }
        val arr: UTSArray<T> = toRaw(this);
        trackReactiveIterate(
            this.reactivity!!,
            arr,
            this.__v_isReadonly
        )
        arr.sort()
        return this
    }
    /**
     * Same flow as the no-argument sort, with compareFn passed straight to the raw sort.
     */
    override fun sort(compareFn: (a: T, b: T) -> Number): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Sort")
            }
            return UTSArray<T>()
        }
        val arr: UTSArray<T> = toRaw(this);
        trackReactiveIterate(
            this.reactivity!!,
            arr,
            this.__v_isReadonly
        )
        arr.sort(compareFn)
        return this
    }

    /**
     * A readonly call returns this.size, which goes through the size getter and so still calls
     * trackReactiveIterate. The old length is the new length minus the pushed count.
     */
    override fun push(vararg do_not_transform_spread: T): Int {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Push")
            }
            return this.size;
        }
        val array: UTSArray<T> = toRaw(this)
        val result = array.push(*do_not_transform_spread)
        _tRS(this.reactivity!!, array, "length", minus(array.length, do_not_transform_spread.size), array.length)
        return result;
    }
    /**
     * The old length is taken as the new length plus one. For example, a 4-element array pops to
     * 3, and 4 is reported.
     */
    override fun pop(): T? {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Pop")
            }
            return null;
        }
        val array: UTSArray<T> = toRaw(this)
        val result = array.pop()
        _tRS(this.reactivity!!, array, "length", plus(array.length, 1), array.length)
        return result;
    }
    /**
     * After the length change, every old index is reported with its old and new value. For
     * example, [a,b,c] shifts to [b,c] with ret=a: i=0 gives (a,b), i=1 gives (b,c), and i=2,
     * which equals newLen, gives (c,null). The old value at i is read from array[i-1] because
     * shift moved it down by one.
     */
    override fun shift(): T? {
        if (__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Shift")
            }
            return null;
        }
        val array: UTSArray<T> = toRaw(this)
        val len = array.length.toInt();
        val ret = array.shift()
        val newLen = array.length.toInt();
        _tRS(this.reactivity!!, array, "length", len, newLen)
        if (len != newLen) {
            for (i in 0 until len) {
                val n = if (i == newLen) null else array[i] as T;
                if (i == 0) {
                    _tRS(this.reactivity!!, array, 0, ret, n)
                } else {
                    _tRS(this.reactivity!!, array, i, array[i-1], n)
                }
            }
        }
        return ret;
    }
    /**
     * Only the first len indexes are reported, and each old value is read dlen places higher. For
     * example, [a,b] unshift x gives [x,a,b] with dlen=1: i=0 gives (a,x), i=1 gives (b,a). The
     * new top index is covered only by the length report.
     */
    override fun unshift(vararg do_not_transform_spread: T): Int {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Unshift")
            }
            return this.size;
        }
        val array: UTSArray<T> = toRaw(this)
        val len = array.length.toInt();
        val ret = array.unshift(*do_not_transform_spread)
        val newLen = array.length.toInt();
        _tRS(this.reactivity!!, array, "length", len, newLen)
        if (len != newLen) {
            val dlen = newLen - len;
            for (i in 0 until len) {
                _tRS(this.reactivity!!, array, i, array[dlen+i], array[i])
            }
        }
        return ret;
    }
    /**
     * When not readonly, _tRG is called with a null value for every index before the search. If
     * the element is not found, the search is retried with toRaw(element), so a wrapped value can
     * match its raw form stored in the array.
     */
    override fun indexOf(element: T): Int {
        val array: UTSArray<T> = toRaw(this)
        if (!this.__v_isReadonly) {
            for (i in 0 until this.length.toInt()) {
                _tRG(this.reactivity!!, array, i, null, this.__v_isReadonly, this.__v_isShallow)
            }
        }
        val result = array.indexOf(element);
        if (result == -1) {
            return array.indexOf(toRaw(element))
        }
        return result;
    }
    /**
     * Same tracking loop and raw-element retry as indexOf, using the raw lastIndexOf.
     */
    override fun lastIndexOf(element: T): Int {
        val array: UTSArray<T> = toRaw(this)
        if (!this.__v_isReadonly) {
            for (i in 0 until this.length.toInt()) {
                _tRG(this.reactivity!!, array, i, null, this.__v_isReadonly, this.__v_isShallow)
            }
        }
        val result = array.lastIndexOf(element);
        if (result == -1) {
            return array.lastIndexOf(toRaw(element))
        }
        return result;
    }
    /**
     * The raw join produces the result, and trackReactiveIterate is called afterwards.
     */
    override fun join(separator: String): String {
        val arr: UTSArray<T> = toRaw(this)
        val result = arr.join(separator);
        trackReactiveIterate(
            this.reactivity!!,
            arr,
            this.__v_isReadonly
        );
        return result;
    }
    /**
     * Unlike sort, a readonly call returns this unchanged. No per-index _tRS calls are made; only
     * trackReactiveIterate runs, after the raw reverse.
     */
    override fun reverse(): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Reverse")
            }
            return this
        }
        val array: UTSArray<T> = toRaw(this);
        array.reverse()
        trackReactiveIterate(
            this.reactivity!!,
            array,
            this.__v_isReadonly
        );
        return this
    }
    /**
     * The old length is new length + deleteCount - inserted count. For example, 5 elements with
     * splice(1,2,x) leave 4, so 4 + 2 - 1 = 5 is reported.
     */
    override fun splice(start: Number, deleteCount: Number, vararg do_not_transform_spread: T): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Splice")
            }
            return UTSArray<T>()
        }
        val arr: UTSArray<T> = toRaw(this);
        var ret = arr.splice(start, deleteCount, *do_not_transform_spread)
        _tRS(this.reactivity!!, arr, "length", minus(plus(arr.length, deleteCount), do_not_transform_spread.size), arr.length)
        return ret
    }
    /**
     * The old length is new length + deleteCount. For example, 5 elements with splice(1,2) leave
     * 3, and 5 is reported.
     */
    override fun splice(start: Number, deleteCount: Number): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Splice")
            }
            return UTSArray<T>()
        }
        val arr: UTSArray<T> = toRaw(this);
        val ret = arr.splice(start, deleteCount)
        _tRS(this.reactivity!!, arr, "length", plus(arr.length, deleteCount), arr.length)
        return ret
    }
    /**
     * Here the count actually removed, ret.length, is used. For example, 5 elements with splice(2)
     * remove 3 and leave 2, so 2 + 3 = 5 is reported.
     */
    override fun splice(start: Number): UTSArray<T> {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Splice")
            }
            return UTSArray<T>()
        }
        val arr: UTSArray<T> = toRaw(this);
        val ret = arr.splice(start)
        _tRS(this.reactivity!!, arr, "length", plus(arr.length, ret.length), arr.length)
        return ret
    }
    /**
     * Same tracking loop and raw-element retry as indexOf.
     */
    override fun includes(element: T): Boolean {
        val array: UTSArray<T> = toRaw(this)
        if (!this.__v_isReadonly) {
            for (i in 0 until this.length.toInt()) {
                _tRG(this.reactivity!!, array, i, null, this.__v_isReadonly, this.__v_isShallow)
            }
        }
        val result = array.includes(element);
        if (!result) {
            return array.includes(toRaw(element))
        }
        return result;
    }

    /**
     * The iterator belongs to the raw array, so the elements it yields skip _tRG and any writes
     * through it skip _tRS; only trackReactiveIterate runs.
     */
    override fun listIterator(): MutableListIterator<T> {
        val that: UTSArray<T> = toRaw(this);
        trackReactiveIterate(
            this.reactivity!!,
            that,
            this.__v_isReadonly
        );
        return that.listIterator()
    }
    override fun listIterator(index: Int): MutableListIterator<T> {
        val that: UTSArray<T> = toRaw(this);
        trackReactiveIterate(
            this.reactivity!!,
            that,
            this.__v_isReadonly
        );
        return that.listIterator(index)
    }

    /**
     * Every size read calls trackReactiveIterate, including the internal reads made by readonly
     * push and unshift.
     */
    override val size: Int
        get() {
            val that: UTSArray<T> = toRaw(this)
            trackReactiveIterate(
                this.reactivity!!,
                that,
                this.__v_isReadonly
            )
            return that.size;
        }
    
    /**
     * Like listIterator, this yields raw elements after a single trackReactiveIterate call.
     */
    override fun iterator(): MutableIterator<T> {
        val that: UTSArray<T> = toRaw(this)
        trackReactiveIterate(
            this.reactivity!!,
            that,
            this.__v_isReadonly
        )
        return that.iterator()
    }

    /**
     * The super<IUTSReactive> qualifier is needed because UTSArray and IUTSReactive both supply
     * these methods; the three serialisation overrides here pick the interface versions.
     */
    override fun toJSON(): Any? {
        return super<IUTSReactive>.toJSON()
    }

    override fun toLog(): Any? {
        return super<IUTSReactive>.toLog()
    }

    override fun toLogV2Simple():Any? {
        return super<IUTSReactive>.toLogV2Simple()
    }

}
