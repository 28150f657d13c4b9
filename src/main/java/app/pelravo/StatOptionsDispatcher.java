/*
 * A one-argument Kotlin function holding stat options and an index. invoke picks one of two static
 * AndroidFileSystemManager methods and returns its result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份 stat 选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class StatOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Only 0 has its own branch; any other value, including 1 and negatives, uses the default.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.StatOptions options;
    public StatOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.StatOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.R0(this.options, callback);
            default: return AndroidFileSystemManager.w(this.options, callback);
        }
    }
}
