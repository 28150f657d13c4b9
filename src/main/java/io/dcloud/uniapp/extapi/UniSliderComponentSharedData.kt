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
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Component-level shared data with only a and c. Bit 0x2 is never set here, while a sets 0x1 and c
 * sets 0x4.
 */
class UniSliderComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
	var a: Boolean = false
	
	override val _filename: String = "uni_modules/uni-form/components/slider/slider.uvue"
	
	var c: String = ""
	
	override fun _renderKotlinElement(): Any {
		val page = _page
		val r = __elementVueReactivity
		val textFactory = elementFactory(page, { uniPage: UniPage ->
			uniPage.createTextElement(false)
		})
		// The built tree is root > v2 > (v3 > v4, v5 > v6). The native array below lists the same
		// six views in that order.
		val createViewElement = elementFactory(page, { uniPage: UniPage ->
			val root = uniPage.createViewElement(_flatten != 0 && _flatten == 1)
			root.setCustomTagName("slider")
			val createViewElement2 = uniPage.createViewElement(false)
			val createViewElement3 = uniPage.createViewElement(false)
			val createViewElement4 = uniPage.createViewElement(false)
			createViewElement3.appendChild(createViewElement4)
			createViewElement2.appendChild(createViewElement3)
			val createViewElement5 = uniPage.createViewElement(false)
			val createViewElement6 = uniPage.createViewElement(false)
			createViewElement5.appendChild(createViewElement6)
			createViewElement2.appendChild(createViewElement5)
			root.appendChild(createViewElement2)
			root
		}, true)() as UniElement
		// firstElement is root's grandchild v3. The next two walks reach v4 and, through sibling
		// v5, v6.
		val firstElement = childElement(childElement(createViewElement))
		childElement(firstElement)
		childElement(nextElement(firstElement))
		// The conditional text goes under the root itself, not into the nested views.
		setElementInsertionState(createViewElement, null)
		// Reading a through get_a tracks it, so toggling a adds or removes the text.
		createElementIf(page, { get_a(r) }, {
			val forEachTag = textFactory() as UniElement
			val textElement = childElement(forEachTag)
			renderElementEffect({ force: Boolean ->
				// c is always read so it stays tracked; the text is only written when forced or after c was set
				if (!force && (_flag0 and 0x4) == 0) {
					get_c(r)
				} else {
					setElementText(textElement, get_c(r))
				}
			})
			forEachTag
		})
		return createViewElement
	}
	
	override fun _renderNativeView(): Any {
		val page = _page
		val r = __nativeViewVueReactivity
		val textViewFactory = nativeViewFactory(page, { uniPage: UniPage ->
			arrayOf<UniNativeBaseView>(
				uniPage.createNativeTextView(false)
			)
		})
		val views = nativeViewFactory(page, { uniPage: UniPage ->
			val createNativeView = uniPage.createNativeView(_flatten != 0 && _flatten == 1)
			// Only the root and the second view get overflow(0), and the second view also gets
			// position(0).
			createNativeView.overflow(0)
			val createNativeView2 = uniPage.createNativeView(false)
			createNativeView2.position(0)
			createNativeView2.overflow(0)
			// Indexes 0–5 are read back below, so this order must match the element tree order.
			arrayOf<UniNativeBaseView>(
				createNativeView,
				createNativeView2,
				uniPage.createNativeView(false),
				uniPage.createNativeView(false),
				uniPage.createNativeView(false),
				uniPage.createNativeView(false)
			)
		}, true)() as Array<UniNativeBaseView>
		val createNativeView = views[0]
		val createNativeView2 = views[1]
		val createNativeView3 = views[2]
		val createNativeView4 = views[3]
		val createNativeView5 = views[4]
		val createNativeView6 = views[5]
		createNativeViewIf(page, { get_a(r) }, {
			(textViewFactory() as Array<UniNativeBaseView>)[0]
		})
		return createNativeView
	}
	
	override fun _setData(key: String, value: Any?) {
		when (key) {
			"a" -> {
				// Throws if value is null or not a Boolean. An unknown key is ignored.
				a = value as Boolean
				_queueJobs("a")
				_flag0 = _flag0 or 0x1
			}
			"c" -> {
				c = value as String
				_queueJobs("c")
				_flag0 = _flag0 or 0x4
			}
		}
	}
	
	fun get_a(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "a")
		return a
	}
	
	override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
		// Only the text node at fid 0 and eid 0 is styled: fixed colour, size 14 with unit 2,
		// white-space mode 1.
		if (fid == 0 && eid == 0) {
			val createTextLayout = _page.createTextLayout(nodeId)
			createTextLayout.setColor(-7829368)
			createTextLayout.setFontSize(14.0f, 2)
			createTextLayout.setWhiteSpace(1)
		}
	}
	
	fun get_c(r: VueReactivity): String {
		r.track(this, TrackOpTypes.GET, "c")
		return c
	}
}
