/*
 * A one-argument Kotlin function carrying a UTSJSONObject and an index, both fixed at
 * construction. invoke pairs that JSON object with the incoming result and passes both to one
 * register companion method. The targets span the file system, network type, system info, app
 * authorize setting, open document, payment, keyboard and media modules. Each branch casts the
 * result to the type its method takes, so a result of another type raises ClassCastException.
 * Branches whose method accepts a plain Object forward it without a cast. One instance supplies
 * the same JSON object on every call.
 */
package app.pelravo;

import io.dcloud.uniapp.UniError;

import uts.sdk.modules.DCloudUniFileSystemManager.FStatSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail;
import uts.sdk.modules.DCloudUniFileSystemManager.UniUTSMethodRegister;
import uts.sdk.modules.DCloudUniGetNetworkType.GetNetworkTypeSuccess;
import uts.sdk.modules.DCloudUniGetSystemInfo.GetSystemInfoResult;
import uts.sdk.modules.DCloudUniKeyboard.HideKeyboardFail;
import uts.sdk.modules.DCloudUniKeyboard.HideKeyboardSuccess;
import uts.sdk.modules.DCloudUniMedia.ChooseImageSuccess;
import uts.sdk.modules.DCloudUniMedia.ChooseVideoSuccess;
import uts.sdk.modules.DCloudUniMedia.CompressVideoSuccess;
import uts.sdk.modules.DCloudUniMedia.IMediaError;
import uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.OpenAppAuthorizeSettingComplete;
import uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.OpenAppAuthorizeSettingFail;
import uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.OpenAppAuthorizeSettingSuccess;
import uts.sdk.modules.DCloudUniOpenDocument.IOpenDocumentError;
import uts.sdk.modules.DCloudUniOpenDocument.OpenDocumentSuccess;
import uts.sdk.modules.DCloudUniPayment.IRequestPaymentFail;
import uts.sdk.modules.DCloudUniPayment.RequestPaymentSuccess;

