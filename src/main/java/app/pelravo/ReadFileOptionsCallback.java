/*
 * Routes a Kotlin Function1 call to one of five ReadFileUtil read-file callbacks. It passes the
 * stored ReadFileOptions and the argument, and returns whatever that callback returns. The
 * selector and options are final, so each instance always reaches the same callback.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileOptions;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileUtil;

import kotlin.jvm.functions.Function1;

public final class ReadFileOptionsCallback implements Function1 {
    // Chooses which read-file handler receives the callback value.
    public final int selector;
    public final ReadFileOptions options;

    public ReadFileOptionsCallback(ReadFileOptions readFileOptions, int i) {
        this.selector = i;
        this.options = readFileOptions;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0 to 3 pick the first to fourth callbacks. Any other value, for example 4, 9
        // or -1, falls through to the fifth.
        switch (this.selector) {
            case 0:
                return ReadFileUtil.readFileFirstCallback(this.options, obj);
            case 1:
                return ReadFileUtil.readFileSecondCallback(this.options, obj);
            case 2:
                return ReadFileUtil.readFileThirdCallback(this.options, obj);
            case 3:
                return ReadFileUtil.readFileFourthCallback(this.options, obj);
            default:
                return ReadFileUtil.readFileFifthCallback(this.options, obj);
        }
    }
}
