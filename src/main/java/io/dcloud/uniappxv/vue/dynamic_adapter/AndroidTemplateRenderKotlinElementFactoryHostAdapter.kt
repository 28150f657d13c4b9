/*
 * Builds the kotlin-element node tree for dynamic template rendering. Each create method hands the
 * request straight to the owner context's page and returns the node untyped as Any, so the dynamic
 * layer never depends on element classes. appendChild then links the created nodes, and it treats
 * a text child differently from an element child.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.vue.dynamic.ITemplateRenderKotlinElementFactoryHostAdapter
import v2.DiagnosticLog

internal class AndroidTemplateRenderKotlinElementFactoryHostAdapter(
    owner: TemplateRenderOwnerContext
) : BaseTemplateRenderFactoryHostAdapter(owner), ITemplateRenderKotlinElementFactoryHostAdapter {
    /**
     * The text node and the comment are both created with empty content.
     */
    override fun createTextNode(): Any {
        return owner.page.createTextNode("")
    }

    override fun createComment(): Any {
        return owner.page.createComment("")
    }

    /**
     * The flatten flag is passed through unchanged; the page decides what it means for each
     * element kind.
     */
    override fun createViewElement(flatten: Boolean): Any {
        return owner.page.createViewElement(flatten)
    }

    override fun createTextElement(flatten: Boolean): Any {
        return owner.page.createTextElement(flatten)
    }

    override fun createRichTextNativeElement(): Any {
        return owner.page.createRichTextNativeElement()
    }

    override fun createImageElement(flatten: Boolean): Any {
        return owner.page.createImageElement(flatten)
    }

    override fun createScrollViewElement(): Any {
        return owner.page.createScrollViewElement()
    }

    override fun createNativeViewElement(): Any {
        return owner.page.createNativeViewElement()
    }

    override fun createNestedScrollHeaderElement(): Any {
        return owner.page.createNestedScrollHeaderElement()
    }

    override fun createNestedScrollBodyElement(): Any {
        return owner.page.createNestedScrollBodyElement()
    }

    /**
     * Custom tags get the same flatten pass-through, keyed by the given tag name.
     */
    override fun createCustomNativeElement(tagName: String, flatten: Boolean): Any {
        return owner.page.createCustomNativeElement(tagName, flatten)
    }

    /**
     * The parent must resolve through requireElementNode. A null child is ignored. A String child
     * goes to setText only when the parent is a UniTextElement and is dropped silently for any
     * other parent. A UniElement is appended. Any other child type only logs a warning, so the
     * tree is left unchanged.
     */
    override fun appendChild(parent: Any?, child: Any?) {
        val parentElement = requireElementNode(parent)
        when (child) {
            null -> Unit
            is String -> when (parentElement) {
                is UniTextElement -> parentElement.setText(child)
                else -> Unit
            }
            is UniElement -> parentElement.appendChild(child)
            else -> DiagnosticLog.warn("Dynamic render data adapter expected a kotlin-element child.")
        }
    }
}
