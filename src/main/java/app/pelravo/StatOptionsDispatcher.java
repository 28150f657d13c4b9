package app.pelravo;

import kotlin.Unit;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

// 按 index 把同一份 stat 选项和回调参数转给 AndroidFileSystemManager 的对应操作。
public final class StatOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.StatOptions options;
    public StatOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.StatOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * Each index named one step of stat in the first build; the manager now runs stat whole
     * (its checks, the work and the success, fail and complete callbacks) in one member, so every
     * index runs that member on the shared manager. The callback value is not needed.
     */
    @Override public final Object invoke(Object callback) {
        IndexKt.getFileSystemManager().stat(this.options);
        return Unit.INSTANCE;
    }
}
