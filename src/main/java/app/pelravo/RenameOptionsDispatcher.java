/*
 * A one-argument Kotlin function holding rename options and an index set at construction. invoke
 * sends the options and its argument to one of six static AndroidFileSystemManager methods and
 * returns that method's result unchanged.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份重命名选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class RenameOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0–4 are explicit. 5, and any value outside 0–4 including negatives, reaches the
     * default call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.RenameOptions options;
    public RenameOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.RenameOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.D0(this.options, callback);
            case 1: return AndroidFileSystemManager.P(this.options, callback);
            case 2: return AndroidFileSystemManager.Y0(this.options, callback);
            case 3: return AndroidFileSystemManager.j0(this.options, callback);
            case 4: return AndroidFileSystemManager.d1(this.options, callback);
            default: return AndroidFileSystemManager.o0(this.options, callback);
        }
    }
}
