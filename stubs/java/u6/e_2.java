// Stand-in for Fresco's obfuscated animated-frame renderer: draws a frame into a bitmap and tells the callback.
package u6;

import android.graphics.Bitmap;

public class e_2 {
    private final a_2 table;
    private final d_2 callback;

    public e_2(a_2 table, boolean cacheFrames, d_2 callback) {
        this.table = table;
        this.callback = callback;
    }

    /** Renders frame index into target. */
    public void d(int index, Bitmap target) {
        table.c.renderFrame(index, target);
        if (callback != null) callback.onIntermediateResult(index, target);
    }
}
