/*
 * Renders the slider component either as an element tree or as a flat set of native views, with a
 * text shown only while a is true. _setData stores a or c, queues jobs for that key and sets bit
 * 0x1 or 0x4 in _flag0. get_a and get_c record a reactive read before returning the field. The
 * element path builds a fixed nested tree tagged slider, walks it with childElement and
 * nextElement, then adds a conditional text whose content follows c.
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

class UniSliderComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
	/**
	 * Read through get_a by both visibility checks; true keeps the text branch.
	 */
	var a: Boolean = false
	
	override val _filename: String = "uni_modules/uni-form/components/slider/slider.uvue"
	
	/**
	 * Content that updateValueText writes into the branch's text element; starts empty.
	 */
	var c: String = ""
	
	override fun _renderKotlinElement(): Any {
		val page = _page
		val r = __elementVueReactivity
		// Not invoked here: each build of the if branch calls it for a new text element.
		val textFactory = elementFactory(page, { uniPage: UniPage -> createTextElement(uniPage) })
		// Runs the root factory at once; the result is the root of the six-node tree from
		// createRootElement.
		val createViewElement = elementFactory(page, { uniPage: UniPage -> createRootElement(this, uniPage) }, true)() as UniElement
		// Walks to the root's single child, then to that child's first child; each !! throws if
		// createRootElement's tree loses that node.
		val firstElement = childElement(childElement(createViewElement)!!)!!
		// These walks reach the leaf under the first branch and, through nextElement, the sibling
		// branch and its leaf.
		childElement(firstElement)
		childElement(nextElement(firstElement)!!)
		// Insertion state is set to the root itself, with a null anchor, before the text branch is
		// created.
		setElementInsertionState(createViewElement, null)
		createElementIf(page, { isVisible(this, r) }, {
			val forEachTag = textFactory() as UniElement
			val textElement = childElement(forEachTag)!!
			// force is cast to Boolean; updateValueText rewrites the text only when forced or when
			// bit 0x4 is set.
			renderElementEffect({ force -> updateValueText(this, textElement, r, force as Boolean) })
			forEachTag
		})
		return createViewElement
	}
	
	override fun _renderNativeView(): Any {
		val page = _page
		val r = __nativeViewVueReactivity
		val textViewFactory = nativeViewFactory(page, { uniPage: UniPage -> createNativeTextViews(uniPage) })
		// The factory yields six native views in a flat array, matching the element tree's six
		// nodes; index 0 is the root returned below.
		val views = nativeViewFactory(page, { uniPage: UniPage -> createNativeViews(this, uniPage) }, true)() as Array<UniNativeBaseView>
		val createNativeView = views[0]
		val createNativeView2 = views[1]
		val createNativeView3 = views[2]
		val createNativeView4 = views[3]
		val createNativeView5 = views[4]
		val createNativeView6 = views[5]
		// Guarded by a through get_a; each creation builds a fresh text view and takes its only
		// entry.
		createNativeViewIf(page, { isNativeVisible(this, r) }, { firstNativeView(textViewFactory) })
		return createNativeView
	}
	
	/**
	 * Keys other than a and c are ignored, so this component has no b. A wrong type or null makes
	 * the cast throw. Example: setting a when _flag0 is 0x4 leaves 0x5.
	 */
	override fun _setData(key: String, value: Any?) {
		when (key) {
			"a" -> {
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
	
	/**
	 * Records a GET on a before returning, so both visibility checks depend on a.
	 */
	fun get_a(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "a")
		return a
	}
	
	/**
	 * Only the text node with fid and eid both 0 gets a layout, with fixed color, font size and
	 * white-space values; any other pair gets nothing.
	 */
	override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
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
	
	companion object {
		@JvmStatic
		fun createTextElement(uniPage: UniPage): UniElement = uniPage.createTextElement(false)
		
		@JvmStatic
		fun createRootElement(data: UniSliderComponentSharedData, uniPage: UniPage): UniElement {
			// The root is flattened only when _flatten is 1 and carries the custom tag name
			// slider.
			val root = uniPage.createViewElement(data._flatten != 0 && data._flatten == 1)
			root.setCustomTagName("slider")
			val createViewElement2 = uniPage.createViewElement(false)
			val createViewElement3 = uniPage.createViewElement(false)
			val createViewElement4 = uniPage.createViewElement(false)
			// The resulting tree is root > v2 > (v3 > v4, v5 > v6). v3 is appended to v2 before
			// v5, so v5 is v3's next sibling, which the render walk relies on.
			createViewElement3.appendChild(createViewElement4)
			createViewElement2.appendChild(createViewElement3)
			val createViewElement5 = uniPage.createViewElement(false)
			val createViewElement6 = uniPage.createViewElement(false)
			createViewElement5.appendChild(createViewElement6)
			createViewElement2.appendChild(createViewElement5)
			root.appendChild(createViewElement2)
			return root
		}
		
		@JvmStatic
		fun createNativeTextViews(uniPage: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
			uniPage.createNativeTextView(false)
		)
		
		@JvmStatic
		fun createNativeViews(data: UniSliderComponentSharedData, uniPage: UniPage): Array<UniNativeBaseView> {
			// The root and the second view get overflow(0), the second also gets position(0), and
			// the last four are plain views.
			val createNativeView = uniPage.createNativeView(data._flatten != 0 && data._flatten == 1)
			createNativeView.overflow(0)
			val createNativeView2 = uniPage.createNativeView(false)
			createNativeView2.position(0)
			createNativeView2.overflow(0)
			return arrayOf<UniNativeBaseView>(
				createNativeView,
				createNativeView2,
				uniPage.createNativeView(false),
				uniPage.createNativeView(false),
				uniPage.createNativeView(false),
				uniPage.createNativeView(false)
			)
		}
		
		@JvmStatic
		fun isVisible(data: UniSliderComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
		
		@JvmStatic
		fun isNativeVisible(data: UniSliderComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
		
		/**
		 * Calls the factory and takes index 0; createNativeTextViews returns exactly one view.
		 */
		@JvmStatic
		fun firstNativeView(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
		
		@JvmStatic
		fun updateValueText(data: UniSliderComponentSharedData, textElement: UniElement?, r: VueReactivity, force: Boolean): Any? {
			// Example: force false with _flag0 0x1 gives 0x1 and 0x4 = 0, so c is only read to
			// keep the dependency. With force true, or with _flag0 0x5, c is written into the text
			// element, which must then be non-null.
			if (!force && (data._flag0 and 0x4) == 0) {
				data.get_c(r)
			} else {
				setElementText(textElement!!, data.get_c(r))
			}
			return Unit
		}
	}
}
