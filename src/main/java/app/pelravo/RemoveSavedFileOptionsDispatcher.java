package app.pelravo;

import kotlin.Unit;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

// 按 index 把同一份移除选项和回调参数转给 AndroidFileSystemManager 的对应操作。
public final class RemoveSavedFileOptionsDispatcher implements kotlin.jvm.functions.Function1 {
    public final int index;
    public final uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions options;
    public RemoveSavedFileOptionsDispatcher(uts.sdk.modules.DCloudUniFileSystemManager.RemoveSavedFileOptions options, int index) { super(); this.index = index; this.options = options; }

    /**
     * Each index named one step of removeSavedFile in the first build; the manager now runs removeSavedFile whole
     * (its checks, the work and the success, fail and complete callbacks) in one member, so every
     * index runs that member on the shared manager. The callback value is not needed.
     */
    @Override public final Object invoke(Object callback) {
        IndexKt.getFileSystemManager().removeSavedFile(this.options);
        return Unit.INSTANCE;
    }
}
