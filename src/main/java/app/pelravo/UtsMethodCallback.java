/*
 * Turns a Kotlin Function1 call into a fail, complete or success notification on the stored
 * UTSJSONObject through UniUTSMethodRegister.Companion. The selector given at construction decides
 * both which notification is sent and which result type the argument is cast to. That choice is
 * fixed for the life of the instance. Every branch returns kotlin.Unit.INSTANCE, so callers get no
 * value back from the notification itself.
 */
package app.pelravo;

import io.dcloud.uts.UTSJSONObject;

import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.IFileSystemManagerFail;
import uts.sdk.modules.DCloudUniFileSystemManager.OpenFileSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.StatSuccessResult;
import uts.sdk.modules.DCloudUniFileSystemManager.UniUTSMethodRegister;

import kotlin.jvm.functions.Function1;

public final class UtsMethodCallback implements Function1 {
    // Chooses which registered method receives the callback value.
    public final int selector;
    public final UTSJSONObject params;

    /**
     * Any int is accepted here; values outside 0 to 28 are handled by the default branch of
     * invoke.
     */
    public UtsMethodCallback(UTSJSONObject uTSJSONObject, int i) {
        this.selector = i;
        this.params = uTSJSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each cast runs before the register call. An argument of the wrong type therefore throws
        // ClassCastException and sends no notification, while null passes every cast unchanged.
        switch (this.selector) {
            case 0:
                // The fail selectors are 0, 3, 4, 7, 10, 13, 17, 20, 23 and 27, and each of them
                // casts the value to IFileSystemManagerFail.
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                // The complete selectors are 1, 5, 8, 11, 14, 15, 18, 21, 24 and 28. They pass the
                // value uncast, so an argument of any type reaches invokeComplete.
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Selector 2 is the only one that expects an OpenFileSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (OpenFileSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                // Selector 6 is the only one that expects a StatSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (StatSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 8:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                // Selectors 9, 12, 16, 19, 22 and 25, plus the default branch, all treat the value
                // as a FileManagerSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 10:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 11:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 12:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 13:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 14:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 15:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 16:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 17:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 18:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            case 19:
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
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
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 26:
                // Selector 26 is the only one that expects a ReadFileSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (ReadFileSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
            case 27:
                UniUTSMethodRegister.Companion.invokeFail(this.params, (IFileSystemManagerFail) obj);
                return kotlin.Unit.INSTANCE;
            case 28:
                UniUTSMethodRegister.Companion.invokeComplete(this.params, obj);
                return kotlin.Unit.INSTANCE;
            default:
                // Reached by 29 and by any value outside 0 to 28, such as -1 or 40, so a mistyped
                // selector still sends a success notification if the value is a
                // FileManagerSuccessResult.
                UniUTSMethodRegister.Companion.invokeSuccess(this.params, (FileManagerSuccessResult) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
