/*
 * Holds four reactive fields for one v-for item of the preview-image page: a string, a boolean and
 * two optional component references. _setData stores a value by key, queues jobs for that key and
 * sets that key's bit in _flag0, with a as bit 0 through d as bit 3. It ignores unknown keys. Each
 * get_ accessor records a GET on its key with the given reactivity before it returns the field.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniPreviewImagePageSharedData_VFor0 : UniSharedData {
    constructor(scope: UniSharedDataPage) : super(scope)
    override val _filename: String
        get() = "uni_modules/uni-previewImage/pages/previewImage/previewImage.uvue"
    var a: String = ""
    var b: UniSharedDataComponent? = null
    var c: Boolean = false
    var d: UniSharedDataComponent? = null
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                // The cast throws if value is null or not a String, because a is non-nullable.
                this.a = (value as String)
                this._queueJobs("a")
                // OR keeps bits already set. Setting a (1 shl 0 = 1) and then c (1 shl 2 = 4)
                // leaves _flag0 at 5.
                this._flag0 = this._flag0 or (1 shl 0)
            }
            "b" -> {
                // The cast is nullable, so a null value is stored as is.
                this.b = (value as UniSharedDataComponent?)
                this._queueJobs("b")
                this._flag0 = this._flag0 or (1 shl 1)
            }
            "c" -> {
                this.c = (value as Boolean)
                this._queueJobs("c")
                this._flag0 = this._flag0 or (1 shl 2)
            }
            "d" -> {
                this.d = (value as UniSharedDataComponent?)
                this._queueJobs("d")
                // 1 shl 3 = 8, so d owns the fourth bit.
                this._flag0 = this._flag0 or (1 shl 3)
            }
            else -> Unit
        }
    }
    fun get_a(r: VueReactivity): String {
        // Tracking happens before the read, so the key is recorded even when the value is
        // unchanged.
        r.track(this, TrackOpTypes.GET, "a")
       return this.a
    }
    fun get_b(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "b")
       return this.b
    }
    fun get_c(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "c")
       return this.c
    }
    fun get_d(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "d")
       return this.d
    }
}
