/*
 * A one-argument Kotlin function keeping unlink options and an index fixed at construction. invoke
 * forwards the options and its argument to one of four static AndroidFileSystemManager methods and
 * returns that result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份删除选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class UnlinkOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0–2 are explicit. 3, and any value outside 0–2 including negatives, goes to the
     * default call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.UnLinkOptions options;
    public UnlinkOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.UnLinkOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.c1(this.options, callback);
            case 1: return AndroidFileSystemManager.M0(this.options, callback);
            case 2: return AndroidFileSystemManager.v(this.options, callback);
            default: return AndroidFileSystemManager.J(this.options, callback);
        }
    }
}
