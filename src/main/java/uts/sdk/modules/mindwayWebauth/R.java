package uts.sdk.modules.mindwayWebauth;

public final class R {
    private R() {
    }
}
