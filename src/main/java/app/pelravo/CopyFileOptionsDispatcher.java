package app.pelravo;

import kotlin.Unit;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

// 按 index 把同一份复制选项和回调参数转给 AndroidFileSystemManager 的对应操作。
public final class CopyFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Set once in the constructor. The object holds no other state that changes, so repeated
     * invoke calls stay on one target.
     */
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.CopyFileOptions options;
    public CopyFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.CopyFileOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * Each index named one step of copyFile in the first build; the manager now runs copyFile whole
     * (its checks, the work and the success, fail and complete callbacks) in one member, so every
     * index runs that member on the shared manager. The callback value is not needed.
     */
    @Override public final Object invoke(Object callback) {
        IndexKt.getFileSystemManager().copyFile(this.options);
        return Unit.INSTANCE;
    }
}
