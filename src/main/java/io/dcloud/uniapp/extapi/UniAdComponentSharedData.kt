/*
 * Renders the ad component as a single node. _renderKotlinElement returns one native-view element
 * and _renderNativeView returns one custom native view, both made through the runtime factories
 * with true as the last argument. It declares no state, so neither path binds data or registers
 * effects.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*

class UniAdComponentSharedData: UniSharedDataComponent {
    override val _filename: String = "uni_modules/uni-ad-dom2/components/ad/ad.uvue"
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = __elementVueReactivity
        return elementFactory(page, { uniPage: UniPage ->
            uniPage.createNativeViewElement()
        }, true).invoke() as UniElement
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        val reactivity = __nativeViewVueReactivity
        return (nativeViewFactory(page, { uniPage: UniPage ->
            arrayOf<UniNativeBaseView>(uniPage.createNativeCustomView())
        }, true).invoke() as Array<UniNativeBaseView>)[0]
    }
    constructor(__scope: UniSharedDataPage, __options: UniSharedDataComponentOptions): super(__scope, __options)
}
