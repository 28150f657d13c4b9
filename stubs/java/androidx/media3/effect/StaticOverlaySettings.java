// Stand-in for media3 StaticOverlaySettings: where an overlay sits on the frame (anchors in -1..1 frame coordinates).
package androidx.media3.effect;

public final class StaticOverlaySettings {
    public final float backgroundFrameAnchorX, backgroundFrameAnchorY, overlayFrameAnchorX, overlayFrameAnchorY;

    private StaticOverlaySettings(Builder b) {
        backgroundFrameAnchorX = b.backgroundX;
        backgroundFrameAnchorY = b.backgroundY;
        overlayFrameAnchorX = b.overlayX;
        overlayFrameAnchorY = b.overlayY;
    }

    public static final class Builder {
        private float backgroundX, backgroundY, overlayX, overlayY;

        /**
         * This stub stores any anchor; media3 rejects values outside -1..1.
         */
        public Builder setBackgroundFrameAnchor(float x, float y) {
            backgroundX = x;
            backgroundY = y;
            return this;
        }

        public Builder setOverlayFrameAnchor(float x, float y) {
            overlayX = x;
            overlayY = y;
            return this;
        }

        public StaticOverlaySettings build() {
            return new StaticOverlaySettings(this);
        }
    }
}
