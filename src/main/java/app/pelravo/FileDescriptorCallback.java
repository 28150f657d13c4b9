package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.IndexKt;
import uts.sdk.modules.DCloudUniFileSystemManager.OpenFileOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Routes one callback value to one of eight open-file handlers and always passes the stored
 * options with it.
 */
public final class FileDescriptorCallback implements Function1 {
    // Chooses which open-file handler receives the callback value.
    public final int selector;
    public final OpenFileOptions options;

    /**
     * The selector is fixed at construction, so an instance always reaches the same handler.
     */
    public FileDescriptorCallback(OpenFileOptions openFileOptions, int i) {
        this.selector = i;
        this.options = openFileOptions;
    }

    /**
     * Each selector named one step of open in the first build; the manager now runs open whole
     * (the work and the success, fail and complete callbacks) in one member, so every selector
     * runs that member on the shared manager. The callback value is not needed.
     */
    @Override
    public final Object invoke(Object obj) {
        IndexKt.getFileSystemManager().open(this.options);
        return Unit.INSTANCE;
    }
}
