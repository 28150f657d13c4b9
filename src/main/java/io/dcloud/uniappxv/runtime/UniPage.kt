/*
 * Declares what a page offers the runtime: identity, route and size, factories for elements and
 * native views, and registries that map string and numeric ids to elements, native views and text
 * layouts. It also covers dialog pages, fullscreen, layout and render control, and page, touch,
 * render and layout listeners. Only $getSystemDialogPages has a body, so every other member must
 * come from an implementing class. The touch, render and layout on-methods return a Number that
 * the matching off-method takes to remove that listener.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import io.dcloud.uniappxv.vue.vapor.UniText
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper
import io.dcloud.uts.log.LogSelfV2

interface UniPage : LogSelfV2 {
    val appId: Int
    var route: String
    var statusBarHeight: Number
    var tabBarBackgroundColor: Int
    /**
     * Page style is exchanged as a UTS JSON object, read here and written with setPageStyle.
     */
    fun getPageStyle(): UTSJSONObject
    fun setPageStyle(style: UTSJSONObject)
    var width: Number
    var height: Number
    val pageId: Int
    val type: Int
    var _options: Any?
    var _vm: Any?
    val __nativeValue: String
    val pageUrl: String
    val parentPage: UniPage?
    val pageBody: UniPageBody
    val bodyElement: UniBodyElement
    val HTMLElement: Any?
    val safeAreaInsets: UniSafeAreaInsets
    val androidActivity: Activity?
    fun getAndroidView(): Any?

    var isRecycling: Boolean

    val IOSView: Any?
    val contentView: ViewGroup
    fun createNativeScrollView(options: UniNativeScrollViewOptions): UniNativeScrollView
    /**
     * flatten defaults to false here, as in createTextElement and createViewElement, while
     * createNativeView(flatten) has no default.
     */
    fun createImageElement(flatten: Boolean = false): UniImageElement
    fun createRichTextNativeElement(): UniRichTextNativeElement
    fun createScrollViewElement(): UniScrollViewElement
    fun createTextElement(flatten: Boolean = false): UniTextElement
    fun createNativeView(flatten: Boolean): UniNativeView
    val fontsMap: MutableMap<String, Typeface?>
    fun defineStyleVariable(camelName: String, value: String)
    fun createStickyHeaderElement(): UniStickyHeaderElement
    fun createStickySectionElement(): UniStickySectionElement
    fun createNestedScrollBodyElement(): UniNestedScrollBodyElement
    fun createNestedScrollHeaderElement(): UniNestedScrollHeaderElement
    fun createCustomNativeElement(name: String, flatten: Boolean): UniElement
    fun findNativeView(nativeViewId: Int): UniNativeBaseView?
    fun destroyNativeViewForElement(nativeViewId: Int, nativeView: UniNativeBaseView): Boolean
    fun createNativeStickyHeaderView(): UniNativeStickyHeaderView
    fun createNativeImageView(flatten: Boolean): UniNativeImageView
    /**
     * Overload without flatten; createNativeImageView and createNativeTextView likewise come with
     * and without a flatten argument.
     */
    fun createNativeView(): UniNativeView
    fun createNativeCustomView(): UniNativeCustomView
    fun createNativeViewElement(): UniNativeViewElement

    // 文本元素创建方法
    fun createNativeTextView(flatten: Boolean): UniNativeTextView
    fun createNativeTextView(): UniNativeTextView
    fun createViewElement(flatten: Boolean = false): UniViewElement
    fun createNativeImageView(): UniNativeImageView

    /**
     * Exposed read-only; the matching increase methods take the amount as a Number.
     */
    val nativeViewCounterId: Int
    fun increaseNativeViewCounter(size: Number)

    /**
     * Dialog pages are added and removed one at a time and read back as a UTSArray through
     * dialogPages.
     */
    fun setDialogPage(dialogPage: UniDialogPage)
    fun removeDialogPage(dialogPage: UniDialogPage)
    val dialogPages: UTSArray<UniDialogPage>

    /**
     * The default body returns a fresh empty array, so an implementation that does not override it
     * reports no system dialog pages.
     */
    fun `$getSystemDialogPages`(): UTSArray<UniDialogPage> {
        return UTSArray()
    }

    val fullscreenElement: UniElement?

    fun exitFullscreen(options: ExitFullscreenOptions? = null)
    fun calculateLayout(callback: LayoutCallback? = null)
    fun close(options: Map<String, Any?>?, callback: (() -> Unit)? = null)

    val elementCounterId: Int;
    val textLayoutCounterId: Int
    fun increaseTextLayoutCounter(size: Number)
    /**
     * Elements registered by string id are looked up with getElementById and removed with
     * unregisterElementId, while numeric ids go through findElementByElementId and getNodeById.
     */
    fun registerElementId(elementId: String, element: UniElement)
    fun unregisterElementId(elementId: String)
    fun getElementById(elementId: String): UniElement?
    fun findElementByElementId(id: Int): UniElement?
    fun markElementDirty(nodeId: Int)
    fun applyPendingBindings();
    fun getNodeById(nodeId: Number): UniElement?
    fun querySelector(selector: String): UniElement?
    fun querySelectorAll(selector: String): UTSArray<UniElement>
    fun createTextNode(data: String = ""): UniText
    fun createComment(data: String): UniCommentElement

    /**
     * measureNodeId is optional; a created layout can be flagged with markLayoutPending, unflagged
     * with clearPendingLayout and found again by its Int id through getTextLayoutById.
     */
    fun createTextLayout(measureNodeId: Int? = null): UniTextLayout
    fun markLayoutPending(layout: UniTextLayout)
    fun clearPendingLayout(layout: UniTextLayout)
    fun getTextLayoutById(layoutId: Int): UniTextLayout?

    fun createNativeRichTextNativeView(): UniNativeRichTextNativeView

    fun addOnDestroyListener(listener: () -> Unit)
    /**
     * Returns a wrapper that removeEventListener takes to detach this listener, unlike the Number
     * ids used by the touch, render and layout listeners.
     */
    fun addPageEventListener(type: String, listener: (event: UniPageEvent) -> Unit): UniCallbackWrapper
    fun dispatchPageEvent(evt: UniPageEvent)
    fun startRender()
    fun removeEventListener(callbackWrapper: UniCallbackWrapper)
    /**
     * Integer page kinds, named for the Int type property.
     */
    object Type {
        const val DEFAULT = 1;
        const val DIALOG = 2;
        const val TAB_BAR = 3;
    }

    // Touch事件监听方法
    fun onTouchStart(listener: (UniTouchEvent) -> Unit): Number

    // Touch事件监听方法
    fun onTouchEnd(listener: (UniTouchEvent) -> Unit): Number

    // Render事件监听方法
    fun onRenderChange(listener: (UniPagePerformanceRenderTiming) -> Unit): Number

    // Render事件监听方法
    fun offRenderChange(id: Number);

    // Touch事件监听方法
    fun offTouchStart(id: Number);

    // Touch事件监听方法
    fun offTouchEnd(id: Number);

    // Layout事件监听方法
    fun onLayoutChange(listener: (UniPagePerformanceTiming) -> Unit): Number

    // Layout事件监听方法
    fun offLayoutChange(id: Number);


    /**
     * showActivity defaults to false, and options and callback are optional.
     */
    fun show(showActivity: Boolean = false, options: Map<String, Any?>? = null, callback: (() -> Unit)? = null)

    // 等待原生渲染完成
    fun waitNativeRender(callback: () -> Unit);

    fun loadFontFace(options: NativeLoadFontFaceOptions)

    fun viewToTempFilePath(options: ViewToTempFilePathOptions)

    fun takeSnapshot(options: TakeSnapshotOptions)
}
