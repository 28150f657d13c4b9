/*
 * Font-face load error whose subject defaults to "uni-loadFontFace"; the code and message must be
 * supplied.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniapp.UniError

public data class NativeLoadFontFaceFail(
	override var errSubject:String= "uni-loadFontFace",
	override var errCode:Number,
	override var errMsg:String,
):UniError(errSubject,errCode,errMsg) {}
