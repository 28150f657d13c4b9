/*
 * A one-argument Kotlin function whose target is fixed when the object is built. invoke passes the
 * stored access options and its argument to one of three static AndroidFileSystemManager methods
 * and returns that method's result unchanged.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份 access 选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class AccessOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Picks the target in invoke. Only 0 and 1 have their own branches; 2 and every other value,
     * negatives included, fall to the default call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.AccessOptions options;
    public AccessOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.AccessOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.d(this.options, callback);
            case 1: return AndroidFileSystemManager.r0(this.options, callback);
            default: return AndroidFileSystemManager.a(this.options, callback);
        }
    }
}
