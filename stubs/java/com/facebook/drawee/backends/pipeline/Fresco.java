// Stand-in for Fresco's entry point: sets up the image pipeline and the drawee controller settings once.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public final class Fresco {
    private Fresco() {}

    public static synchronized void initialize(Context context, ImagePipelineConfig config, DraweeConfig draweeConfig) {
        if (z6.j_2.p != null) return;
        z6.j_2 factory = new z6.j_2(config);
        z6.j_2.p = factory;
        z6.f_2 controllerSettings = new z6.f_2();
        if (draweeConfig != null) controllerSettings.a.addAll(draweeConfig.customDrawableFactories);
        v5.b_2.a_4 = new v5.b_2(context.getApplicationContext(), factory.e(), controllerSettings);
    }

    public static boolean hasBeenInitialized() {
        return z6.j_2.p != null;
    }
}
