/*
 * Declares the general activity hooks, from back press and user interaction to menus, permissions,
 * titles and theme resources, as default methods with empty bodies. An implementer overrides only
 * the hooks it needs, and the rest do nothing. Each hook gets the shared UniActivityParams first,
 * then the same arguments Android passes to the matching Activity method.
 */
package io.dcloud.uniappxv.runtime

import android.app.Activity
import android.app.assist.AssistContent
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import io.dcloud.uts.IUniActivityCallback

/**
 * Hooks of a page activity, registered through UTSAndroid.registerActivityCallback. Each hook is
 * replayed twice: the ...Before method runs before the activity's own handling, the plain one
 * after it. A callback may set params.returnResult to give the hook's result; in the Before phase
 * that skips the activity's own handling.
 */
interface UniActivityCallback : IUniActivityCallback {
    fun onUserLeaveHintBefore(params: UniActivityParams) {}
    fun onUserLeaveHint(params: UniActivityParams) {}
    /**
     * A callback can intercept the back key in this Before phase, since setting a result skips the
     * activity's own back handling.
     */
    fun onBackPressedBefore(params: UniActivityParams) {}
    fun onBackPressed(params: UniActivityParams) {}
    fun onUserInteractionBefore(params: UniActivityParams) {}
    fun onUserInteraction(params: UniActivityParams) {}
    /**
     * outState is the Bundle Android keeps for the activity, so values put into it come back later
     * as savedInstanceState on re-creation.
     */
    fun onSaveInstanceStateBefore(params: UniActivityParams, outState: Bundle) {}
    fun onSaveInstanceState(params: UniActivityParams, outState: Bundle) {}
    fun onProvideAssistContentBefore(params: UniActivityParams, outContent: AssistContent) {}
    fun onProvideAssistContent(params: UniActivityParams, outContent: AssistContent) {}
    fun onAttachFragmentBefore(params: UniActivityParams, fragment: Fragment) {}
    fun onAttachFragment(params: UniActivityParams, fragment: Fragment) {}
    fun onNewIntentBefore(params: UniActivityParams, intent: Intent) {}
    fun onNewIntent(params: UniActivityParams, intent: Intent) {}
    fun onCreateOptionsMenuBefore(params: UniActivityParams, menu: Menu) {}
    fun onCreateOptionsMenu(params: UniActivityParams, menu: Menu) {}
    fun onPrepareOptionsMenuBefore(params: UniActivityParams, menu: Menu) {}
    fun onPrepareOptionsMenu(params: UniActivityParams, menu: Menu) {}
    /**
     * grantResults pairs with permissions by index, so grantResults[i] is the result for
     * permissions[i], and requestCode is the one given when the permissions were requested.
     */
    fun onRequestPermissionsResultBefore(params: UniActivityParams, requestCode: Int, permissions: List<String>, grantResults: IntArray) {}
    fun onRequestPermissionsResult(params: UniActivityParams, requestCode: Int, permissions: List<String>, grantResults: IntArray) {}
    fun onTitleChangedBefore(params: UniActivityParams, title: CharSequence?, color: Int) {}
    fun onTitleChanged(params: UniActivityParams, title: CharSequence?, color: Int) {}
    fun onChildTitleChangedBefore(params: UniActivityParams, childActivity: Activity, title: CharSequence?) {}
    fun onChildTitleChanged(params: UniActivityParams, childActivity: Activity, title: CharSequence?) {}
    /**
     * first is true the first time this theme resource is applied.
     */
    fun onApplyThemeResourceBefore(params: UniActivityParams, theme: Resources.Theme, resid: Int, first: Boolean) {}
    fun onApplyThemeResource(params: UniActivityParams, theme: Resources.Theme, resid: Int, first: Boolean) {}
    /**
     * Unlike the other hooks here, this one has no Before counterpart.
     */
    fun onActivityResult(params: UniActivityParams, requestCode: Int, resultCode: Int, data: Intent?) {}
}
