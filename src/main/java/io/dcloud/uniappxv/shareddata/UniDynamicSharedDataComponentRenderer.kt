/*
 * Gives the integer code stored in the options' renderer field.
 */
package io.dcloud.uniappxv.shareddata

enum class UniDynamicSharedDataComponentRenderer(val value: Int) {
    Component(0),
    Page(1),
}
