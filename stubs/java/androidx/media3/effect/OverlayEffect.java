// Stand-in for media3 OverlayEffect: the overlays a video effect draws.
package androidx.media3.effect;

import java.util.ArrayList;
import java.util.List;

public final class OverlayEffect implements androidx.media3.common.Effect {
    public final List<TextOverlay> overlays;

    public OverlayEffect(List<TextOverlay> overlays) {
        this.overlays = new ArrayList<>(overlays);
    }
}
