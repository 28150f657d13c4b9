// Stand-in for Fresco's obfuscated animated-image frame table: frame info, bounds, per-frame durations and total duration.
package u6;

import android.graphics.Rect;

public class a_2 {
    /** The animated image (frame count a(), loop count i(), width and height). */
    public final s6.AnimatedImage c;
    /** The rendering bounds. */
    public final Rect d;
    /** Duration of each frame, in ms. */
    public final int[] e;
    /** Duration of one loop, in ms. */
    public final long f;

    public a_2(d5.c_2 cacheKey, s6.c_2 backend, Rect bounds, boolean downscale) {
        this.c = backend.a;
        this.d = new Rect(bounds);
        this.e = backend.a.getFrameDurations();
        long total = 0;
        for (int duration : e) total += duration;
        this.f = total;
    }
}
