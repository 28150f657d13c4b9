package io.dcloud.uniappxv.runtime

/**
 * A native view whose Android view the app supplies.
 */
interface UniNativeCustomView : UniNativeBaseView
