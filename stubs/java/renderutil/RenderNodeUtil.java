// Stand-in for an R8 API outline (renamed in the tree): sizes a platform RenderNode.
package renderutil;

import android.graphics.RenderNode;

public final class RenderNodeUtil {
    private RenderNodeUtil() {}

    public static boolean setSize(RenderNode node, int width, int height) {
        return node.setPosition(0, 0, width, height);
    }
}
