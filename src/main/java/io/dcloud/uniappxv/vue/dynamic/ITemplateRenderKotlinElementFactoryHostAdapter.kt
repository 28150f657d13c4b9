/*
 * Every factory method returns an opaque host node typed as Any. The kotlin-element factory
 * executor stores each node in its slot array and later links parent and child through
 * appendChild.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Creates kotlin-element nodes and links them.
 */
interface ITemplateRenderKotlinElementFactoryHostAdapter {
    fun createTextNode(): Any

    fun createComment(): Any

    /**
     * flatten is the result of isValidFlattenId for the op's flatten id.
     */
    fun createViewElement(flatten: Boolean): Any

    fun createTextElement(flatten: Boolean): Any

    fun createRichTextNativeElement(): Any

    fun createImageElement(flatten: Boolean): Any

    fun createScrollViewElement(): Any

    fun createNativeViewElement(): Any

    fun createNestedScrollHeaderElement(): Any

    fun createNestedScrollBodyElement(): Any

    fun createCustomNativeElement(tagName: String, flatten: Boolean): Any

    fun appendChild(parent: Any?, child: Any?)
}
