/*
 * A one-argument Kotlin function carrying file-info options and an index fixed at construction.
 * invoke forwards the options and its argument to one of five static AndroidFileSystemManager
 * methods and returns the result as given.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份文件信息选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class GetFileInfoOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0–3 are explicit. 4, and any other value including negatives, goes to the default
     * call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.GetFileInfoOptions options;
    public GetFileInfoOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.GetFileInfoOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.n(this.options, callback);
            case 1: return AndroidFileSystemManager.c(this.options, callback);
            case 2: return AndroidFileSystemManager.r(this.options, callback);
            case 3: return AndroidFileSystemManager.k0(this.options, callback);
            default: return AndroidFileSystemManager.H(this.options, callback);
        }
    }
}