// 按 index 把保存的 UTSJSONObject 和结果对象转给各模块 UniUTSMethodRegister.Companion 的对应方法。
public final class ResultCallbackDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Values 0–28 have their own branches. Any other value, negatives included, goes to the media
     * companion's o with a CompressVideoSuccess cast.
     */
    public final int index;
    /**
     * Held for the instance's lifetime and passed as the first argument in every branch.
     */
    public final io.dcloud.uts.UTSJSONObject json;
    public ResultCallbackDispatcher(io.dcloud.uts.UTSJSONObject json, int index) { super(); this.index = index; this.json = json; }

    @Override public final Object invoke(Object result) {
        switch (this.index) {
            // Cases 0–7 target the file system manager companion. Cases 0, 3 and 5 expect a
            // failure result, 2 and 7 a success result, and 1, 4 and 6 accept any object.
            case 0: return ((UniUTSMethodRegister.Companion) null).k0(this.json, (IFileSystemManagerFail) result);
            case 1: return ((UniUTSMethodRegister.Companion) null).a(this.json, result);
            case 2: return ((UniUTSMethodRegister.Companion) null).G(this.json, (FStatSuccessResult) result);
            case 3: return ((UniUTSMethodRegister.Companion) null).E(this.json, (IFileSystemManagerFail) result);
            case 4: return ((UniUTSMethodRegister.Companion) null).c(this.json, result);
            case 5: return ((UniUTSMethodRegister.Companion) null).U(this.json, (IFileSystemManagerFail) result);
            case 6: return ((UniUTSMethodRegister.Companion) null).b0(this.json, result);
            case 7: return ((UniUTSMethodRegister.Companion) null).Y(this.json, (FileManagerSuccessResult) result);
            // Cases 8–10 go to the network type companion in the order success result, UniError,
            // then untyped.
            case 8: return ((uts.sdk.modules.DCloudUniGetNetworkType.UniUTSMethodRegister.Companion) null).e(this.json, (GetNetworkTypeSuccess) result);
            case 9: return ((uts.sdk.modules.DCloudUniGetNetworkType.UniUTSMethodRegister.Companion) null).b(this.json, (UniError) result);
            case 10: return ((uts.sdk.modules.DCloudUniGetNetworkType.UniUTSMethodRegister.Companion) null).a(this.json, result);
            // Cases 11–13 go to the system info companion with the same success, UniError, untyped
            // order.
            case 11: return ((uts.sdk.modules.DCloudUniGetSystemInfo.UniUTSMethodRegister.Companion) null).b(this.json, (GetSystemInfoResult) result);
            case 12: return ((uts.sdk.modules.DCloudUniGetSystemInfo.UniUTSMethodRegister.Companion) null).a(this.json, (UniError) result);
            case 13: return ((uts.sdk.modules.DCloudUniGetSystemInfo.UniUTSMethodRegister.Companion) null).c(this.json, result);
            // Cases 14–16 cast to the three app authorize setting result types in turn: success,
            // fail, complete. None of them is left untyped.
            case 14: return ((uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.UniUTSMethodRegister.Companion) null).b(this.json, (OpenAppAuthorizeSettingSuccess) result);
            case 15: return ((uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.UniUTSMethodRegister.Companion) null).d(this.json, (OpenAppAuthorizeSettingFail) result);
            case 16: return ((uts.sdk.modules.DCloudUniOpenAppAuthorizeSetting.UniUTSMethodRegister.Companion) null).a(this.json, (OpenAppAuthorizeSettingComplete) result);
            // Cases 17–19 go to the open document companion: a success result, an error, then any
            // object.
            case 17: return ((uts.sdk.modules.DCloudUniOpenDocument.UniUTSMethodRegister.Companion) null).b(this.json, (OpenDocumentSuccess) result);
            case 18: return ((uts.sdk.modules.DCloudUniOpenDocument.UniUTSMethodRegister.Companion) null).a(this.json, (IOpenDocumentError) result);
            case 19: return ((uts.sdk.modules.DCloudUniOpenDocument.UniUTSMethodRegister.Companion) null).d(this.json, result);
            // Cases 20–22 go to the payment companion: a success result, a failure, then an uncast
            // object.
            case 20: return ((uts.sdk.modules.DCloudUniPayment.UniUTSMethodRegister.Companion) null).a(this.json, (RequestPaymentSuccess) result);
            case 21: return ((uts.sdk.modules.DCloudUniPayment.UniUTSMethodRegister.Companion) null).b(this.json, (IRequestPaymentFail) result);
            case 22: return ((uts.sdk.modules.DCloudUniPayment.UniUTSMethodRegister.Companion) null).c(this.json, result);
            // Cases 23–25 go to the keyboard companion: a success result, a failure, then any
            // object.
            case 23: return ((uts.sdk.modules.DCloudUniKeyboard.UniUTSMethodRegister.Companion) null).c(this.json, (HideKeyboardSuccess) result);
            case 24: return ((uts.sdk.modules.DCloudUniKeyboard.UniUTSMethodRegister.Companion) null).d(this.json, (HideKeyboardFail) result);
            case 25: return ((uts.sdk.modules.DCloudUniKeyboard.UniUTSMethodRegister.Companion) null).b(this.json, result);
            // The media cases 26–28 and the default take image success, video success, media error
            // and compress-video success. No media branch is untyped, and a null result passes
            // each cast because Java reference casts accept null.
            case 26: return ((uts.sdk.modules.DCloudUniMedia.UniUTSMethodRegister.Companion) null).i(this.json, (ChooseImageSuccess) result);
            case 27: return ((uts.sdk.modules.DCloudUniMedia.UniUTSMethodRegister.Companion) null).t(this.json, (ChooseVideoSuccess) result);
            case 28: return ((uts.sdk.modules.DCloudUniMedia.UniUTSMethodRegister.Companion) null).j(this.json, (IMediaError) result);
            default: return ((uts.sdk.modules.DCloudUniMedia.UniUTSMethodRegister.Companion) null).o(this.json, (CompressVideoSuccess) result);
        }
    }
}
