/*
 * Holds one danmaku item's two strings: a, used as the loop key, and c, the shown text. _setData
 * stores either one, queues a job under the same key, and sets _flag0 bit 1 for a or bit 4 for c,
 * and updateItemText tests bit 4. Each getter tracks the read before returning.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniDanmakuComponentSharedData_VFor0 : UniSharedData {
    var a: String = ""
    var c: String = ""
    constructor(scope: UniSharedDataPage) : super(scope) {}
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            a = value as String
            _queueJobs("a")
            _flag0 = _flag0 or 1
        }
        else if (key == "c") {
            c = value as String
            _queueJobs("c")
            _flag0 = _flag0 or 4
        }
    }
    fun get_a(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    fun get_c(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "c")
        return c
    }
    override val _filename: String = "uni_modules/uni-video/components/video/danmaku.uvue"
}
