/*
 * A one-argument Kotlin function keeping remove-saved-file options and an index. invoke chooses
 * between two static AndroidFileSystemManager methods and returns the chosen one's result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份移除选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class RemoveSavedFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Only 0 has its own branch; every other value, negative or not, goes to the default method.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions options;
    public RemoveSavedFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.D(this.options, callback);
            default: return AndroidFileSystemManager.E0(this.options, callback);
        }
    }
}
