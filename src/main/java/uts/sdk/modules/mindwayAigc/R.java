package uts.sdk.modules.mindwayAigc;

public final class R {
    private R() {
    }
}
