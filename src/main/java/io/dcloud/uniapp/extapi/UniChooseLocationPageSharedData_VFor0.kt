/*
 * Holds six string and boolean values and records which of them have been written. _setData casts
 * the value to the field's type, stores it, queues jobs for the key and ORs a fixed bit into
 * flag0. The get_ methods record a GET read of their key with the given reactivity and then return
 * the field, so effects reading through them are tied to those keys.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniChooseLocationPageSharedData_VFor0(
    scope: UniSharedDataPage
) : UniSharedData(scope) {

    var a: String = ""
    var b: Boolean = false
    var c: String = ""
    var g: String = ""
    var i: String = ""
    var j: String = ""

    /**
     * The bits per key are a 0, b 1, c 2, g 6, i 8 and j 9, so writing b and then j ORs 2 + 512 =
     * 514 into flag0. Unknown keys change nothing, and a null or mistyped value throws on the cast
     * before anything is stored.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = value as String;
                // The field is stored before _queueJobs, so anything the call triggers sees the
                // new value.
                this._queueJobs("a");
                set_flag0(get_flag0() or (1 shl 0));
            }
            "b" -> {
                this.b = value as Boolean;
                this._queueJobs("b");
                set_flag0(get_flag0() or (1 shl 1));
            }
            "c" -> {
                this.c = value as String;
                this._queueJobs("c");
                set_flag0(get_flag0() or (1 shl 2));
            }
            "g" -> {
                this.g = value as String;
                this._queueJobs("g");
                set_flag0(get_flag0() or (1 shl 6));
            }
            "i" -> {
                this.i = value as String;
                this._queueJobs("i");
                set_flag0(get_flag0() or (1 shl 8));
            }
            "j" -> {
                this.j = value as String;
                this._queueJobs("j");
                set_flag0(get_flag0() or (1 shl 9));
            }
        }
    }

    /**
     * Tracks "a" before returning it; the other getters follow the same pattern for their own
     * keys.
     */
    fun get_a(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "a");
        return a;
    }

    fun get_b(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "b");
        return b;
    }

    fun get_c(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "c");
        return c;
    }

    fun get_g(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "g");
        return g;
    }

    fun get_i(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "i");
        return i;
    }

    fun get_j(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "j");
        return j;
    }


    override val _filename: String = "uni_modules/uni-chooseLocation/pages/chooseLocation/chooseLocation.uvue";
}
