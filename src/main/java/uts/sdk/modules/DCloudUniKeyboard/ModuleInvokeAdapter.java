/*
 * Turns one integer selector into a call on a fixed module-level function, so one adapter class
 * can stand in for thirty different one-argument entry points across the keyboard, media, modal,
 * network, prompt, permission, share, IAP, SAF, preview-image and privacy packages. The
 * constructor stores the selector once. Each later invoke call switches on it, casts the incoming
 * Object to the parameter type that target expects, and returns whatever the target returns.
 */
package uts.sdk.modules.DCloudUniKeyboard;

import uts.sdk.modules.DCloudUniMedia.ChooseFileOptions;
import uts.sdk.modules.DCloudUniMedia.ChooseImageOptions;
import uts.sdk.modules.DCloudUniMedia.ChooseVideoOptions;
import uts.sdk.modules.DCloudUniMedia.CompressImageOptions;
import uts.sdk.modules.DCloudUniMedia.CompressVideoOptions;
import uts.sdk.modules.DCloudUniMedia.GetImageInfoOptions;
import uts.sdk.modules.DCloudUniMedia.GetVideoInfoOptions;
import uts.sdk.modules.DCloudUniMedia.SaveImageToPhotosAlbumOptions;
import uts.sdk.modules.DCloudUniMedia.SaveVideoToPhotosAlbumOptions;
import uts.sdk.modules.DCloudUniModal.HideModalOptions;
import uts.sdk.modules.DCloudUniModal.ShowModalOptions;
import uts.sdk.modules.DCloudUniNetwork.DownloadFileOptions;
import uts.sdk.modules.DCloudUniNetwork.UploadFileOptions;
import uts.sdk.modules.DCloudUniPreviewImage.ClosePreviewImageOptions;
import uts.sdk.modules.DCloudUniPreviewImage.PreviewImageOptions;
import uts.sdk.modules.DCloudUniPrivacy.GetPrivacySettingOptions;
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions;
import uts.sdk.modules.DCloudUniRequestSystemPermission.RequestSystemPermissionOptions;
import uts.sdk.modules.DCloudUniShareWithSystem.ShareWithSystemOptions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Because it implements the raw Function1 interface, invoke takes and returns plain Object, so
 * each target's argument type is checked only by the casts inside the switch.
 */
public final class ModuleInvokeAdapter implements Function1 {
    // The selector given at construction picks which module function this instance forwards to.
    @Override
    public final Object invoke(Object arg) {
        // If a cast does not match the runtime type of arg, it throws ClassCastException before
        // the target function is entered; a null arg passes any of these casts unchanged.
        switch (selector) {
            // Selectors 0 and 1 call the IndexKt of this same package, expecting a Function1 and a
            // Number respectively.
            case 0: return IndexKt.handleKeyboardCallback((Function1) arg);
            case 1: return IndexKt.handleKeyboardHeight((Number) arg);
            case 2: return uts.sdk.modules.DCloudUniMedia.IndexKt.runSaveVideoToPhotosAlbum((SaveVideoToPhotosAlbumOptions) arg);
            case 3: return uts.sdk.modules.DCloudUniMedia.IndexKt.runCompressVideo((CompressVideoOptions) arg);
            case 4: return uts.sdk.modules.DCloudUniMedia.IndexKt.runChooseImage((ChooseImageOptions) arg);
            case 5: return uts.sdk.modules.DCloudUniMedia.IndexKt.runChooseFile((ChooseFileOptions) arg);
            case 6: return uts.sdk.modules.DCloudUniMedia.IndexKt.runGetImageInfo((GetImageInfoOptions) arg);
            case 7: return uts.sdk.modules.DCloudUniMedia.IndexKt.runSaveImageToPhotosAlbum((SaveImageToPhotosAlbumOptions) arg);
            case 8: return uts.sdk.modules.DCloudUniMedia.IndexKt.runCompressImage((CompressImageOptions) arg);
            case 9: return uts.sdk.modules.DCloudUniMedia.IndexKt.runChooseVideo((ChooseVideoOptions) arg);
            case 10: return uts.sdk.modules.DCloudUniMedia.IndexKt.runGetVideoInfo((GetVideoInfoOptions) arg);
            case 11: return uts.sdk.modules.DCloudUniModal.IndexKt.runShowModal((ShowModalOptions) arg);
            case 12: return uts.sdk.modules.DCloudUniModal.IndexKt.runHideModal((HideModalOptions) arg);
            case 13: return uts.sdk.modules.DCloudUniNetwork.IndexKt.runUploadFile((UploadFileOptions) arg);
            case 14: return uts.sdk.modules.DCloudUniNetwork.IndexKt.runDownloadFile((DownloadFileOptions) arg);
            case 15: return uts.sdk.modules.DCloudUniPrompt.IndexKt.runShowToast((ShowToastOptions) arg);
            // Selector 16 is the only route here that forwards arg without a cast, so a value of
            // any type reaches the target.
            case 16: return uts.sdk.modules.DCloudUniPrompt.IndexKt.handlePromptArgument(arg);
            case 17: return uts.sdk.modules.DCloudUniRequestSystemPermission.IndexKt.runRequestSystemPermission((RequestSystemPermissionOptions) arg);
            case 18: return uts.sdk.modules.DCloudUniRequestSystemPermission.IndexKt.handlePermission((String) arg);
            case 19: return uts.sdk.modules.DCloudUniShareWithSystem.IndexKt.runShareWithSystem((ShareWithSystemOptions) arg);
            // Selectors 20, 21, 23 and 24 expect a three-argument Function3 callback object rather
            // than an options record; 22, 25 and 26 expect a String.
            case 20: return uts.sdk.modules.mindwayIap.IndexKt.startIapWithCallback((Function3) arg);
            case 21: return uts.sdk.modules.mindwayIap.IndexKt.queryIapWithCallback((Function3) arg);
            case 22: return uts.sdk.modules.mindwayIap.IndexKt.purchaseIapItem((String) arg);
            case 23: return uts.sdk.modules.mindwayIap.IndexKt.finishIapWithCallback((Function3) arg);
            case 24: return uts.sdk.modules.mindwaySaf.IndexKt.openSafWithCallback((Function3) arg);
            case 25: return uts.sdk.modules.mindwaySaf.IndexKt.handleSafPath((String) arg);
            case 26: return uts.sdk.modules.mindwaySaf.IndexKt.resolveSafPath((String) arg);
            case 27: return uts.sdk.modules.DCloudUniPreviewImage.IndexKt.runPreviewImage((PreviewImageOptions) arg);
            case 28: return uts.sdk.modules.DCloudUniPreviewImage.IndexKt.runClosePreviewImage((ClosePreviewImageOptions) arg);
            // The default covers 29 and every value outside 0 to 28, negatives included: new
            // ModuleInvokeAdapter(-1) and new ModuleInvokeAdapter(40) both end up here, and an arg
            // that is not a GetPrivacySettingOptions then fails the cast.
            default: return uts.sdk.modules.DCloudUniPrivacy.IndexKt.runGetPrivacySetting((GetPrivacySettingOptions) arg);
        }
    }
    
    /**
     * Final and set only in the constructor, so a given instance always routes to the same target.
     */
    public final int selector;
    /**
     * No range check is made on s, and the number-to-function mapping lives entirely in the switch
     * above, so renumbering cases changes what existing callers reach.
     */
    public ModuleInvokeAdapter(int s) {
        selector = s;
    }
}
