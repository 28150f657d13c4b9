package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.shareddata.UniSharedDataPage

/**
 * Per-item shared data for the "g" list of the image preview page. Its rows bind no value: the
 * list renders one plain view per item and keys none, so every key is ignored.
 */
class UniPreviewImagePageSharedData_VFor1 : UniSharedData {
    constructor(scope: UniSharedDataPage) : super(scope)
    override val _filename: String
        get() = "uni_modules/uni-previewImage/pages/previewImage/previewImage.uvue"
}
