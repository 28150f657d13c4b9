// Stand-in for an R8 API outline (renamed in the tree): makes the render node a box shadow is recorded into.
package renderapi;

import android.graphics.RenderNode;

public final class RenderNodeApi {
    private RenderNodeApi() {}

    public static RenderNode createShadowRenderNode() {
        return new RenderNode("shadow");
    }
}
