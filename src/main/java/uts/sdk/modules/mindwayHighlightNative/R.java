package uts.sdk.modules.mindwayHighlightNative;

public final class R {
    private R() {
    }
}
