/*
 * Holds two String values, a and c, tied to the given page scope. _setData stores a value, queues
 * jobs under its key and ORs a bit into flag0. Each getter records a GET read of that key on the
 * VueReactivity it is given, then returns the field.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class UniPickerPageSharedData_VFor4 : UniSharedData {
    override val _filename: String = "uni_modules/uni-form/pages/picker/picker.uvue"
    constructor(__scope: UniSharedDataPage) : super(__scope) {}

    var a: String = ""

    var c: String = ""

    /**
     * Keys other than "a" and "c" are ignored. A value that is not a String, null included, throws
     * ClassCastException. Setting both keys leaves flag0 at 1 or 4 = 5, because earlier bits are
     * kept.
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
}
