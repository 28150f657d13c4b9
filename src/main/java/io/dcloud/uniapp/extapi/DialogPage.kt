/*
 * Exposes the native dialog page open and close functions as function-reference values.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.js_invoke.nativeCloseDialogPage as jsNativeCloseDialogPage
import io.dcloud.uniappxv.js_invoke.nativeOpenDialogPage as jsNativeOpenDialogPage

val nativeOpenDialogPage = ::jsNativeOpenDialogPage

val nativeCloseDialogPage = ::jsNativeCloseDialogPage
