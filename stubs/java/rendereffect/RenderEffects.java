// Stand-in for R8 API outlines (renamed in the tree): platform RenderEffect blur on a RenderNode.
package rendereffect;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

public final class RenderEffects {
    private RenderEffects() {}

    public static RenderEffect createBlurEffect(float radiusX, float radiusY) {
        return RenderEffect.createBlurEffect(radiusX, radiusY, Shader.TileMode.CLAMP);
    }

    public static boolean setRenderEffect(RenderNode node, RenderEffect effect) {
        return node.setRenderEffect(effect);
    }
}
