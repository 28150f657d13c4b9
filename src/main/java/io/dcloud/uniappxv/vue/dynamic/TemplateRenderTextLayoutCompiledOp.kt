/*
 * One compiled text layout op, an int code with object, int and float operands that default to
 * null or zero.
 */
package io.dcloud.uniappxv.vue.dynamic

internal class TemplateRenderTextLayoutCompiledOp(
    val code: Int,
    val objectValue: Any? = null,
    val intValue: Int = 0,
    val floatValue: Float = 0f
)
