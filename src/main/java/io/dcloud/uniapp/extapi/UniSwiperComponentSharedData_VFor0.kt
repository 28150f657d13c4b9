/*
 * Holds one item of the swiper's b list. Its single string field a is set by _setData, which
 * queues a's jobs and sets bit 1 of _flag0. It is read by get_a, which registers a tracked read so
 * the swiper can use it as the item key.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniSwiperComponentSharedData_VFor0 : UniSharedData {
    override val _filename: String = "uni_modules/uni-swiper/components/swiper/swiper.uvue"

    var a: String = ""

    constructor(scope: UniSharedDataPage) : super(scope) {}

    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            a = value as String
            _queueJobs("a")
            _flag0 = _flag0 or 1
        }
    }

    fun get_a(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
}
