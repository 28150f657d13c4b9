/*
 * A custom event whose detail is a UniNativeViewInitEventDetail, as dispatched by the native-view
 * element.
 */
package io.dcloud.uniappxv.runtime

class UniNativeViewInitEvent(
    type: String,
    override var detail: UniNativeViewInitEventDetail
) : UniCustomEvent<UniNativeViewInitEventDetail>(
    type = type,
    detail = detail
)
