package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts._uM

class UniPreviewImagePageSharedData: UniSharedDataPage {
	constructor(scope_: Any, options_: UniSharedDataComponentOptions): super(scope_, options_) {
	}
	var a: UniSharedDataComponent? = null
	var b: Boolean = false
	/**
	 * Reading this before "c" is set throws; the render reads it only while "b" is true.
	 */
	lateinit var c: UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0>
	var d: Boolean = false
	var e: String = ""
	var f: Boolean = false
	/**
	 * Reading this before "g" is set throws; the render reads it only while "f" is true.
	 */
	lateinit var g: UniSharedDataVFor<UniPreviewImagePageSharedData_VFor1>
	override fun _renderKotlinElement(): Any? {
		val _page = this._page
		val _r = __elementVueReactivity
		val _textBoxFactory = elementFactory(_page, { page ->
			val box = page.createViewElement(false)
			box.appendChild(page.createTextElement(false))
			box
		})
		val _itemFactory = elementFactory(_page, { page -> page.createViewElement(false) })
		val _listFactory = elementFactory(_page, { page -> page.createViewElement(false) })
		val component = get_a(_r)
		val _defaultSlot = withElementVaporCtx({
			createElementIf(_page, { get_b(_r) }, {
				createElementFor(_page, { get_c(_r) }, { item, _, _ ->
					val vforItem = useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0
					val itemComponent = vforItem.get_b(_r)
					val itemSlot = withElementVaporCtx({
						createElementIf(_page, { vforItem.get_c(_r) }, { createElementComponent(vforItem.get_d(_r)) })
					})
					createElementComponentWithFallback(_page, itemComponent, null, _uM("default" to itemSlot))
				}, { item, _, _ ->
					toVueForItemKey((useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0).get_a(_r))
				}, 2)
			})
		})
		val _n0 = createElementComponentWithFallback(_page, component, null, _uM("default" to _defaultSlot))
		val _n1 = createElementIf(_page, { get_d(_r) }, {
			val box = _textBoxFactory()
			// The factory builds a view with a single text child, which is the element that gets
			// its text set.
			val text = childElement(childElement(box))
			renderElementEffect({ isFirst ->
				// The text is written on the first run or after "e" changed; otherwise "e" is only tracked
				if (!isFirst && (_flag0 and 0x10) == 0) {
					get_e(_r)
				} else {
					setElementText(text, get_e(_r))
				}
			})
			box
		})
		// The three blocks are returned in this order: component, text box, list.
		return createElementSharedBlockVector(_n0, _n1, createElementIf(_page, { get_f(_r) }, {
			val list = _listFactory()
			setElementInsertionState(list, null)
			createElementFor(_page, { get_g(_r) }, { item, _, _ ->
				useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor1
				_itemFactory()
			}, null, 1)
			list
		}))
	}
	override fun _renderNativeView(): Any? {
		val _page = this._page
		val _r = __nativeViewVueReactivity
		val _textBoxFactory = nativeViewFactory(_page, { page -> arrayOf<UniNativeBaseView>(page.createNativeView(false), page.createNativeTextView(false)) })
		val _itemFactory = nativeViewFactory(_page, { page -> arrayOf<UniNativeBaseView>(page.createNativeView(false)) })
		val _listFactory = nativeViewFactory(_page, { page -> arrayOf<UniNativeBaseView>(page.createNativeView(false)) })
		val component = get_a(_r)
		val _defaultSlot = withNativeViewVaporCtx({
			createNativeViewIf(_page, { get_b(_r) }, {
				createNativeViewFor(_page, { get_c(_r) }, { item, _, _ ->
					val vforItem = useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0
					val itemComponent = vforItem.get_b(_r)
					val itemSlot = withNativeViewVaporCtx({
						createNativeViewIf(_page, { vforItem.get_c(_r) }, { createNativeViewComponent(vforItem.get_d(_r)) })
					})
					createNativeViewComponentWithFallback(_page, itemComponent, null, _uM("default" to itemSlot))
				}, { item, _, _ ->
					toVueForItemKey((useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0).get_a(_r))
				}, 2)
			})
		})
		val _n0 = createNativeViewComponentWithFallback(_page, component, null, _uM("default" to _defaultSlot))
		val _n1 = createNativeViewIf(_page, { get_d(_r) }, {
			val views = _textBoxFactory()
			val box = views[0]
			val text = views[1]
			box
		})
		// Mirrors the element render: same blocks, conditions and item keys.
		return createNativeViewSharedBlockVector(_n0, _n1, createNativeViewIf(_page, { get_f(_r) }, {
			val list = _listFactory()[0]
			createNativeViewFor(_page, { get_g(_r) }, { item, _, _ ->
				useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor1
				_itemFactory()[0]
			}, null, 1)
			list
		}))
	}
	/**
	 * Every getter records a read before returning, so any effect that reads through it runs again
	 * when _setData changes that key.
	 */
	fun get_a(r: VueReactivity): UniSharedDataComponent? {
		r.track(this, TrackOpTypes.GET, "a")
		return a
	}
	fun get_b(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "b")
		return b
	}
	fun get_c(r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0> {
		r.track(this, TrackOpTypes.GET, "c")
		return c
	}
	fun get_d(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "d")
		return d
	}
	fun get_e(r: VueReactivity): String {
		r.track(this, TrackOpTypes.GET, "e")
		return e
	}
	fun get_f(r: VueReactivity): Boolean {
		r.track(this, TrackOpTypes.GET, "f")
		return f
	}
	fun get_g(r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor1> {
		r.track(this, TrackOpTypes.GET, "g")
		return g
	}
	// Each key sets its own bit in _flag0 so render effects can tell which values changed
	override fun _setData(key: String, value: Any?, ) {
		when (key) {
			"a" -> {
				a = value as UniSharedDataComponent?
				_queueJobs("a")
				_flag0 = _flag0 or 0x1
			}
			"b" -> {
				b = value as Boolean
				_queueJobs("b")
				_flag0 = _flag0 or 0x2
			}
			"c" -> {
				c = value as UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0>
				_queueJobs("c")
				_flag0 = _flag0 or 0x4
			}
			"d" -> {
				d = value as Boolean
				_queueJobs("d")
				_flag0 = _flag0 or 0x8
			}
			"e" -> {
				e = value as String
				_queueJobs("e")
				_flag0 = _flag0 or 0x10
			}
			"f" -> {
				f = value as Boolean
				_queueJobs("f")
				_flag0 = _flag0 or 0x20
			}
			"g" -> {
				g = value as UniSharedDataVFor<UniPreviewImagePageSharedData_VFor1>
				_queueJobs("g")
				_flag0 = _flag0 or 0x40
			}
		}
	}
	override val _filename: String = "uni_modules/uni-previewImage/pages/previewImage/previewImage.uvue"
}
