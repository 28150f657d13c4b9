/*
 * A one-argument Kotlin function keeping remove-directory options and an index from its
 * constructor. invoke forwards the options with its argument to one of five static
 * AndroidFileSystemManager methods and returns that result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份删除目录选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class RmDirOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0–3 are explicit. 4, and any value outside 0–3 including negatives, takes the default
     * branch.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.RmDirOptions options;
    public RmDirOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.RmDirOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.h1(this.options, callback);
            case 1: return AndroidFileSystemManager.t(this.options, callback);
            case 2: return AndroidFileSystemManager.g0(this.options, callback);
            case 3: return AndroidFileSystemManager.k(this.options, callback);
            default: return AndroidFileSystemManager.t0(this.options, callback);
        }
    }
}
