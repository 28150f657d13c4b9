/*
 * Holds one no-argument callback; equality compares the function object.
 */
package io.dcloud.uniappxv

data class WaitNativeRenderCallback(val callback: () -> Unit) {
}
