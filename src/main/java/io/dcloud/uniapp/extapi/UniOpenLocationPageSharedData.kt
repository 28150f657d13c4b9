/*
 * Renders a page either as a Kotlin element tree or as a flat array of native views, fed by the
 * string fields h, l, o, q, s and u and the component a. _setData stores an incoming value, queues
 * jobs under its key and sets that key's own bit in flag0. Each get_ method records a reactive GET
 * for its key before returning the field. _renderKotlinElement builds the tree through
 * createRootElement, walks it to find the six text elements, and registers one effect that
 * rewrites a text only when forced or when its bit is set. _renderNativeView builds seventeen
 * views through createNativeViews and returns the first.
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
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniOpenLocationPageSharedData: UniSharedDataPage {
  constructor(__scope: Any, __options: UniSharedDataComponentOptions): super(__scope, __options)
  /**
   * Component placed in the header; both render paths read it through get_a so the read is
   * tracked.
   */
  var a: UniSharedDataComponent? = null
  override val _filename: String = "uni_modules/uni-openLocation/pages/openLocation/openLocation.uvue"
  /**
   * These fields stay empty strings until _setData supplies them. h fills the header title text, l
   * the middle row text, o and q the two footer texts, s the text inside the footer cell and u the
   * text beside that cell.
   */
  var h: String = ""
  var l: String = ""
  var o: String = ""
  var q: String = ""
  var s: String = ""
  var u: String = ""
  /**
   * Each key is compared in turn, so an unknown key matches no branch and leaves the fields and
   * flag0 unchanged. The `as String` cast throws for any value that is not a String, null
   * included, and it does so before any job is queued or any bit is set.
   */
  override fun _setData(__key: String, `value`: Any?) {
    if (__key == "a") {
      this.a = `value` as UniSharedDataComponent?
      this._queueJobs("a")
      this.set_flag0(this.get_flag0() or 0x00000001)
    }
    if (__key == "h") {
      this.h = `value` as String
      this._queueJobs("h")
      // The render effect tests these same masks. Setting h ORs 0x80 into flag0, so a later effect
      // run sees (flag0 and 0x80) != 0 and writes h's text even when not forced. Changing a mask
      // here means changing it in the effect too.
      this.set_flag0(this.get_flag0() or 0x00000080)
    }
    if (__key == "l") {
      this.l = `value` as String
      this._queueJobs("l")
      this.set_flag0(this.get_flag0() or 0x00000800)
    }
    if (__key == "o") {
      this.o = `value` as String
      this._queueJobs("o")
      this.set_flag0(this.get_flag0() or 0x00004000)
    }
    if (__key == "q") {
      this.q = `value` as String
      this._queueJobs("q")
      this.set_flag0(this.get_flag0() or 0x00010000)
    }
    if (__key == "s") {
      this.s = `value` as String
      this._queueJobs("s")
      this.set_flag0(this.get_flag0() or 0x00040000)
    }
    if (__key == "u") {
      this.u = `value` as String
      this._queueJobs("u")
      this.set_flag0(this.get_flag0() or 0x00100000)
    }
  }
  /**
   * Every getter follows one pattern: it records the read against this object and the key, then
   * returns the stored value, so a render effect that calls it is tied to that field.
   */
  fun get_a(_ctx: VueReactivity): UniSharedDataComponent? {
    _ctx.track(this, TrackOpTypes.GET, "a")
    return this.a
  }
  fun get_h(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "h")
    return this.h
  }
  fun get_l(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "l")
    return this.l
  }
  fun get_o(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "o")
    return this.o
  }
  fun get_q(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "q")
    return this.q
  }
  fun get_s(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "s")
    return this.s
  }
  fun get_u(_ctx: VueReactivity): String {
    _ctx.track(this, TrackOpTypes.GET, "u")
    return this.u
  }
  /**
   * All seventeen native views come from one factory call, and only index 0, the root built by
   * createNativeViews, is returned. The component for a is created after the views exist, and the
   * native-view reactivity is passed so that reading a is tracked in that context.
   */
  override fun _renderNativeView(): Any? {
    val page = get_page()
    val reactivity = __nativeViewVueReactivity
    // The cast expects the array from createNativeViews, which always has seventeen entries, so
    // indices 0 to 16 exist.
    val views = nativeViewFactory(page, { targetPage: UniPage -> createNativeViews(this, targetPage) }, true)() as Array<UniNativeBaseView>
    val view = views[0]
    val view1 = views[1]
    val view2 = views[2]
    val view3 = views[3]
    val view4 = views[4]
    val view5 = views[5]
    val view6 = views[6]
    val view7 = views[7]
    val view8 = views[8]
    val view9 = views[9]
    val view10 = views[10]
    val view11 = views[11]
    val view12 = views[12]
    val view13 = views[13]
    val view14 = views[14]
    val view15 = views[15]
    val view16 = views[16]
    createNativeViewComponentWithFallback(page, get_a(reactivity))
    return view
  }
  /**
   * Walks the tree from createRootElement with childElement and nextElement. Every step uses !!,
   * so if createRootElement changes shape, the walk throws a NullPointerException rather than
   * binding a wrong node; change the two together.
   */
  override fun _renderKotlinElement(): Any? {
    val page = get_page()
    val reactivity = __elementVueReactivity
    val root = elementFactory(page, { targetPage: UniPage -> createRootElement(this, targetPage) }, true)() as UniElement
    val header = childElement(root)!!
    val componentAnchor = childElement(header)!!
    // The header's first child is the comment placeholder, its next sibling is the title view, and
    // that view's first child is the text element for h.
    val hText = childElement(nextElement(componentAnchor)!!)!!
    val middle = nextElement(header)!!
    // middle's first child is the row, the row's first child is a plain view, and that view's next
    // sibling is the text element for l.
    val lText = nextElement(childElement(childElement(middle)!!)!!)!!
    val footerTexts = childElement(nextElement(middle)!!)!!
    val oText = childElement(footerTexts)!!
    val qText = nextElement(oText)!!
    // From footerTexts, the next sibling is the extra block, its first child is the row, and the
    // row's first child is the cell that holds the text for s. The text for u is the cell's next
    // sibling.
    val footerExtraCell = childElement(childElement(nextElement(footerTexts)!!)!!)!!
    val sText = childElement(footerExtraCell)!!
    val uText = nextElement(footerExtraCell)!!
    // The header and its comment placeholder are set as insertion state directly before the
    // component for a is created, so this call must stay immediately before that one.
    setElementInsertionState(header, componentAnchor)
    createElementComponentWithFallback(page, get_a(reactivity))
    // Text is written to the first child of each text element, not to the text element itself.
    val hTextNode = childElement(hText)!!
    val lTextNode = childElement(lText)!!
    val oTextNode = childElement(oText)!!
    val qTextNode = childElement(qText)!!
    val sTextNode = childElement(sText)!!
    val uTextNode = childElement(uText)!!
    // Each value is always read for tracking; the text is written when forced or when its flag bit is set
    renderElementEffect({ force: Boolean ->
      if (!force && (get_flag0() and 0x80) == 0) {
        get_h(reactivity)
      } else {
        setElementText(hTextNode, get_h(reactivity))
      }
      if (!force && (get_flag0() and 0x800) == 0) {
        get_l(reactivity)
      } else {
        setElementText(lTextNode, get_l(reactivity))
      }
      if (!force && (get_flag0() and 0x4000) == 0) {
        get_o(reactivity)
      } else {
        setElementText(oTextNode, get_o(reactivity))
      }
      if (!force && (get_flag0() and 0x10000) == 0) {
        get_q(reactivity)
      } else {
        setElementText(qTextNode, get_q(reactivity))
      }
      if (!force && (get_flag0() and 0x40000) == 0) {
        get_s(reactivity)
      } else {
        setElementText(sTextNode, get_s(reactivity))
      }
      if (!force && (get_flag0() and 0x100000) == 0) {
        get_u(reactivity)
      } else {
        setElementText(uTextNode, get_u(reactivity))
      }
      Unit
    })
    return root
  }

    companion object {
        @JvmStatic
        fun createRootElement(data: UniOpenLocationPageSharedData, targetPage: UniPage): UniElement {
            // The root is flattened only when get_flatten() returns 1, and every other node gets
            // false. The root holds three parts: a header with a comment and a title view holding
            // a text; a middle with a row holding a view and a text; and a footer with a block of
            // two texts, then a block whose row holds a cell with a text plus a second text.
            val rootView = targetPage.createViewElement(data.get_flatten() != 0 && data.get_flatten() == 1)
            val header = targetPage.createViewElement(false)
            // This empty comment is the anchor that _renderKotlinElement passes to
            // setElementInsertionState.
            header.appendChild(targetPage.createComment(""))
            val headerTitle = targetPage.createViewElement(false)
            headerTitle.appendChild(targetPage.createTextElement(false))
            header.appendChild(headerTitle)
            rootView.appendChild(header)
            val middle = targetPage.createViewElement(false)
            val middleRow = targetPage.createViewElement(false)
            middleRow.appendChild(targetPage.createViewElement(false))
            middleRow.appendChild(targetPage.createTextElement(false))
            middle.appendChild(middleRow)
            rootView.appendChild(middle)
            val footer = targetPage.createViewElement(false)
            val footerTexts = targetPage.createViewElement(false)
            footerTexts.appendChild(targetPage.createTextElement(false))
            footerTexts.appendChild(targetPage.createTextElement(false))
            footer.appendChild(footerTexts)
            val footerExtra = targetPage.createViewElement(false)
            val footerExtraRow = targetPage.createViewElement(false)
            val footerExtraCell = targetPage.createViewElement(false)
            footerExtraCell.appendChild(targetPage.createTextElement(false))
            footerExtraRow.appendChild(footerExtraCell)
            footerExtraRow.appendChild(targetPage.createTextElement(false))
            footerExtra.appendChild(footerExtraRow)
            footer.appendChild(footerExtra)
            rootView.appendChild(footer)
            return rootView
        }

        @JvmStatic
        fun createNativeViews(data: UniOpenLocationPageSharedData, targetPage: UniPage): Array<UniNativeBaseView> {
            // Entries follow the pre-order of createRootElement's tree without the comment: 0
            // root, 1 header, 2 title, 3 its text, 4 middle, 5 row, 6 plain view, 7 text, 8
            // footer, 9 text block, 10 and 11 its texts, 12 extra block, 13 row, 14 cell, 15 cell
            // text, 16 row text. No parent links are made here.
            return arrayOf(
              targetPage.createNativeView(data.get_flatten() != 0 && data.get_flatten() == 1),
              targetPage.createNativeView(false), targetPage.createNativeView(false), targetPage.createNativeTextView(false),
              targetPage.createNativeView(false), targetPage.createNativeView(false), targetPage.createNativeView(false),
              targetPage.createNativeTextView(false), targetPage.createNativeView(false), targetPage.createNativeView(false),
              targetPage.createNativeTextView(false), targetPage.createNativeTextView(false), targetPage.createNativeView(false),
              targetPage.createNativeView(false), targetPage.createNativeView(false), targetPage.createNativeTextView(false),
              targetPage.createNativeTextView(false)
            )
        }
    }
}
