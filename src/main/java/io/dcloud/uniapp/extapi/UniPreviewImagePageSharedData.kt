package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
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
		val _textBoxFactory = elementFactory(_page, { page -> createElementWithText(page) })
		val _itemFactory = elementFactory(_page, { page -> createEmptyView(page) })
		val _listFactory = elementFactory(_page, { page -> createViewElement(page) })
		val component = get_a(_r)
		val _defaultSlot = withElementVaporCtx<Any?>({ createItemsIfBlock(_page, this, _r) })
		val _n0 = createElementComponentWithFallback(_page, component, null, _uM("default" to _defaultSlot))
		val _n1 = createElementIf(_page, { isShowFallback(this, _r) }, {
			val box = _textBoxFactory()
			// The factory builds a view with a single text child, which is the element that gets
			// its text set.
			val text = childElement(childElement(box)!!)!!
			renderElementEffect({ isFirst -> bindIndicatorText(this, text, _r, isFirst as Boolean) })
			box
		})
		// The three blocks are returned in this order: component, text box, list.
		return createElementSharedBlockVector(_n0, _n1, createElementIf(_page, { isLoading(this, _r) }, {
			createThumbnailBlock(_listFactory, _page, this, _r, _itemFactory)
		}))
	}
	override fun _renderNativeView(): Any? {
		val _page = this._page
		val _r = __nativeViewVueReactivity
		val _textBoxFactory = nativeViewFactory(_page, { page -> createNativeViewPairArray(page) })
		val _itemFactory = nativeViewFactory(_page, { page -> createNativeViewHolder(page) })
		val _listFactory = nativeViewFactory(_page, { page -> createPreviewImageRoot(page) })
		val component = get_a(_r)
		val _defaultSlot = withNativeViewVaporCtx<Any?>({ createNativeViewIfBlock(_page, this, _r) })
		val _n0 = createNativeViewComponentWithFallback(_page, component, null, _uM("default" to _defaultSlot))
		val _n1 = createNativeViewIf(_page, { isShowFallbackNative(this, _r) }, { readNativeViews(_textBoxFactory) })
		// Mirrors the element render: same blocks, conditions and item keys.
		return createNativeViewSharedBlockVector(_n0, _n1, createNativeViewIf(_page, { isNativeVisible(this, _r) }, {
			createNativeThumbnailBlock(_listFactory, _page, this, _r, _itemFactory)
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

	companion object {
		@JvmStatic
		fun createElementWithText(page: UniPage): UniElement {
			val box = page.createViewElement(false)
			box.appendChild(page.createTextElement(false))
			return box
		}
		@JvmStatic
		fun createEmptyView(page: UniPage): UniElement = page.createViewElement(false)
		@JvmStatic
		fun createViewElement(page: UniPage): UniElement = page.createViewElement(false)
		@JvmStatic
		fun createNativeViewPairArray(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeView(false), page.createNativeTextView(false))
		@JvmStatic
		fun createNativeViewHolder(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeView(false))
		@JvmStatic
		fun createPreviewImageRoot(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeView(false))

		@JvmStatic
		fun isVisible(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_b(r)
		@JvmStatic
		fun readItems(data: UniPreviewImagePageSharedData, r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0> = data.get_c(r)
		@JvmStatic
		fun isShowFallback(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_d(r)
		@JvmStatic
		fun isLoading(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_f(r)
		@JvmStatic
		fun readThumbnails(data: UniPreviewImagePageSharedData, r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor1> = data.get_g(r)
		@JvmStatic
		fun isVisibleNative(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_b(r)
		@JvmStatic
		fun readItemsNative(data: UniPreviewImagePageSharedData, r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor0> = data.get_c(r)
		@JvmStatic
		fun isShowFallbackNative(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_d(r)
		@JvmStatic
		fun isNativeVisible(data: UniPreviewImagePageSharedData, r: VueReactivity): Boolean = data.get_f(r)
		@JvmStatic
		fun readThumbnailsNative(data: UniPreviewImagePageSharedData, r: VueReactivity): UniSharedDataVFor<UniPreviewImagePageSharedData_VFor1> = data.get_g(r)

		// The text is written on the first run or after "e" changed; otherwise "e" is only tracked
		@JvmStatic
		fun bindIndicatorText(data: UniPreviewImagePageSharedData, text: UniElement?, r: VueReactivity, isFirst: Boolean): Any? {
			if (!isFirst && (data._flag0 and 0x10) == 0) {
				data.get_e(r)
			} else {
				setElementText(text!!, data.get_e(r))
			}
			return Unit
		}

		/** The default slot: while "b" is set, one item component per entry of "c". */
		@JvmStatic
		fun createItemsIfBlock(page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity): Any? =
			createElementIf(page, { isVisible(data, r) }, { createItemsBlock(page, data, r) })
		@JvmStatic
		fun createNativeViewIfBlock(page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity): Any? =
			createNativeViewIf(page, { isVisibleNative(data, r) }, { createNativeItemsBlock(page, data, r) })
		@JvmStatic
		fun createItemsBlock(page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity): Any? =
			createElementFor(page, { readItems(data, r) }, { item, key, index -> createItemComponent(page, r, item, key, index!!) },
				{ item, key, index -> itemKey(r, item, key, index!!) }, 2)
		@JvmStatic
		fun createNativeItemsBlock(page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity): Any? =
			createNativeViewFor(page, { readItemsNative(data, r) }, { item, key, index -> createNativeItemComponentWithFallback(page, r, item, key, index!!) },
				{ item, key, index -> nativeItemKey(r, item, key, index!!) }, 2)

		@JvmStatic
		fun itemKey(r: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
			toVueForItemKey((useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0).get_a(r))
		@JvmStatic
		fun nativeItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
			toVueForItemKey((useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0).get_a(r))

		/** One preview item: the component in the item's "b", whose slot holds the component in "d" while "c" is set. */
		@JvmStatic
		fun createItemComponent(page: UniPage, r: VueReactivity, item: Any?, key: Any?, index: Number): Any? {
			val vforItem = useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0
			val itemComponent = vforItem.get_b(r)
			val itemSlot = withElementVaporCtx<Any?>({ renderItem(page, vforItem, r) })
			return createElementComponentWithFallback(page, itemComponent, null, _uM("default" to itemSlot))
		}
		@JvmStatic
		fun createNativeItemComponentWithFallback(page: UniPage, r: VueReactivity, item: Any?, key: Any?, index: Number): Any? {
			val vforItem = useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor0
			val itemComponent = vforItem.get_b(r)
			val itemSlot = withNativeViewVaporCtx<Any?>({ renderItemAlt(page, vforItem, r) })
			return createNativeViewComponentWithFallback(page, itemComponent, null, _uM("default" to itemSlot))
		}
		@JvmStatic
		fun renderItem(page: UniPage, vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Any? =
			createElementIf(page, { isItemActive(vforItem, r) }, { createItemFallbackComponent(vforItem, r) })
		@JvmStatic
		fun renderItemAlt(page: UniPage, vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Any? =
			createNativeViewIf(page, { isItemNativeVisible(vforItem, r) }, { createNativeItemComponent(vforItem, r) })
		@JvmStatic
		fun isItemActive(vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Boolean = vforItem.get_c(r)
		@JvmStatic
		fun isItemNativeVisible(vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Boolean = vforItem.get_c(r)
		@JvmStatic
		fun createItemFallbackComponent(vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Any? = createElementComponent(vforItem.get_d(r))
		@JvmStatic
		fun createNativeItemComponent(vforItem: UniPreviewImagePageSharedData_VFor0, r: VueReactivity): Any? = createNativeViewComponent(vforItem.get_d(r))

		@JvmStatic
		fun readNativeViews(factory: () -> Any?): UniNativeBaseView {
			val views = factory() as Array<UniNativeBaseView>
			val box = views[0]
			val text = views[1]
			return box
		}

		/** The thumbnail strip ("f"): a view holding one plain view per entry of "g". */
		@JvmStatic
		fun createThumbnailBlock(listFactory: () -> Any?, page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity, itemFactory: () -> Any?): Any? {
			val list = listFactory() as UniElement
			setElementInsertionState(list, null)
			createElementFor(page, { readThumbnails(data, r) }, { item, key, index -> createThumbnailElement(itemFactory, item, key, index!!) }, null, 1)
			return list
		}
		@JvmStatic
		fun createNativeThumbnailBlock(listFactory: () -> Any?, page: UniPage, data: UniPreviewImagePageSharedData, r: VueReactivity, itemFactory: () -> Any?): Any? {
			val list = (listFactory() as Array<UniNativeBaseView>)[0]
			createNativeViewFor(page, { readThumbnailsNative(data, r) }, { item, key, index -> createNativeItemElement(itemFactory, item, key, index!!) }, null, 1)
			return list
		}
		@JvmStatic
		fun createThumbnailElement(itemFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
			useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor1
			return itemFactory() as UniElement
		}
		@JvmStatic
		fun createNativeItemElement(itemFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
			useSharedDataVFor(item) as UniPreviewImagePageSharedData_VFor1
			return (itemFactory() as Array<UniNativeBaseView>)[0]
		}
	}
}
