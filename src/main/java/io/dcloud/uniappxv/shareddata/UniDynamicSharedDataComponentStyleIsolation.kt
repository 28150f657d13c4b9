/*
 * Gives the integer code stored in the options' styleIsolation field.
 */
package io.dcloud.uniappxv.shareddata

enum class UniDynamicSharedDataComponentStyleIsolation(val value: Int) {
    Isolated(0),
    App(1),
    AppAndPage(2),
}
