package io.dcloud.uniappxv.runtime

/**
 * A plain native view (a container).
 */
interface UniNativeView : UniNativeBaseView
