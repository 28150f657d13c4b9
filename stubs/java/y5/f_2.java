// Stand-in for Fresco BaseControllerListener (obfuscated name): told how a controller's load went.
package y5;

import android.graphics.drawable.Animatable;

public class f_2 {
    public void onFailure(String id, Throwable throwable) {}

    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {}

    public void onIntermediateImageSet(String id, Object imageInfo) {}
}
