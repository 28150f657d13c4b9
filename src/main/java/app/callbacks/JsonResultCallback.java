/*
 * Hands the result of a native API call to a script-side callback stored in a captured
 * UTSJSONObject. The tag picks both the key that is looked up ("success", "fail" or "complete")
 * and the cast applied to the argument. Tags come in groups of three per API: show and hide
 * loading at 0 to 5, clipboard get and set at 6 to 11, storage clear, get, set, remove and info at
 * 12 to 26, and theme at 27 onward. Each call returns kotlin.Unit whatever the script callback
 * does.
 */
package app.callbacks;

import kotlin.jvm.functions.Function1;

import io.dcloud.uniapp.UniError;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniClipboard.GetClipboardDataSuccess;
import uts.sdk.modules.DCloudUniClipboard.IClipBoardError;
import uts.sdk.modules.DCloudUniClipboard.SetClipboardDataSuccess;
import uts.sdk.modules.DCloudUniShowLoading.HideLoadingFail;
import uts.sdk.modules.DCloudUniShowLoading.HideLoadingSuccess;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingFail;
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingSuccess;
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
    /**
     * The theme's completion has no explicit case: tag 29, and any other value not listed, reaches
     * the default and calls "complete".
     */
    public final int kind;
    /**
     * Must hold a UTSCallback under every key the chosen tag can look up. A missing key yields
     * null and the call throws NullPointerException. A value of another type fails the cast.
     */
    public final UTSJSONObject uts;

    public JsonResultCallback(UTSJSONObject uts, int kind) {
        this.kind = kind;
        this.uts = uts;
    }

    /** Hands the argument to the script callback stored under key, as the option builders' wrappers do. */
    private Object call(String key, Object arg) {
        ((UTSCallback) this.uts.get(key)).invoke(arg);
        // Any value the script callback returns is discarded, so callers always receive Unit.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * For example, tag 13 reads "fail" from uts, checks that arg is a UniError and passes it on
     * unchanged.
     */
    @Override
    public Object invoke(Object arg) {
        // The casts only check the argument's type before passing it as Object, and a null arg
        // passes all of them. The "complete" cases skip the check and accept any value.
        switch (this.kind) {
            case 0: return call("success", (ShowLoadingSuccess) arg);
            case 1: return call("fail", (ShowLoadingFail) arg);
            case 2: return call("complete", arg);
            case 3: return call("success", (HideLoadingSuccess) arg);
            case 4: return call("fail", (HideLoadingFail) arg);
            case 5: return call("complete", arg);
            case 6: return call("success", (GetClipboardDataSuccess) arg);
            case 7: return call("fail", (IClipBoardError) arg);
            case 8: return call("complete", arg);
            case 9: return call("success", (SetClipboardDataSuccess) arg);
            case 10: return call("fail", (IClipBoardError) arg);
            case 11: return call("complete", arg);
            case 12: return call("success", (ClearStorageSuccess) arg);
            case 13: return call("fail", (UniError) arg);
            case 14: return call("complete", arg);
            case 15: return call("success", (GetStorageSuccess) arg);
            case 16: return call("fail", (UniError) arg);
            case 17: return call("complete", arg);
            case 18: return call("success", (SetStorageSuccess) arg);
            case 19: return call("fail", (UniError) arg);
            case 20: return call("complete", arg);
            case 21: return call("success", (RemoveStorageSuccess) arg);
            case 22: return call("fail", (UniError) arg);
            case 23: return call("complete", arg);
            case 24: return call("success", (GetStorageInfoSuccess) arg);
            case 25: return call("fail", (UniError) arg);
            case 26: return call("complete", arg);
            case 27: return call("success", (SetAppThemeSuccessResult) arg);
            case 28: return call("fail", (IAppThemeFail) arg);
            default: return call("complete", arg);
        }
    }
}
