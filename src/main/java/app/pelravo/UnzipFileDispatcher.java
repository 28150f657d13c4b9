/*
 * A one-argument Kotlin function holding unzip options and an index from its constructor. invoke
 * sends the options and its argument to one of six static AndroidFileSystemManager methods and
 * returns the chosen method's result unchanged.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份解压选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class UnzipFileDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Cases 0–4 are explicit. 5, and any value outside 0–4 including negatives, falls to the
     * default branch.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.UnzipFileOptions options;
    public UnzipFileDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.UnzipFileOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * The argument is not cast; it is passed on as a plain Object after the stored options.
     */
    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.W(this.options, callback);
            case 1: return AndroidFileSystemManager.O(this.options, callback);
            case 2: return AndroidFileSystemManager.g1(this.options, callback);
            case 3: return AndroidFileSystemManager.y0(this.options, callback);
            case 4: return AndroidFileSystemManager.K(this.options, callback);
            default: return AndroidFileSystemManager.q(this.options, callback);
        }
    }
}
