package uts.sdk.modules.DCloudUniShareWithSystem;

import kotlin.jvm.functions.Function0;

public final class ShareOptionsThunk implements Function0 {
    // The selector given at construction picks which share step runs with the stored options.
    @Override
    public final Object invoke() {
        // Selector 0 starts the share. Every other value, negatives included, continues it with
        // the same stored options.
        switch (selector) {
            case 0: return IndexKt.startShareWithSystem(options);
            default: return IndexKt.continueShareWithSystem(options);
        }
    }
    
    public final int selector;
    public ShareOptionsThunk(ShareWithSystemOptions o, int s) {
        selector = s;
        options = o;
    }
    
    public final ShareWithSystemOptions options;
}
