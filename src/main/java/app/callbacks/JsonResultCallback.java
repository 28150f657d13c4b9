package app.callbacks;

import kotlin.jvm.functions.Function1;

import io.dcloud.uniapp.UniError;
import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniClipboard.GetClipboardDataSuccess;
import uts.sdk.modules.DCloudUniClipboard.IClipBoardError;
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataSuccess;
import uts.sdk.modules.DCloudUniShowLoading.HideLoadingFail;
import uts.sdk.modules.DCloudUniShowLoading.HideLoadingSuccess;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingFail;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingSuccess;
import uts.sdk.modules.DCloudUniShowLoading.UniUTSMethodRegister;
import uts.sdk.modules.DCloudUniStorage.ClearStorageSuccess;
import uts.sdk.modules.DCloudUniStorage.GetStorageInfoSuccess;
import uts.sdk.modules.DCloudUniStorage.GetStorageSuccess;
import uts.sdk.modules.DCloudUniStorage.RemoveStorageSuccess;
import uts.sdk.modules.DCloudUniStorage.SetStorageSuccess;
import uts.sdk.modules.DCloudUniTheme.IAppThemeFail;
import uts.sdk.modules.DCloudUniTheme.SetAppThemeSuccessResult;

/**
 * One-argument function holding a captured UTS JSON object; its numeric tag
 * selects the register method that receives the object and the argument.
 */
public final class JsonResultCallback implements Function1 {
    public final int kind;
    /**
     * The same JSON object is handed to every target, along with the per-call argument.
     */
    public final UTSJSONObject uts;

    /**
     * As in BoundCallback, the captured object comes before the tag.
     */
    public JsonResultCallback(UTSJSONObject uts, int kind) {
        this.kind = kind;
        this.uts = uts;
    }

    @Override
    public Object invoke(Object arg) {
        // The tags form triples, one per operation: 3n is a typed success, 3n+1 a typed error, and
        // 3n+2 an uncast argument. For example, tag 13 = 3*4+1 is the error slot of the fifth
        // triple (clear storage).
        switch (this.kind) {
            // The show and hide loading triples occupy tags 0 to 5, with the uncast slots at tags
            // 2 and 5.
            case 0: return ((UniUTSMethodRegister.Companion) null).b(this.uts, (ShowLoadingSuccess) arg);
            case 1: return ((UniUTSMethodRegister.Companion) null).d(this.uts, (ShowLoadingFail) arg);
            case 2: return ((UniUTSMethodRegister.Companion) null).c(this.uts, arg);
            case 3: return ((UniUTSMethodRegister.Companion) null).e(this.uts, (HideLoadingSuccess) arg);
            case 4: return ((UniUTSMethodRegister.Companion) null).f(this.uts, (HideLoadingFail) arg);
            case 5: return ((UniUTSMethodRegister.Companion) null).a(this.uts, arg);
            case 6: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).a(this.uts, (GetClipboardDataSuccess) arg);
            case 7: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).b(this.uts, (IClipBoardError) arg);
            case 8: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).g(this.uts, arg);
            case 9: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).d(this.uts, (SetClipboardDataSuccess) arg);
            case 10: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).f(this.uts, (IClipBoardError) arg);
            case 11: return ((uts.sdk.modules.DCloudUniClipboard.UniUTSMethodRegister.Companion) null).c(this.uts, arg);
            case 12: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).h(this.uts, (ClearStorageSuccess) arg);
            // The storage triples, tags 12 to 26, take UniError in their error slot instead of a
            // module-specific failure type.
            case 13: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).e(this.uts, (UniError) arg);
            case 14: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).d(this.uts, arg);
            case 15: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).i(this.uts, (GetStorageSuccess) arg);
            case 16: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).l(this.uts, (UniError) arg);
            case 17: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).p(this.uts, arg);
            case 18: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).m(this.uts, (SetStorageSuccess) arg);
            case 19: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).a(this.uts, (UniError) arg);
            case 20: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).b(this.uts, arg);
            case 21: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).n(this.uts, (RemoveStorageSuccess) arg);
            case 22: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).o(this.uts, (UniError) arg);
            case 23: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).f(this.uts, arg);
            case 24: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).k(this.uts, (GetStorageInfoSuccess) arg);
            case 25: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).c(this.uts, (UniError) arg);
            case 26: return ((uts.sdk.modules.DCloudUniStorage.UniUTSMethodRegister.Companion) null).g(this.uts, arg);
            case 27: return ((uts.sdk.modules.DCloudUniTheme.UniUTSMethodRegister.Companion) null).e(this.uts, (SetAppThemeSuccessResult) arg);
            case 28: return ((uts.sdk.modules.DCloudUniTheme.UniUTSMethodRegister.Companion) null).b(this.uts, (IAppThemeFail) arg);
            // The default is tag 29, the uncast slot of the theme triple. Any unlisted tag,
            // including negatives, also lands here.
            default: return ((uts.sdk.modules.DCloudUniTheme.UniUTSMethodRegister.Companion) null).g(this.uts, arg);
        }
    }
}
