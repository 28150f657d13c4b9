/*
 * Builds the loading page's view tree in two forms, an element tree and a native view tree, both
 * driven by the same three shared fields. _setData stores an incoming value, queues jobs for its
 * key and sets one bit in _flag0 (a 0x1, b 0x2, c 0x4). The get_ methods record a reactive read
 * before returning a field. Each render path creates a root holding one inner view, places
 * component a, and adds a text branch that exists only while b is true, with its text following c.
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
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniShowLoadingPageSharedData(scope: Any, options: UniSharedDataComponentOptions) : UniSharedDataPage(scope, options) {
	/**
	 * Component handed to both fallback component creators; set through _setData key "a" and may
	 * be null.
	 */
	var a: UniSharedDataComponent? = null
	
	/**
	 * Both visibility checks, isVisible and isNativeVisible, return this through get_b.
	 */
	var b: Boolean = false
	
	override val _filename: String = "uni_modules/uni-showLoading/pages/showLoading/showLoading.uvue"
	
	/**
	 * Text that updateTitleText writes into the branch's text element; starts empty.
	 */
	var c: String = ""
	
	override fun _renderKotlinElement(): Any {
		val page = _page
		val r = __elementVueReactivity
		// Not invoked here: the if branch calls it each time the branch is built, so every build
		// gets a new text element.
		val textFactory = elementFactory(page, { uniPage: UniPage -> createTextElement(uniPage) })
		// Runs the root factory at once; the cast assumes a single UniElement, the root with one
		// inner view from createRootElement.
		val createViewElement = elementFactory(page, { uniPage: UniPage -> createRootElement(this, uniPage) }, true)() as UniElement
		// The inner view; !! throws if createRootElement stops adding it.
		val childElement = childElement(createViewElement)!!
		// Insertion state is reset to the inner view with a null anchor before each of the two
		// creation calls.
		setElementInsertionState(childElement, null)
		createElementComponentWithFallback(page, get_a(r))
		setElementInsertionState(childElement, null)
		// The condition reads b through get_b, which records the dependency; the branch body
		// returns the text element as its node.
		createElementIf(page, { isVisible(this, r) }, {
			val forEachTag = textFactory() as UniElement
			val textElement = childElement(forEachTag)!!
			// The effect receives force as Any and casts it to Boolean; updateTitleText decides
			// whether to write c.
			renderElementEffect({ force -> updateTitleText(this, textElement, r, force as Boolean) })
			forEachTag
		})
		return createViewElement
	}
	
	override fun _renderNativeView(): Any {
		val page = _page
		val r = __nativeViewVueReactivity
		val textViewFactory = nativeViewFactory(page, { uniPage: UniPage -> createNativeTextViews(uniPage) })
		// The factory yields two native views; index 0 is the root returned below, and the second
		// is the unflattened inner view.
		val views = nativeViewFactory(page, { uniPage: UniPage -> createNativeViews(this, uniPage) }, true)() as Array<UniNativeBaseView>
		val createNativeView = views[0]
		val createNativeView4 = views[1]
		createNativeViewComponentWithFallback(page, get_a(r))
		// Each branch creation calls textViewFactory and takes its only view.
		createNativeViewIf(page, { isNativeVisible(this, r) }, { firstNativeView(textViewFactory) })
		return createNativeView
	}
	
	/**
	 * Keys other than a, b and c are ignored. A value of the wrong type makes the cast throw, and
	 * b and c also throw on null, while a accepts it. Example: setting c when _flag0 is 0x2 leaves
	 * 0x6.
	 */
	override fun _setData(key: String, value: Any?) {
		when (key) {
			"b" -> {
				b = value as Boolean
				_queueJobs("b")
				_flag0 = _flag0 or 0x2
			}
			"a" -> {
				a = value as UniSharedDataComponent?
				_queueJobs("a")
				_flag0 = _flag0 or 0x1
			}
			"c" -> {
				c = value as String
				_queueJobs("c")
				// Bit 0x4 is the one updateTitleText checks to decide whether to rewrite the text.
				_flag0 = _flag0 or 0x4
			}
		}
	}
	
	/**
	 * Each get_ records a GET on its key with the given reactivity before returning the field, so
	 * conditions and effects that read it depend on it.
	 */
	fun get_a(r: VueReactivity): UniSharedDataComponent? {
		r.track(this, TrackOpTypes.GET, "a")
		return a
	}
	
	fun get_b(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "b")
		return b
	}
	
	fun get_c(r: VueReactivity): String {
		r.track(this, TrackOpTypes.GET, "c")
		return c
	}
	
	/**
	 * Only the text node with fid and eid both 0 gets a layout, limited to one line; any other
	 * pair is ignored.
	 */
	override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
		if (fid == 0 && eid == 0) {
			_page.createTextLayout(nodeId).setMaxLines(1)
		}
	}
	
	companion object {
		@JvmStatic
		fun createTextElement(uniPage: UniPage): UniElement = uniPage.createTextElement(false)
		
		@JvmStatic
		fun createRootElement(data: UniShowLoadingPageSharedData, uniPage: UniPage): UniElement {
			// The root is flattened only when _flatten is 1; the inner view is never flattened.
			val root = uniPage.createViewElement(data._flatten != 0 && data._flatten == 1)
			root.appendChild(uniPage.createViewElement(false))
			return root
		}
		
		@JvmStatic
		fun createNativeTextViews(uniPage: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
			uniPage.createNativeTextView(false)
		)
		
		@JvmStatic
		fun createNativeViews(data: UniShowLoadingPageSharedData, uniPage: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
			uniPage.createNativeView(data._flatten != 0 && data._flatten == 1),
			uniPage.createNativeView(false)
		)
		
		@JvmStatic
		fun isVisible(data: UniShowLoadingPageSharedData, r: VueReactivity): Boolean = data.get_b(r)
		
		@JvmStatic
		fun isNativeVisible(data: UniShowLoadingPageSharedData, r: VueReactivity): Boolean = data.get_b(r)
		
		@JvmStatic
		fun firstNativeView(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
		
		@JvmStatic
		fun updateTitleText(data: UniShowLoadingPageSharedData, textElement: UniElement?, r: VueReactivity, force: Boolean): Any? {
			// c is always read so it stays tracked; the text is only written when forced or after c was set
			if (!force && (data._flag0 and 0x4) == 0) {
				data.get_c(r)
			} else {
				// Example: force false and _flag0 0x3 gives 0x3 and 0x4 = 0, so only the read
				// runs. Once c is set, 0x7 and 0x4 = 0x4, so this write runs; textElement must
				// then be non-null.
				setElementText(textElement!!, data.get_c(r))
			}
			return Unit
		}
	}
}
