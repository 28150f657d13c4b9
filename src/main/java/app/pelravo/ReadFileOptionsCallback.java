package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Routes a read-file callback value to one of five handlers and passes the stored options
 * unchanged.
 */
public final class ReadFileOptionsCallback implements Function1 {
    // Chooses which read-file handler receives the callback value.
    public final int selector;
    public final ReadFileOptions options;

    public ReadFileOptionsCallback(ReadFileOptions readFileOptions, int i) {
        this.selector = i;
        this.options = readFileOptions;
    }

    /**
     * Each selector named one step of readFile in the first build; the manager now runs readFile whole
     * (the work and the success, fail and complete callbacks) in one member, so every selector
     * runs that member on the shared manager. The callback value is not needed.
     */
    @Override
    public final Object invoke(Object obj) {
        IndexKt.getFileSystemManager().readFile(this.options);
        return Unit.INSTANCE;
    }
}
