package app.pelravo;

import kotlin.Unit;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

// 按 index 把同一份创建目录选项和回调参数转给 AndroidFileSystemManager 的对应操作。
public final class MkDirOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.MkDirOptions options;
    public MkDirOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.MkDirOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * Each index named one step of mkdir in the first build; the manager now runs mkdir whole
     * (its checks, the work and the success, fail and complete callbacks) in one member, so every
     * index runs that member on the shared manager. The callback value is not needed.
     */
    @Override public final Object invoke(Object callback) {
        IndexKt.getFileSystemManager().mkdir(this.options);
        return Unit.INSTANCE;
    }
}
