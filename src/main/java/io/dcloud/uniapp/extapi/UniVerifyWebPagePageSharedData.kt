package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniVerifyWebPagePageSharedData (scope: Any, options: UniSharedDataComponentOptions) : UniSharedDataPage(scope, options) {

	var a: UniSharedDataComponent? = null
	override val _filename: String = "uni_modules/uni-verify/pages/verifyWebPage/verifyWebPage.uvue"
	var e: String = ""
	var g: String = ""

	@Suppress("USELESS_CAST", "UNCHECKED_CAST")
	override fun _setData(key: String, value: Any?) {
		val value_dot = value
		// Each key sets its own bit in _flag0 (a=1, e=16, g=64). The render effect tests those
		// bits to skip text that has not changed. Unknown keys are ignored.
		if (key == "a") {
			this.a = value_dot as UniSharedDataComponent?
			_queueJobs("a")
			this._flag0 = this._flag0 or 1
		} else if (key == "e") {
			// Passing null for e or g makes this cast throw, because both fields are non-null
			// Strings.
			this.e = value_dot as String
			_queueJobs("e")
			this._flag0 = this._flag0 or 16
		} else if (key == "g") {
			this.g = value_dot as String
			_queueJobs("g")
			this._flag0 = this._flag0 or 64
		}
	}

	override fun _renderKotlinElement(): Any {
		val _ctx = _page
		val assets: VueReactivity = __elementVueReactivity
		val n0: UniElement = elementFactory(_ctx, { page: UniPage -> createRootElement(this, page) }, true).invoke() as UniElement
		val n1: UniElement = childElement(n0)!!
		// The tree is n10 > n11 > n12 > (n13, n14), so n2 resolves to n13 and n4 resolves to the
		// text child of n14.
		val n2: UniElement = childElement(childElement(n1)!!)!!
		val n3: UniElement = childElement(n2)!!
		val n4: UniElement = childElement(nextElement(n2)!!)!!
		// This runs before the component is created, with n1 as the insertion target.
		setElementInsertionState(n1, null)
		createElementComponentWithFallback(_ctx, get_a(assets))
		val n8 = childElement(n3)!!
		val n9 = childElement(n4)!!
		renderElementEffect({ force: Boolean ->
			// text is only written when forced or when its dirty flag is set; reading still tracks the dependency
			if (!force && this._flag0 and 16 == 0) { this.get_e(assets) } else { setElementText(n8, this.get_e(assets)) }
			if (!force && this._flag0 and 64 == 0) { this.get_g(assets) } else { setElementText(n9, this.get_g(assets)) }
		})
		return n0
	}

	@Suppress("UNCHECKED_CAST")
	override fun _renderNativeView(): Any {
		val _ctx = _page
		val assets: VueReactivity = __nativeViewVueReactivity
		val v: Array<UniNativeBaseView> = nativeViewFactory(_ctx, { page: UniPage -> createNativeViews(this, page) }, true).invoke() as Array<UniNativeBaseView>
		// The indices follow the creation order in arrayOf, and n30 is the root view that is
		// returned.
		val n30 = v[0]
		val n31 = v[1]
		val n32 = v[2]
		val n33 = v[3]
		val n34 = v[4]
		val n35 = v[5]
		val n36 = v[6]
		createNativeViewComponentWithFallback(_ctx, get_a(assets))
		return n30
	}

	fun get_a(r: VueReactivity): UniSharedDataComponent? {
		// The read is tracked before the value is returned, so effects that call this getter
		// depend on a.
		r.track(this, TrackOpTypes.GET, "a")
		return this.a
	}

	fun get_e(r: VueReactivity): String {
		r.track(this, TrackOpTypes.GET, "e")
		return this.e
	}

	fun get_g(r: VueReactivity): String {
		r.track(this, TrackOpTypes.GET, "g")
		return this.g
	}

    companion object {
        @JvmStatic
        fun createRootElement(data: UniVerifyWebPagePageSharedData, page: UniPage): UniElement {
            val isAnonymous = if (data._flatten != 0) { data._flatten == 1 } else { false }
            val n10 = page.createViewElement(isAnonymous)
            val n11 = page.createViewElement(false)
            val n12 = page.createViewElement(false)
            val n13 = page.createViewElement(false)
            n13.appendChild(page.createTextElement(false))
            n12.appendChild(n13)
            val n14 = page.createViewElement(false)
            n14.appendChild(page.createTextElement(false))
            n12.appendChild(n14)
            n11.appendChild(n12)
            n10.appendChild(n11)
            return n10
        }

        @JvmStatic
        fun createNativeViews(data: UniVerifyWebPagePageSharedData, page: UniPage): Array<UniNativeBaseView> {
            val n20: UniNativeBaseView = page.createNativeView(if (data._flatten != 0) { data._flatten == 1 } else { false })
            val n21: UniNativeBaseView = page.createNativeView(false)
            val n22: UniNativeBaseView = page.createNativeView(false)
            val n23: UniNativeBaseView = page.createNativeView(false)
            val n24: UniNativeBaseView = page.createNativeTextView(false)
            val n25: UniNativeBaseView = page.createNativeView(false)
            val n26: UniNativeBaseView = page.createNativeTextView(false)
            return arrayOf(n20,n21,n22,n23,n24,n25,n26)
        }
    }
}
