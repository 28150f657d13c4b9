/*
 * Gives one-line static access to framework APIs added in later Android releases.
 */
package ui.compat;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;
import android.view.WindowManager;
import android.widget.Magnifier;

// Static helpers around newer Android framework APIs.
public abstract class DisplayCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
    public static Magnifier createMagnifier(View view) {
        return new Magnifier(view);
    }
    
    public static void limitTargetSize(ImageDecoder imageDecoder) {
        // Asks the decoder to scale its output to 1×1 pixel, whatever the source size.
        imageDecoder.setTargetSize(1, 1);
    }
    
    public static void buildParams(PrecomputedText.Params.Builder builder) {
        // The built Params is not kept or returned.
        builder.build();
    }

    public static void enableCutoutLayout(WindowManager.LayoutParams lp) {
        // SHORT_EDGES lets the window's content extend into the display cutout along the screen's
        // short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
