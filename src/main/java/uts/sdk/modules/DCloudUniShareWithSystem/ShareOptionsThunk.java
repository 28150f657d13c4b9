package uts.sdk.modules.DCloudUniShareWithSystem;

import kotlin.jvm.functions.Function0;

public final class ShareOptionsThunk implements Function0 {
    // The selector given at construction picks which share callback runs with the stored options.
    @Override
    public final Object invoke() {
        // Selector 0 is the share's success callback. Every other value, negatives included, is its
        // complete callback, with the same stored options.
        switch (selector) {
            case 0: IndexKt.shareWithSystemSuccess(options); return kotlin.Unit.INSTANCE;
            default: IndexKt.shareWithSystemComplete(options); return kotlin.Unit.INSTANCE;
        }
    }
    
    public final int selector;
    public ShareOptionsThunk(ShareWithSystemOptions o, int s) {
        selector = s;
        options = o;
    }
    
    public final ShareWithSystemOptions options;
}
