package io.dcloud.uniappxv.runtime

import io.dcloud.uniapp.UniError

/**
 * A failed requestFullscreen or exitFullscreen (codes 106600-106604).
 */
class FullscreenError(errCode: Number, errMsg: String) : UniError("uni-fullscreen", errCode, errMsg)
