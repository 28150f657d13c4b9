/*
 * A one-argument Kotlin function with read-directory options and an index fixed at construction.
 * invoke forwards both the options and its argument to one of three static
 * AndroidFileSystemManager methods.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份读目录选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class ReadDirOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * 0 and 1 are explicit. Any other value, negatives included, uses the default branch.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.ReadDirOptions options;
    public ReadDirOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.ReadDirOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.S0(this.options, callback);
            case 1: return AndroidFileSystemManager.a0(this.options, callback);
            default: return AndroidFileSystemManager.v0(this.options, callback);
        }
    }
}
