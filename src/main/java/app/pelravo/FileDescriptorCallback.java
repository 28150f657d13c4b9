/*
 * Adapts a Kotlin single-argument function to one of eight FileDescriptorUtil open-file callbacks.
 * The integer given at construction picks the callback, which receives the stored OpenFileOptions
 * and the invoked value. Whatever that callback returns is passed back unchanged. Both fields are
 * final, so an instance always routes to the same callback with the same options.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.FileDescriptorUtil;
import uts.sdk.modules.DCloudUniFileSystemManager.OpenFileOptions;

import kotlin.jvm.functions.Function1;

public final class FileDescriptorCallback implements Function1 {
    // Chooses which open-file handler receives the callback value.
    public final int selector;
    public final OpenFileOptions options;

    public FileDescriptorCallback(OpenFileOptions openFileOptions, int i) {
        this.selector = i;
        this.options = openFileOptions;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0 through 6 map to the first through seventh callbacks. Every other value goes
        // to the eighth, including 7, larger numbers and negatives such as -1.
        switch (this.selector) {
            case 0:
                return FileDescriptorUtil.openFileFirstCallback(this.options, obj);
            case 1:
                return FileDescriptorUtil.openFileSecondCallback(this.options, obj);
            case 2:
                return FileDescriptorUtil.openFileThirdCallback(this.options, obj);
            case 3:
                return FileDescriptorUtil.openFileFourthCallback(this.options, obj);
            case 4:
                return FileDescriptorUtil.openFileFifthCallback(this.options, obj);
            case 5:
                return FileDescriptorUtil.openFileSixthCallback(this.options, obj);
            case 6:
                return FileDescriptorUtil.openFileSeventhCallback(this.options, obj);
            default:
                return FileDescriptorUtil.openFileEighthCallback(this.options, obj);
        }
    }
}
