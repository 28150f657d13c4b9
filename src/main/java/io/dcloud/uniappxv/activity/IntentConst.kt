package io.dcloud.uniappxv.activity

/**
 * Intent and saved-state keys of the page activities.
 */
object IntentConst {
    const val APPID_INT = "appid_int"
    const val PAGE_ID = "page_id"
    const val PAGE_HAS_SAVED_INSTANCE_STATE = "page_has_saved_instance_state"
}
