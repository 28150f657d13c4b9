/*
 * Holds a String a, a nullable component b and a UniSharedDataVFor c of
 * UniPickerPageSharedData_VFor2 entries, tied to the given page scope. _setData stores a value,
 * queues jobs under its key and ORs bit 1, 2 or 4 into flag0. The getters record a GET read of the
 * matching key before returning.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class UniPickerPageSharedData_VFor1 : UniSharedData {
    override val _filename: String = "uni_modules/uni-form/pages/picker/picker.uvue"
    constructor(__scope: UniSharedDataPage) : super(__scope) {}

    var a: String = ""

    var b: UniSharedDataComponent? = null

    /**
     * Calling get_c before "c" has been written through _setData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var c: UniSharedDataVFor<UniPickerPageSharedData_VFor2>

    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = value as String
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 1)
            }
            "b" -> {
                // The cast is to a nullable type, so null is accepted and clears b. A value of
                // another type throws ClassCastException.
                this.b = value as UniSharedDataComponent?
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 2)
            }
            "c" -> {
                // Because of type erasure, only the UniSharedDataVFor class is checked at runtime.
                // Its element type is not checked.
                this.c = value as UniSharedDataVFor<UniPickerPageSharedData_VFor2>
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 4)
            }
        }
    }

    fun get_a(r: VueReactivity): String {
        run {
            r.track(this, TrackOpTypes.GET, "a")
            return this.a
        }
    }

    fun get_b(r: VueReactivity): UniSharedDataComponent? {
        run {
            r.track(this, TrackOpTypes.GET, "b")
            return this.b
        }
    }

    fun get_c(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor2> {
        run {
            r.track(this, TrackOpTypes.GET, "c")
            return this.c
        }
    }
}
