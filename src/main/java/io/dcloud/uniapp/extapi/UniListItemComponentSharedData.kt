/*
 * Renders a list item either as a view element tagged "list-item" or as a single native view, each
 * built through a factory and followed by a "default" slot. In the element path the new element
 * becomes the insertion parent with a null anchor before the slot is created. In the native path
 * the slot is created after the root view is taken. No reactive property is read, so neither path
 * tracks a key.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniListItemComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override fun _renderKotlinElement(): Any {
        val _page = this._page
        val _vueReactivity = __elementVueReactivity
        val _ctx = this
        val vnodeFactory = elementFactory(_page, { createListItemElement(_ctx, it) }, true)
        val v = vnodeFactory.invoke() as UniElement
        // The null second argument leaves no anchor node, only the list item element as the
        // insertion parent for the slot content.
        setElementInsertionState(v, null)
        createElementSlot(_page, "default", null)
        return v
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        val _vueReactivity = __nativeViewVueReactivity
        val _ctx = this
        val vnodeFactory = nativeViewFactory(page, { createNativeListItemViews(_ctx, it) }, true)
        // createNativeListItemViews returns a one-element array, so index 0 is the root view
        // returned.
        val nativeViews = vnodeFactory.invoke() as Array<UniNativeBaseView>
        val v = nativeViews[0]
        createNativeViewSlot(page, "default", null)
        return v
    }

    override val _filename: String = "uni_modules/uni-list-view/components/list-item/list-item.uvue"
    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createNativeListItemViews(_ctx: UniListItemComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // True only when _flatten is exactly 1; 0 or 2, for example, give false.
            val _flatten = _ctx._flatten != 0 && _ctx._flatten == 1
            val v = page.createNativeView(_flatten)
            // position(1) is applied only to the native view; the element path makes no matching
            // call.
            v.position(1)
            return arrayOf(v)
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createListItemElement(_ctx: UniListItemComponentSharedData, page: UniPage): UniElement {
            val _flatten = _ctx._flatten != 0 && _ctx._flatten == 1
            // A plain view element is used, and the custom tag name set next is what marks it as a
            // list item.
            val v = page.createViewElement(_flatten)
            v.setCustomTagName("list-item")
            return v
        }
    }
}
