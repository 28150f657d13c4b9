package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReadOptionCallback implements Function1 {
    // Chooses which read-option handler receives the callback value.
    public final int selector;
    public final ReadOption option;

    public ReadOptionCallback(ReadOption readOption, int i) {
        this.selector = i;
        this.option = readOption;
    }

    /**
     * Each selector named one step of read in the first build; the manager now runs read whole
     * (the work and the success, fail and complete callbacks) in one member, so every selector
     * runs that member on the shared manager. The callback value is not needed.
     */
    @Override
    public final Object invoke(Object obj) {
        IndexKt.getFileSystemManager().read(this.option);
        return Unit.INSTANCE;
    }
}
