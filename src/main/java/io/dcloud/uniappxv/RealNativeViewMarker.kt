package io.dcloud.uniappxv

/** Marks a native view that is a real Android view in the hierarchy (not drawn into its parent). */
interface RealNativeViewMarker
