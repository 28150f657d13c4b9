// Stand-in for media3 TextOverlay: a fixed text drawn over every frame.
package androidx.media3.effect;

import android.text.SpannableString;

public final class TextOverlay {
    public final SpannableString text;
    public final StaticOverlaySettings settings;

    private TextOverlay(SpannableString text, StaticOverlaySettings settings) {
        this.text = text;
        this.settings = settings;
    }

    public static TextOverlay createStaticTextOverlay(SpannableString text, StaticOverlaySettings settings) {
        return new TextOverlay(text, settings);
    }
}
