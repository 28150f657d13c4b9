/*
 * Holds an integer op and three integer fields, and is compared and copied by value.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderInstruction(
    val op: Int,
    val a: Int,
    val b: Int,
    val c: Int,
)
