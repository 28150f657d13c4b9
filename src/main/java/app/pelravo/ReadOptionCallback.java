/*
 * Routes a Function1 call to one of two ReadFileUtil read-option callbacks, passing the stored
 * ReadOption and the argument and returning that callback's result.
 */
package app.pelravo;

import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileUtil;
import uts.sdk.modules.DCloudUniFileSystemManager.ReadOption;

import kotlin.jvm.functions.Function1;

public final class ReadOptionCallback implements Function1 {
    // Chooses which read-option handler receives the callback value.
    public final int selector;
    public final ReadOption option;

    public ReadOptionCallback(ReadOption readOption, int i) {
        this.selector = i;
        this.option = readOption;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 selects the first callback. Every other selector, not just 1, selects the second.
        switch (this.selector) {
            case 0:
                return ReadFileUtil.readOptionFirstCallback(this.option, obj);
            default:
                return ReadFileUtil.readOptionSecondCallback(this.option, obj);
        }
    }
}
