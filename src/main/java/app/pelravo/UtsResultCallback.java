/*
 * Turns a Kotlin Function1 call into a fail, complete or success notification on the stored
 * UTSJSONObject via UniUTSMethodRegister.Companion. The selector picks the notification kind and,
 * for success, the result type the argument must have. Results covered include file info,
 * compressed reads, saved files, directory listings, entries and saved-file lists. Every branch
 * ends by returning kotlin.Unit.INSTANCE.
 */
package app.pelravo;

import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniFileSystemManager.EntriesResult;
import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.GetFileInfoSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.GetSavedFileListResult;
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadCompressedFileResult;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadDirSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.SaveFileSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.UniUTSMethodRegister;

import kotlin.jvm.functions.Function1;

public final class UtsResultCallback implements Function1 {
    // Chooses which registered method receives the callback value.
    public final int selector;
    public final UTSJSONObject params;

    /**
     * Both fields are final, so one instance always delivers to the same notification of the same
     * params. Any int is accepted, and those outside 0 to 28 go to the default branch.
     */
    public UtsResultCallback(UTSJSONObject uTSJSONObject, int i) {
        this.selector = i;
        this.params = uTSJSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        // Casts happen before the register call, so a value of the wrong type throws
        // ClassCastException with no notification sent. A null value passes every cast.
        switch (this.selector) {
            case 0:
                // The fail selectors are 0, 3, 6, 7, 10, 13, 16, 20, 23 and 26, and each casts the
                // value to IFileSystemManagerFail.
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                // The complete selectors are 1, 4, 8, 11, 14, 17, 18, 21, 24 and 28. They forward
                // the value uncast, so any object is accepted.
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Selectors 2, 5, 22 and 27 share this FileManagerSuccessResult cast.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 8:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                // Selector 9 alone expects a GetFileInfoSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (GetFileInfoSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 10:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 11:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 12:
                // Selector 12 alone expects a ReadCompressedFileResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (ReadCompressedFileResult) obj);
                return kotlin.Unit.INSTANCE;
            case 13:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 14:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 15:
                // Selector 15 alone expects a SaveFileSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (SaveFileSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 16:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 17:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 18:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 19:
                // Selector 19 alone expects a ReadDirSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (ReadDirSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 20:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 21:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 22:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 23:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 24:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 25:
                // Selector 25 alone expects an EntriesResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (EntriesResult) obj);
                return kotlin.Unit.INSTANCE;
            case 26:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 27:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 28:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            default:
                // Reached by 29 and by every value outside 0 to 28, for example -1. The value must
                // be a GetSavedFileListResult or null, otherwise the cast throws before notifying.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (GetSavedFileListResult) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
