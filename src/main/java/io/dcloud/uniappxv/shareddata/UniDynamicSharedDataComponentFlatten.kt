/*
 * Gives the integer code stored in the options' flatten field.
 */
package io.dcloud.uniappxv.shareddata

enum class UniDynamicSharedDataComponentFlatten(val value: Int) {
    None(0),
    True(1),
    False(2),
}
