/*
 * Renders the sticky header component as a single root, either an element tagged sticky-header or
 * one native view, and creates the default slot after it with a null third argument. In both paths
 * the root is flattened only when _flatten is 1. Only the native view gets position and zIndex
 * settings. The class declares no fields or _setData of its own, so no reactive reads take place
 * in rendering.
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
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniStickyHeaderComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
	override val _filename: String = "uni_modules/uni-list-view/components/sticky-header/sticky-header.uvue"
	
	override fun _renderKotlinElement(): Any {
		val e = _page
		val r = __elementVueReactivity
		// The root factory runs at once, and its element is set as insertion state before the
		// default slot is created.
		val forEachTag = elementFactory(e, { uniPage: UniPage -> createRootElement(this, uniPage) }, true)() as UniElement
		setElementInsertionState(forEachTag, null)
		createElementSlot(e, "default", null)
		return forEachTag
	}
	
	override fun _renderNativeView(): Any {
		val e = _page
		val r = __nativeViewVueReactivity
		// The factory returns a one-view array; index 0 is the only view and the return value, and
		// the slot is created after it.
		val createNativeView = (nativeViewFactory(e, { uniPage: UniPage -> createNativeViews(this, uniPage) }, true)() as Array<UniNativeBaseView>)[0]
		createNativeViewSlot(e, "default", null)
		return createNativeView
	}

	companion object {
		@JvmStatic
		fun createRootElement(data: UniStickyHeaderComponentSharedData, uniPage: UniPage): UniElement {
			val createViewElement = uniPage.createViewElement(data._flatten != 0 && data._flatten == 1)
			createViewElement.setCustomTagName("sticky-header")
			return createViewElement
		}

		@JvmStatic
		fun createNativeViews(data: UniStickyHeaderComponentSharedData, uniPage: UniPage): Array<UniNativeBaseView> {
			// Flattening follows _flatten being 1, and position and zIndex are both set to 1,
			// which the element path does not set.
			val view = uniPage.createNativeView(data._flatten != 0 && data._flatten == 1)
			view.position(1)
			view.zIndex(1)
			return arrayOf<UniNativeBaseView>(
				view
			)
		}
	}
}
