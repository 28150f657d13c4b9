/*
 * Binds a UTSJSONObject to one of thirty registered callback routines and exposes the pair as a
 * one-argument function. The constructor captures the JSON object and an integer selector. Each
 * invoke call passes that same JSON object first and the incoming argument second to the routine
 * the selector names, on the Companion of a UniUTSMethodRegister class in the network, prompt,
 * permission, secure-network, share, preview-image or privacy package, and returns its result.
 */
package uts.sdk.modules.DCloudUniNetwork;

import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniPreviewImage.ClosePreviewImageSuccess;
import uts.sdk.modules.DCloudUniPreviewImage.IPreviewImageError;
import uts.sdk.modules.DCloudUniPreviewImage.LongPressActionsSuccessResult;
import uts.sdk.modules.DCloudUniPreviewImage.PreviewImageSuccess;
import uts.sdk.modules.DCloudUniPrivacy.GetPrivacySettingSuccessResult;
import uts.sdk.modules.DCloudUniPrompt.IPromptError;
import uts.sdk.modules.DCloudUniPrompt.ShowToastSuccess;
import uts.sdk.modules.DCloudUniRequestSystemPermission.RequestSystemPermissionFail;
import uts.sdk.modules.DCloudUniRequestSystemPermission.RequestSystemPermissionSuccess;
import uts.sdk.modules.DCloudUniSecureNetwork.SecureNetworkFail;
import uts.sdk.modules.DCloudUniShareWithSystem.IShareWithSystemFail;
import uts.sdk.modules.DCloudUniShareWithSystem.ShareWithSystemSuccess;

import kotlin.jvm.functions.Function1;

/**
 * As a raw Function1, invoke receives Object; the per-route cast is what enforces the argument
 * type, and a mismatch throws ClassCastException.
 */
public final class RegisterCallbackAdapter implements Function1 {
    // The selector given at construction picks which registered callback receives the JSON options and the argument.
    @Override
    public final Object invoke(Object arg) {
        // Only the argument is cast per call; json is not inspected here and is forwarded as is,
        // null included, to every route.
        switch (selector) {
            // Selector 0 stays in this package and, like 3, 6, 19, 22, 27 and the default, passes
            // arg uncast, so those routes accept a value of any type.
            case 0: return UniUTSMethodRegister.Companion.invokeNetworkCallback(json, arg);
            case 1: return uts.sdk.modules.DCloudUniPrompt.UniUTSMethodRegister.Companion.invokeShowToastSuccess(json, (ShowToastSuccess) arg);
            case 2: return uts.sdk.modules.DCloudUniPrompt.UniUTSMethodRegister.Companion.invokePromptError(json, (IPromptError) arg);
            case 3: return uts.sdk.modules.DCloudUniPrompt.UniUTSMethodRegister.Companion.invokePromptCallback(json, arg);
            case 4: return uts.sdk.modules.DCloudUniRequestSystemPermission.UniUTSMethodRegister.Companion.invokeRequestSystemPermissionSuccess(json, (RequestSystemPermissionSuccess) arg);
            case 5: return uts.sdk.modules.DCloudUniRequestSystemPermission.UniUTSMethodRegister.Companion.invokeRequestSystemPermissionFail(json, (RequestSystemPermissionFail) arg);
            case 6: return uts.sdk.modules.DCloudUniRequestSystemPermission.UniUTSMethodRegister.Companion.invokeRequestSystemPermissionCallback(json, arg);
            // Selectors 7 to 16 alternate success and fail for secure-network: odd numbers cast to
            // UTSJSONObject (7, 9, 15) or Boolean (11, 13), and even numbers cast to
            // SecureNetworkFail.
            case 7: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkObjectSuccess(json, (UTSJSONObject) arg);
            case 8: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkObjectFail(json, (SecureNetworkFail) arg);
            case 9: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkDataSuccess(json, (UTSJSONObject) arg);
            case 10: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkDataFail(json, (SecureNetworkFail) arg);
            case 11: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkFlagSuccess(json, (Boolean) arg);
            case 12: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkFlagFail(json, (SecureNetworkFail) arg);
            case 13: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkStateSuccess(json, (Boolean) arg);
            case 14: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkStateFail(json, (SecureNetworkFail) arg);
            case 15: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkResultSuccess(json, (UTSJSONObject) arg);
            case 16: return uts.sdk.modules.DCloudUniSecureNetwork.UniUTSMethodRegister.Companion.invokeSecureNetworkResultFail(json, (SecureNetworkFail) arg);
            case 17: return uts.sdk.modules.DCloudUniShareWithSystem.UniUTSMethodRegister.Companion.invokeShareWithSystemSuccess(json, (ShareWithSystemSuccess) arg);
            case 18: return uts.sdk.modules.DCloudUniShareWithSystem.UniUTSMethodRegister.Companion.invokeShareWithSystemFail(json, (IShareWithSystemFail) arg);
            case 19: return uts.sdk.modules.DCloudUniShareWithSystem.UniUTSMethodRegister.Companion.invokeShareWithSystemCallback(json, arg);
            // Selectors 20 to 27 serve preview-image; 21, 24 and 26 share the IPreviewImageError
            // cast, so one error type fits the fail routes of preview, close and long-press
            // actions.
            case 20: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokePreviewImageSuccess(json, (PreviewImageSuccess) arg);
            case 21: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokePreviewImageFail(json, (IPreviewImageError) arg);
            case 22: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokePreviewImageCallback(json, arg);
            case 23: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokeClosePreviewImageSuccess(json, (ClosePreviewImageSuccess) arg);
            case 24: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokeClosePreviewImageFail(json, (IPreviewImageError) arg);
            case 25: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokeLongPressActionsSuccess(json, (LongPressActionsSuccessResult) arg);
            case 26: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokeLongPressActionsFail(json, (IPreviewImageError) arg);
            case 27: return uts.sdk.modules.DCloudUniPreviewImage.UniUTSMethodRegister.Companion.invokeLongPressActionsCallback(json, arg);
            case 28: return uts.sdk.modules.DCloudUniPrivacy.UniUTSMethodRegister.Companion.invokeGetPrivacySettingSuccess(json, (GetPrivacySettingSuccessResult) arg);
            // The default catches 29 and every selector outside 0 to 28, negatives included, so a
            // mistaken number such as 35 silently reaches the privacy callback instead of failing.
            default: return uts.sdk.modules.DCloudUniPrivacy.UniUTSMethodRegister.Companion.invokeGetPrivacySettingCallback(json, arg);
        }
    }
    
    /**
     * Final and assigned once, so an instance keeps the same route for its whole life.
     */
    public final int selector;
    /**
     * Neither argument is validated: j may be null, and s may be any int, with out-of-range values
     * falling to the default route.
     */
    public RegisterCallbackAdapter(UTSJSONObject j, int s) {
        selector = s;
        json = j;
    }
    
    /**
     * Holds the very reference passed to the constructor rather than a copy, so every invoke on
     * this instance hands the same object to its route, and changes made through that reference
     * elsewhere are seen by later calls.
     */
    public final UTSJSONObject json;
}
