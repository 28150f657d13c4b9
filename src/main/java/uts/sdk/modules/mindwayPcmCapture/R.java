package uts.sdk.modules.mindwayPcmCapture;

public final class R {
    private R() {
    }
}
