package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage

/**
 * Per-item shared data for the "f" list of the scan code page. Its rows bind no value: each item
 * is a view with one child and no key, so every key is ignored.
 */
class UniScanCodePageSharedData_VFor0 : UniSharedData {
    constructor(scope: UniSharedDataPage) : super(scope)
    override val _filename: String
        get() = "uni_modules/uni-scanCode/pages/scanCode/scanCode.uvue"
}
