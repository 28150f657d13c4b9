package uts.sdk.modules.mindwayIap;

public final class R {
    private R() {
    }
}
