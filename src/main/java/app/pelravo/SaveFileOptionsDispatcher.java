/*
 * A one-argument Kotlin function storing save-file options and an index set at construction.
 * invoke routes the options and its argument to one of five static AndroidFileSystemManager
 * methods and returns what that method gives back.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager;

// 按 index 把同一份保存选项和回调参数转给 AndroidFileSystemManager 的对应方法。
public final class SaveFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Only 0–3 are explicit. Index 4 and every other value, negatives included, reach the default
     * call.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.SaveFileOptions options;
    public SaveFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.SaveFileOptions options, int index) { super(); this.index = index; this.options = options; }

    @Override public final Object invoke(Object callback) {
        switch (this.index) {
            case 0: return AndroidFileSystemManager.N(this.options, callback);
            case 1: return AndroidFileSystemManager.X0(this.options, callback);
            case 2: return AndroidFileSystemManager.Z0(this.options, callback);
            case 3: return AndroidFileSystemManager.o(this.options, callback);
            default: return AndroidFileSystemManager.b0(this.options, callback);
        }
    }
}
