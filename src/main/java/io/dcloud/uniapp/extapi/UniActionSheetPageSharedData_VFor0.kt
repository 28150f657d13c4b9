/*
 * Holds one list row's state: _setData writes a or e, queues jobs for that key and ORs its bit
 * into _flag0 (1 for a, 16 for e). get_a and get_e record a GET before returning the field. The
 * page builds the row key from a, and bindItemText rewrites the row's text from e when bit 16 is
 * set.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniActionSheetPageSharedData_VFor0: UniSharedData {
    var a: String = ""
    override val _filename: String = "uni_modules/uni-actionSheet/pages/actionSheet/actionSheet.uvue"
    var e: String = ""
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = (value as String)
                this._queueJobs("a")
                this._flag0 = this._flag0 or 1;
            }
            "e" -> {
                this.e = (value as String)
                this._queueJobs("e")
                this._flag0 = this._flag0 or 16;
            }
        }
    }
    constructor(__scope: UniSharedDataPage): super(__scope)
    fun get_a(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "a")
        return this.a
    }
    fun get_e(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "e")
        return this.e
    }
}
