/*
 * Declares the element contract: DOM-like tree access and mutation, attribute and style updates,
 * CSS transition settings, geometry and scrolling, event dispatch and listeners, and the backing
 * Android view and activity. Each transition value can be set as a single value or as an array,
 * but it is read back through array-typed getters. Style access comes in overloads keyed either by
 * an int style code or by a string name.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.view.View

import io.dcloud.uniappxv.UniNativeLayout
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UniCallbackWrapper

interface UniElement {
  val children: UTSArray<UniElement>
  public var uniPage: UniPage
  val nodeName: String
  val nodeId: Int
  var id: String
  val classList: UTSArray<String>
  val dataset: Map<String, Any>
  val offsetParent: UniElement?

  val offsetLeft: Number
  val offsetTop: Number
  val offsetWidth: Number
  val offsetHeight: Number

  val scrollWidth: Number
  val scrollHeight: Number

  var slot: Int
  var scrollLeft: Number
  var scrollTop: Number
  var elementId: Int

  var isVirtualNode: Boolean

  var isConnected: Boolean

  /**
   * Takes a value of any type, unlike setAttribute, which accepts only strings.
   */
  fun setAnyAttribute(key: String, value: Any): Unit
  fun getAnyAttribute(key: String): Any?

  fun getAttribute(key: String): String?
  fun setAttribute(key: String, value: String): Unit
  fun removeAttribute(key: String): Unit
  fun hasAttribute(key: String): Boolean;

  fun remove(): Unit
  fun blur(): Unit
  fun focus(): Unit
  /** children 操作 */
  val nextSibling: UniElement?
  val previousSibling: UniElement?
  val firstChild: UniElement?
  val lastChild: UniElement?
  val firstElementChild: UniElement?
  val lastElementChild: UniElement?
  val nextElementSibling: UniElement?
  val previousElementSibling: UniElement?
  var parentElement: UniElement?


  fun appendChild(aChild: UniElement): Unit
  /**
   * @param {UniElement|null} refChild - 可为 null
   */
  fun insertBefore(newChild: UniElement, refChild: UniElement? = null): UniElement
  fun removeChild(child: UniElement): UniElement
  /** 查找操作 */
  fun querySelector(selector: String): UniElement?
  fun querySelectorAll(selector: String): UTSArray<UniElement>;
  /**
   * style属性操作
   */
  val style: CSSStyleDeclaration
  fun setStyleDisplay(value: Int): Unit;

  /**
   * Takes a whole map keyed by int style codes. The single-entry overloads below take an int code
   * or a string name and allow a null value.
   */
  fun updateStyle(style: Map<Int, Any>): Unit;
  fun updateStyle(key: Int, value: Any?): Unit;
  fun updateStyle(key: String, value: Any?): Unit;
  fun getStyleString(key: Int): String?;
  fun getStyleString(key: String): String?;
  /**
   * Returns a promise of DOMRect. The options argument defaults to null.
   */
  fun getBoundingClientRectAsync(clientRectObject: GetBoundingClientRectAsyncOptions? = null): UTSPromise<DOMRect>;
  val boundingClientRect: DOMRect
  fun closestVerticalScrollElement(): UniScrollViewElement?
  fun scrollBy(x: Number, y: Number): Unit

  fun scrollTo(x: Number, y: Number, duration: Number) : Unit
  fun scrollTo(x: Number, y: Number) : Unit

  fun setCustomTagName(name: String)
  var nativeView: UniNativeBaseView?

  fun animate(keyframes: Any, options: Any): UniAnimation

  /**
   * Generic over the expected View subclass. The caller chooses T, and the result is nullable.
   */
  fun <T : View> getAndroidView(): T?;

  val androidActivity: Activity;

  val attributes: Map<String,Any>
  fun display(value: Int): Unit
  
  fun requestFullscreen(options: RequestFullscreenOptions? = null): Unit;

  fun dispatchEvent(value: UniEvent);

  /**
   * Each transition setter has a single-value overload and a UTSArray overload, while the matching
   * getters below are typed as arrays.
   */
  fun setStyleTransitionProperty(value: Int): Unit;

  var uniNativeLayout: UniNativeLayout

  fun setStyleTransitionProperty(value: UTSArray<Int>): Unit;

  fun setStyleTransitionDuration(value: Number): Unit;

  fun setStyleTransitionDuration(value: UTSArray<Number>): Unit;

  fun setStyleTransitionDelay(value: Number): Unit;

  fun setStyleTransitionDelay(value: UTSArray<Number>): Unit;

  /**
   * Takes values built by the UniCSSTransitionTimingFunction factories, for example Ease() for
   * type 0 or CubicBezier(0.25, 0.1, 0.25, 1) for type 5.
   */
  fun setStyleTransitionTimingFunction(value: UniCSSTransitionTimingFunction): Unit;

  fun setStyleTransitionTimingFunction(value: UTSArray<UniCSSTransitionTimingFunction>): Unit;

  /**
   * Sets duration, delay, property and timing function together through UniCSSTransition entries.
   */
  fun setStyleTransition(value: UniCSSTransition): Unit;

  fun setStyleTransition(value: UTSArray<UniCSSTransition>): Unit;

   val styleTransitionProperty: UTSArray<Int>

  val styleTransitionDuration: UTSArray<Number>

  val styleTransitionDelay: UTSArray<Number>

  val styleTransitionTimingFunction: UTSArray<UniCSSTransitionTimingFunction>

  val styleTransition: UTSArray<UniCSSTransition>

  fun preventParentInterception(prevent: Boolean)

  fun takeSnapshot(
    options: TakeSnapshotOptions
  ): Unit;

  var tagName: String

  fun dispatchEvent(type: String, value: UniEvent);

  /**
   * The callback receives CallbackInfo and a possibly null event of type T. Keep the returned
   * wrapper, because removeEventListener takes the wrapper, not the callback.
   */
  fun <T: UniEvent, R: (CallbackInfo, T?) -> Unit> addEventListener(type: String, callback: R): UniCallbackWrapper;

  fun removeEventListener(type: String, wrapper: UniCallbackWrapper);

  fun destroy(): Unit
  // 背景色
  fun backgroundColor(value: Int?): Unit;
  fun backgroundImage(value: UniNativeLinearGradient?): Unit;
  fun backgroundClip(value: Int): Unit;
  /**
   * Takes an int code. UniCSSVisibilityType defines 0 as visible and 1 as hidden.
   */
  fun visibility(value: Int): Unit;
  fun getDrawableContext(): DrawableContext;

  val ext: Map<String, Any>

}
