package app.pelravo;

import kotlin.Unit;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

// 按 index 把同一份删除选项和回调参数转给 AndroidFileSystemManager 的对应操作。
public final class UnlinkOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.UnLinkOptions options;
    public UnlinkOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.UnLinkOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * Each index named one step of unlink in the first build; the manager now runs unlink whole
     * (its checks, the work and the success, fail and complete callbacks) in one member, so every
     * index runs that member on the shared manager. The callback value is not needed.
     */
    @Override public final Object invoke(Object callback) {
        IndexKt.getFileSystemManager().unlink(this.options);
        return Unit.INSTANCE;
    }
}
