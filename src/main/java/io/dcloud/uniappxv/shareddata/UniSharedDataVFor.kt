/*
 * Holds a v-for list's items, the mount, unmount and update instructions for each flush, and a
 * dirty level that reactive readers can track. The registry fills these arrays, and _resetFlags
 * clears them to empty and zeroes _flag0.
 */
package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import zb.VoidCallback

open class UniSharedDataVFor<S: UniSharedData>(scope: UniSharedDataPage) : UniSharedData(scope) {
    /**
     * Reading data, mount, unmount or update before its first assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _data: Array<S>
    var create: VoidCallback? = null
    lateinit var _mount: Array<UniSharedDataVForMount>
    lateinit var _unmount: Array<UniSharedDataVForUnmount>
    lateinit var _update: Array<UniSharedDataVForUpdate>
    var _dirty = UniSharedDataVForDirty.NONE

    var data: Array<S>
        get() = _data
        set(value) {
            _data = value
        }

    var mount: Array<UniSharedDataVForMount>
        get() = _mount
        set(value) {
            _mount = value
        }

    var unmount: Array<UniSharedDataVForUnmount>
        get() = _unmount
        set(value) {
            _unmount = value
        }

    var update: Array<UniSharedDataVForUpdate>
        get() = _update
        set(value) {
            _update = value
        }

    override fun _resetFlags() {
        _flag0 = 0
        _mount = emptyArray()
        _unmount = emptyArray()
        _update = emptyArray()
    }

    fun getDirty(reactivity: VueReactivity): UniSharedDataVForDirty {
        // Records a GET on _dirty for this object, so the current reactive reader depends on it.
        reactivity.track(this, TrackOpTypes.GET, "_dirty")
        return _dirty
    }

    fun setDirty(value: UniSharedDataVForDirty) {
        // Setting the same level again queues nothing; only a real change queues a job under
        // "_dirty".
        if (_dirty == value) return
        _dirty = value
        _queueJobs("_dirty")
    }

}
