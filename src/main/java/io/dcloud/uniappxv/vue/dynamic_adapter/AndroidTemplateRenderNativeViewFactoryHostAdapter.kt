/*
 * Supplies the Android host side of native-view templates. The factory adapter creates every view
 * on the page of one owner context, which the helper adapter shares, so all nodes of one shared
 * data land on the same page. The property adapter keeps no state: it casts the opaque node to the
 * native view type that owns the property and forwards the value.
 * createTemplateRenderNativeViewHostBindings resolves the owner once and puts the helper, factory,
 * property and style adapters together with a native-view field tracker.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniNativeTextView
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewFactoryHostAdapter
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewHostBindings
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderNativeViewPropertyHostAdapter
import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData
import io.dcloud.uniappxv.vue.dynamic.TemplateRenderNativeViewHostBindings

/**
 * Creates the page's native views for a native-view template; each view is handed back as an
 * opaque node.
 */
internal class AndroidTemplateRenderNativeViewFactoryHostAdapter(
    owner: TemplateRenderOwnerContext
) : BaseTemplateRenderFactoryHostAdapter(owner), ITemplateRenderNativeViewFactoryHostAdapter {
    /**
     * The flatten flag is passed to the page as given; the text and image factories below do the
     * same.
     */
    override fun createNativeView(flatten: Boolean): Any = owner.page.createNativeView(flatten)

    override fun createNativeTextView(flatten: Boolean): Any = owner.page.createNativeTextView(flatten)

    override fun createNativeImageView(flatten: Boolean): Any = owner.page.createNativeImageView(flatten)

    /**
     * The two arguments are packed into a UniNativeScrollViewOptions when the view is created. The
     * direction and refresherEnabled setters below can change them later.
     */
    override fun createNativeScrollView(direction: Int, refresherEnabled: Boolean): Any =
        owner.page.createNativeScrollView(UniNativeScrollViewOptions(direction, refresherEnabled))

    override fun createNativeCustomView(): Any = owner.page.createNativeCustomView()

    /**
     * The page has no native nested-scroll views of its own: the header and body are the native
     * views of the nested-scroll elements.
     */
    override fun createNativeNestedScrollHeaderView(): Any? = owner.page.createNestedScrollHeaderElement().nativeView

    /**
     * The body element is created as a side effect, and only its native view is returned.
     */
    override fun createNativeNestedScrollBodyView(): Any? = owner.page.createNestedScrollBodyElement().nativeView

    override fun createNativeRichTextNativeView(): Any = owner.page.createNativeRichTextNativeView()

    /**
     * The count is forwarded unchanged; the page decides what it means.
     */
    override fun increaseNativeViewCounter(count: Int) {
        owner.page.increaseNativeViewCounter(count)
    }
}

/**
 * Native-view property setters by setter id: each goes to the view type that has the property;
 * a view of another type is an error of the template.
 */
internal class AndroidTemplateRenderNativeViewPropertyHostAdapter : ITemplateRenderNativeViewPropertyHostAdapter {
    /**
     * These casts are unchecked: a node of another type, or null, throws instead of being skipped.
     */
    private fun scroll(node: Any?): UniNativeScrollView = node as UniNativeScrollView
    private fun image(node: Any?): UniNativeImageView = node as UniNativeImageView
    private fun richText(node: Any?): UniNativeRichTextNativeView = node as UniNativeRichTextNativeView

    override fun androidOverScroll(node: Any?, value: Boolean) { scroll(node).androidOverScroll(value) }
    override fun associativeContainer(node: Any?, value: Int) { scroll(node).associativeContainer(value) }
    override fun bounces(node: Any?, value: Boolean) { scroll(node).bounces(value) }
    override fun direction(node: Any?, value: Int) { scroll(node).direction(value) }
    override fun fadeShow(node: Any?, value: Boolean) { image(node).fadeShow(value) }
    override fun html(node: Any?, value: String) { richText(node).html(value) }
    override fun lazyLoad(node: Any?, value: Boolean) { image(node).lazyLoad(value) }
    override fun lowerThreshold(node: Any?, value: Float) { scroll(node).lowerThreshold(value) }
    override fun mode(node: Any?, value: Int) { image(node).mode(value) }
    override fun refresherBackground(node: Any?, value: Int) { scroll(node).refresherBackground(value) }
    override fun refresherDefaultStyle(node: Any?, value: Int) { scroll(node).refresherDefaultStyle(value) }
    override fun refresherEnabled(node: Any?, value: Boolean) { scroll(node).refresherEnabled(value) }
    override fun refresherMaxDragDistance(node: Any?, value: Float) { scroll(node).refresherMaxDragDistance(value) }
    override fun refresherThreshold(node: Any?, value: Float) { scroll(node).refresherThreshold(value) }
    override fun refresherTriggered(node: Any?, value: Boolean) { scroll(node).refresherTriggered(value) }
    override fun scrollIntoView(node: Any?, value: String) { scroll(node).scrollIntoView(value) }
    override fun scrollLeft(node: Any?, value: Float) { scroll(node).scrollLeft(value) }
    override fun scrollTop(node: Any?, value: Float) { scroll(node).scrollTop(value) }
    override fun scrollWithAnimation(node: Any?, value: Boolean) { scroll(node).scrollWithAnimation(value) }
    override fun showScrollbar(node: Any?, value: Boolean) { scroll(node).showScrollbar(value) }
    /**
     * slot applies to every native view, so it casts only to the common base type.
     */
    override fun slot(node: Any?, value: Int) { (node as UniNativeBaseView).slot(value) }
    override fun src(node: Any?, value: String) { image(node).src(value) }
    override fun type(node: Any?, value: Int) { scroll(node).type(value) }
    override fun upperThreshold(node: Any?, value: Float) { scroll(node).upperThreshold(value) }

    /**
     * Both text views and rich text take user-select.
     */
    override fun userSelect(node: Any?, value: Boolean) {
        // The text view check comes first; any other node must be rich text, or the cast throws.
        if (node is UniNativeTextView) node.userSelect(value) else richText(node).userSelect(value)
    }

    override fun selectionBackgroundColor(node: Any?, value: Int) { richText(node).selectionBackgroundColor(value) }
    override fun selectionHandleColor(node: Any?, value: Int) { richText(node).selectionHandleColor(value) }
    override fun androidScrollbarDraggable(node: Any?, value: Boolean) { scroll(node).androidScrollbarDraggable(value) }
    /**
     * A null color is forwarded as is, not replaced.
     */
    override fun androidRefresherColor(node: Any?, value: Int?) { scroll(node).androidRefresherColor(value) }
    override fun disableSplitScreenRender(node: Any?, value: Boolean) { richText(node).disableSplitScreenRender(value) }
}

/**
 * One owner context is resolved here and handed to both the helper and the factory adapter.
 */
fun createTemplateRenderNativeViewHostBindings(sharedData: IUniDynamicSharedData): ITemplateRenderNativeViewHostBindings {
    // ownerOfDynamicSharedData casts to UniSharedData and requires a non-null scope, so it throws
    // for other shared data.
    val owner = ownerOfDynamicSharedData(sharedData)
    return TemplateRenderNativeViewHostBindings(
        AndroidTemplateRenderNativeViewHelperHostAdapter(owner),
        AndroidTemplateRenderNativeViewFactoryHostAdapter(owner),
        AndroidTemplateRenderNativeViewPropertyHostAdapter(),
        AndroidTemplateRenderNativeViewStyleHostAdapter(),
        TemplateRenderSharedDataFieldTracker(true),
    )
}
