// Stand-in for R8 API outlines (renamed in the tree): platform RenderNode calls of the backdrop blur.
package rendernode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderNode;

public final class RenderNodeUtil {
    private RenderNodeUtil() {}

    public static RenderNode createRenderNode() {
        return new RenderNode("backdrop");
    }

    public static boolean setSize(RenderNode node, int width, int height) {
        return node.setPosition(0, 0, width, height);
    }

    public static void drawBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
    }
}
