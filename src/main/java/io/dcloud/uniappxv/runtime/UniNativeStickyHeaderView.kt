package io.dcloud.uniappxv.runtime

/**
 * The native view of a sticky header.
 */
interface UniNativeStickyHeaderView : UniNativeBaseView
