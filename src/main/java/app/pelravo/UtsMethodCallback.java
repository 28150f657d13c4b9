package app.pelravo;

import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail;
import uts.sdk.modules.DCloudUniFileSystemManager.OpenFileSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.StatSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.UniUTSMethodRegister;

import kotlin.jvm.functions.Function1;

/**
 * Routes a file-system result to one registered method, paired with the params given at
 * construction. Selector numbers are fixed positions and are not grouped by operation: 4 is rmdir
 * fail and 26 is read-file success. Renumbering a case reroutes every instance built with that
 * number.
 */
public final class UtsMethodCallback implements Function1 {
    // Chooses which registered method receives the callback value.
    public final int selector;
    /**
     * Passed unchanged to whichever method the selector picks.
     */
    public final UTSJSONObject params;

    public UtsMethodCallback(UTSJSONObject uTSJSONObject, int i) {
        this.selector = i;
        this.params = uTSJSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                // Fail cases cast the value to IFileSystemManagerFail. A non-null value of another
                // type throws ClassCastException here.
                return ((UniUTSMethodRegister.Companion) null).invokeWriteOptionsFail(this.params, (IFileSystemManagerFail) obj);
            case 1:
                // Complete cases take the raw value with no cast, so any object passes through.
                return ((UniUTSMethodRegister.Companion) null).invokeWriteOptionsComplete(this.params, obj);
            case 2:
                // Success cases cast to the result type of their own operation, such as
                // OpenFileSuccessResult here.
                return ((UniUTSMethodRegister.Companion) null).invokeOpenFileSuccess(this.params, (OpenFileSuccessResult) obj);
            case 3:
                return ((UniUTSMethodRegister.Companion) null).invokeOpenFileFail(this.params, (IFileSystemManagerFail) obj);
            case 4:
                return ((UniUTSMethodRegister.Companion) null).invokeRmDirFail(this.params, (IFileSystemManagerFail) obj);
            case 5:
                return ((UniUTSMethodRegister.Companion) null).invokeOpenFileComplete(this.params, obj);
            case 6:
                return ((UniUTSMethodRegister.Companion) null).invokeStatSuccess(this.params, (StatSuccessResult) obj);
            case 7:
                return ((UniUTSMethodRegister.Companion) null).invokeStatFail(this.params, (IFileSystemManagerFail) obj);
            case 8:
                return ((UniUTSMethodRegister.Companion) null).invokeStatComplete(this.params, obj);
            case 9:
                return ((UniUTSMethodRegister.Companion) null).invokeAccessSuccess(this.params, (FileManagerSuccessResult) obj);
            case 10:
                return ((UniUTSMethodRegister.Companion) null).invokeAccessFail(this.params, (IFileSystemManagerFail) obj);
            case 11:
                return ((UniUTSMethodRegister.Companion) null).invokeAccessComplete(this.params, obj);
            case 12:
                return ((UniUTSMethodRegister.Companion) null).invokeWriteFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 13:
                return ((UniUTSMethodRegister.Companion) null).invokeWriteFileFail(this.params, (IFileSystemManagerFail) obj);
            case 14:
                return ((UniUTSMethodRegister.Companion) null).invokeWriteFileComplete(this.params, obj);
            case 15:
                return ((UniUTSMethodRegister.Companion) null).invokeRmDirComplete(this.params, obj);
            case 16:
                return ((UniUTSMethodRegister.Companion) null).invokeUnLinkSuccess(this.params, (FileManagerSuccessResult) obj);
            case 17:
                return ((UniUTSMethodRegister.Companion) null).invokeUnLinkFail(this.params, (IFileSystemManagerFail) obj);
            case 18:
                return ((UniUTSMethodRegister.Companion) null).invokeUnLinkComplete(this.params, obj);
            case 19:
                return ((UniUTSMethodRegister.Companion) null).invokeUnzipFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 20:
                return ((UniUTSMethodRegister.Companion) null).invokeUnzipFileFail(this.params, (IFileSystemManagerFail) obj);
            case 21:
                return ((UniUTSMethodRegister.Companion) null).invokeUnzipFileComplete(this.params, obj);
            case 22:
                return ((UniUTSMethodRegister.Companion) null).invokeRemoveSavedFileSuccess(this.params, (FileManagerSuccessResult) obj);
            case 23:
                return ((UniUTSMethodRegister.Companion) null).invokeRemoveSavedFileFail(this.params, (IFileSystemManagerFail) obj);
            case 24:
                return ((UniUTSMethodRegister.Companion) null).invokeRemoveSavedFileComplete(this.params, obj);
            case 25:
                return ((UniUTSMethodRegister.Companion) null).invokeRenameSuccess(this.params, (FileManagerSuccessResult) obj);
            case 26:
                return ((UniUTSMethodRegister.Companion) null).invokeReadFileSuccess(this.params, (ReadFileSuccessResult) obj);
            case 27:
                return ((UniUTSMethodRegister.Companion) null).invokeRenameFail(this.params, (IFileSystemManagerFail) obj);
            case 28:
                return ((UniUTSMethodRegister.Companion) null).invokeRenameComplete(this.params, obj);
            // Append-file success has no number of its own. 29 and every value outside 0 to 28
            // land here.
            default:
                return ((UniUTSMethodRegister.Companion) null).invokeAppendFileSuccess(this.params, (FileManagerSuccessResult) obj);
        }
    }
}
