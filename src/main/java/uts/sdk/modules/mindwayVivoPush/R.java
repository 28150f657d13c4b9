package uts.sdk.modules.mindwayVivoPush;

public final class R {
    private R() {
    }
}
