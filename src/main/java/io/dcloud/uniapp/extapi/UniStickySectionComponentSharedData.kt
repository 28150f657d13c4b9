/*
 * Builds the view tree for a sticky section in two forms: a Kotlin element tree and a flat array
 * of native views. Each render method gets a builder from a page factory, calls it at once and
 * returns the root. The companion builders make either a root with one child and one grandchild,
 * or three native views. Only the root follows the component's flatten setting.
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
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniStickySectionComponentSharedData : UniSharedDataComponent {
    override val _filename: String = "uni_modules/uni-list-view/components/sticky-section/sticky-section.uvue"

    override fun _renderKotlinElement(): Any {
        val _ctx = _page
        val _cache = __elementVueReactivity
        // elementFactory returns a builder that is invoked right away, and its result is the
        // element from createRootElement, so the cast to UniElement holds.
        val tmpRoot = elementFactory(_ctx, { _parentElement: UniPage -> createRootElement(this, _parentElement) }, true)() as UniElement
        val _child = childElement(tmpRoot)!!
        val _child1 = childElement(_child)!!
        // Insertion points at the first child before the slot is created, so default slot content
        // goes under that child rather than under the root or the grandchild.
        setElementInsertionState(_child, null)
        createElementSlot(_ctx, "default", null)
        return tmpRoot
    }

    override fun _renderNativeView(): Any {
        val _ctx = _page
        val _cache = __nativeViewVueReactivity
        val views = nativeViewFactory(_ctx, { _parentElement: UniPage -> createNativeViews(this, _parentElement) }, true)() as Array<UniNativeBaseView>
        val tmpRoot = views[0]
        val tmpRoot1 = views[1]
        val tmpRoot2 = views[2]
        // No insertion state is set here; the slot is created after the three views exist, and the
        // first view is returned as the root.
        createNativeViewSlot(_ctx, "default", null)
        return tmpRoot
    }

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    companion object {
        @JvmStatic
        fun createRootElement(data: UniStickySectionComponentSharedData, _parentElement: UniPage): UniElement {
            // Root is flattened only when the component is asked to flatten with mode 1
            val __element = _parentElement.createViewElement((data._flatten != 0 && data._flatten == 1))
            __element.setCustomTagName("sticky-section")
            // The child and grandchild are built with flattening off, so they stay separate views
            // whatever _flatten holds.
            val __child = _parentElement.createViewElement(false)
            __child.appendChild(_parentElement.createViewElement(false))
            __element.appendChild(__child)
            return __element
        }

        @JvmStatic
        fun createNativeViews(data: UniStickySectionComponentSharedData, _parentElement: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView((data._flatten != 0 && data._flatten == 1)), _parentElement.createNativeView(false), _parentElement.createNativeView(false))
    }
}
