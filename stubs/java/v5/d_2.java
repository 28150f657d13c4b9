// Stand-in for Fresco PipelineDraweeControllerBuilder (obfuscated name).
package v5;

import android.content.Context;

public class d_2 {
    private final j.f3_2 pipeline;
    private final z6.f_2 settings;
    /** The image request. */
    public i7.c_2 a;
    /** The controller listener. */
    public y5.f_2 b;
    /** Animations start by themselves. */
    public boolean c;

    public d_2(Context context, j.f3_2 pipeline, z6.f_2 settings) {
        this.pipeline = pipeline;
        this.settings = settings;
    }

    public c_2 a() {
        return new c_2(pipeline, settings, a, b);
    }
}
