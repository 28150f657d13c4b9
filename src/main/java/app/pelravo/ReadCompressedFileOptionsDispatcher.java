/*
 * A one-argument Kotlin function storing compressed-file read options and an index from its
 * constructor. invoke hands the options and its argument to one of four static
 * AndroidFileSystemManager methods and returns that result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份压缩文件读取选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class ReadCompressedFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Only 0–2 are explicit. 3, and any value outside 0–2 including negatives, lands on the
     * default call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.ReadCompressedFileOptions options;
    public ReadCompressedFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.ReadCompressedFileOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.V0(this.options, callback);
            case 1: return AndroidFileSystemManager.I0(this.options, callback);
            case 2: return AndroidFileSystemManager.h0(this.options, callback);
            default: return AndroidFileSystemManager.p(this.options, callback);
        }
    }
}
