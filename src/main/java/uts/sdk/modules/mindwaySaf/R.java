package uts.sdk.modules.mindwaySaf;

public final class R {
    private R() {
    }
}
