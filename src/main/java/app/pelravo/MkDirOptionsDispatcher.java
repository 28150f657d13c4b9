/*
 * A one-argument Kotlin function holding make-directory options and an index from its constructor.
 * invoke routes the options plus its argument to one of seven static AndroidFileSystemManager
 * methods and returns what that method returns.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份创建目录选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class MkDirOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0 through 5 are explicit. Index 6, and every value outside 0–5, takes the default
     * branch.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.MkDirOptions options;
    public MkDirOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.MkDirOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * The argument is passed on as Object, without a cast.
     */
    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.P0(this.options, callback);
            case 1: return AndroidFileSystemManager.A0(this.options, callback);
            case 2: return AndroidFileSystemManager.u(this.options, callback);
            case 3: return AndroidFileSystemManager.T(this.options, callback);
            case 4: return AndroidFileSystemManager.C(this.options, callback);
            case 5: return AndroidFileSystemManager.n0(this.options, callback);
            default: return AndroidFileSystemManager.E(this.options, callback);
        }
    }
}
