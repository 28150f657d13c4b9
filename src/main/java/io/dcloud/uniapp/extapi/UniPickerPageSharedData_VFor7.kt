/*
 * Holds three String values, a, c and d, tied to the page scope passed to the constructor.
 * _setData stores a value, queues jobs under its key and ORs bit 1, 4 or 8 into flag0. Each getter
 * records a GET read of the same key on the given VueReactivity before returning the field.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class UniPickerPageSharedData_VFor7 : UniSharedData {
    override val _filename: String = "uni_modules/uni-form/pages/picker/picker.uvue"
    constructor(__scope: UniSharedDataPage) : super(__scope) {}

    var a: String = ""

    var c: String = ""

    var d: String = ""

    /**
     * Keys other than "a", "c" and "d" are ignored. A value that is not a String, null included,
     * throws ClassCastException. Bits accumulate: writing all three keys leaves flag0 at 1 or 4 or
     * 8 = 13.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = value as String
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 1)
            }
            "c" -> {
                this.c = value as String
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 4)
            }
            "d" -> {
                this.d = value as String
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 8)
            }
        }
    }

    fun get_a(r: VueReactivity): String {
        run {
            r.track(this, TrackOpTypes.GET, "a")
            return this.a
        }
    }

    fun get_c(r: VueReactivity): String {
        run {
            r.track(this, TrackOpTypes.GET, "c")
            return this.c
        }
    }

    /**
     * The return inside run exits get_d itself, because run is inline. The read is tracked before
     * the value is returned.
     */
    fun get_d(r: VueReactivity): String {
        run {
            r.track(this, TrackOpTypes.GET, "d")
            return this.d
        }
    }
}
