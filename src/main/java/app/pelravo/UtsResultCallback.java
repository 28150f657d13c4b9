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

/**
 * Dispatches to methods UtsMethodCallback does not cover, such as append-file fail and complete.
 * Numbering restarts at 0, so the same selector means something different in each class.
 */
public final class UtsResultCallback implements Function1 {
    // Chooses which registered method receives the callback value.
    public final int selector;
    /**
     * Passed unchanged to the selected method together with the callback value.
     */
    public final UTSJSONObject params;

    public UtsResultCallback(UTSJSONObject uTSJSONObject, int i) {
        this.selector = i;
        this.params = uTSJSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        // Order is positional, not grouped by operation: read-file fail is 7 and read-file
        // complete is 17, among unrelated cases. Changing a number reroutes every instance created
        // with it.
        switch (this.selector) {
            case 0:
                // Fail cases cast to IFileSystemManagerFail. A non-null value of another type
                // throws ClassCastException.
                return ((UniUTSMethodRegister.Companion) null).invokeAppendFileFail(this.params, (IFileSystemManagerFail) obj);
            case 1:
                // Complete cases pass the value through without a cast.
                return ((UniUTSMethodRegister.Companion) null).invokeAppendFileComplete(this.params, obj);
            case 2:
                return ((UniUTSMethodRegister.Companion) null).invokeCloseSuccess(this.params, (FileManagerSuccessResult) obj);
            case 3:
                return ((UniUTSMethodRegister.Companion) null).invokeCloseFail(this.params, (IFileSystemManagerFail) obj);
            case 4:
                return ((UniUTSMethodRegister.Companion) null).invokeCloseComplete(this.params, obj);
            case 5:
                return ((UniUTSMethodRegister.Companion) null).invokeFTruncateFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 6:
                return ((UniUTSMethodRegister.Companion) null).invokeFTruncateFileFail(this.params, (IFileSystemManagerFail) obj);
            case 7:
                return ((UniUTSMethodRegister.Companion) null).invokeReadFileFail(this.params, (IFileSystemManagerFail) obj);
            case 8:
                return ((UniUTSMethodRegister.Companion) null).invokeFTruncateFileComplete(this.params, obj);
            case 9:
                // Expects GetFileInfoSuccessResult rather than the shared
                // FileManagerSuccessResult.
                return ((UniUTSMethodRegister.Companion) null).invokeGetFileInfoSuccess(this.params, (GetFileInfoSuccessResult) obj);
            case 10:
                return ((UniUTSMethodRegister.Companion) null).invokeGetFileInfoFail(this.params, (IFileSystemManagerFail) obj);
            case 11:
                return ((UniUTSMethodRegister.Companion) null).invokeGetFileInfoComplete(this.params, obj);
            case 12:
                return ((UniUTSMethodRegister.Companion) null).invokeReadCompressedFileSuccess(this.params, (ReadCompressedFileResult) obj);
            case 13:
                return ((UniUTSMethodRegister.Companion) null).invokeReadCompressedFileFail(this.params, (IFileSystemManagerFail) obj);
            case 14:
                return ((UniUTSMethodRegister.Companion) null).invokeReadCompressedFileComplete(this.params, obj);
            case 15:
                return ((UniUTSMethodRegister.Companion) null).invokeSaveFileSuccess(this.params, (SaveFileSuccessResult) obj);
            case 16:
                return ((UniUTSMethodRegister.Companion) null).invokeSaveFileFail(this.params, (IFileSystemManagerFail) obj);
            case 17:
                return ((UniUTSMethodRegister.Companion) null).invokeReadFileComplete(this.params, obj);
            case 18:
                return ((UniUTSMethodRegister.Companion) null).invokeSaveFileComplete(this.params, obj);
            case 19:
                return ((UniUTSMethodRegister.Companion) null).invokeReadDirSuccess(this.params, (ReadDirSuccessResult) obj);
            case 20:
                return ((UniUTSMethodRegister.Companion) null).invokeReadDirFail(this.params, (IFileSystemManagerFail) obj);
            case 21:
                return ((UniUTSMethodRegister.Companion) null).invokeReadDirComplete(this.params, obj);
            case 22:
                return ((UniUTSMethodRegister.Companion) null).invokeCopyFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 23:
                return ((UniUTSMethodRegister.Companion) null).invokeCopyFileFail(this.params, (IFileSystemManagerFail) obj);
            case 24:
                return ((UniUTSMethodRegister.Companion) null).invokeCopyFileComplete(this.params, obj);
            case 25:
                // Read-zip-entry success expects an EntriesResult. Its complete case is 28, after
                // truncate success at 27.
                return ((UniUTSMethodRegister.Companion) null).invokeReadZipEntrySuccess(this.params, (EntriesResult) obj);
            case 26:
                return ((UniUTSMethodRegister.Companion) null).invokeReadZipEntryFail(this.params, (IFileSystemManagerFail) obj);
            case 27:
                return ((UniUTSMethodRegister.Companion) null).invokeTruncateFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 28:
                return ((UniUTSMethodRegister.Companion) null).invokeReadZipEntryComplete(this.params, obj);
            // 29 and every value outside 0 to 28, including negative ones, reach
            // get-saved-file-list success.
            default:
                return ((UniUTSMethodRegister.Companion) null).invokeGetSavedFileListSuccess(this.params, (GetSavedFileListResult) obj);
        }
    }
}
