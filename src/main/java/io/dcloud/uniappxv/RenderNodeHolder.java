package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One recorded display list of a layer node (its background or its content). The drawing is
 * recorded once into a Picture sized to the bounds and replayed on every draw at the bounds' left
 * and top; a node without a recording asks its recorder to make one first.
 */
public final class RenderNodeHolder {
    public final String name;
    private final Rect bounds = new Rect();
    private Picture picture;
    private float pivotX;
    private float pivotY;
    private float alpha = 1.0f;

    public RenderNodeHolder(String name) {
        this.name = name;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    /** The transform origin (pivot) of this node, relative to its parent layer. */
    public void setTranslation(float x, float y) {
        pivotX = x;
        pivotY = y;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean hasDisplayList() {
        return picture != null;
    }

    /** Records the drawing block into a new display list of the current bounds' size. */
    public void recordDisplayList(Function1<? super Canvas, ?> block) {
        Picture p = new Picture();
        Canvas canvas = p.beginRecording(Math.max(bounds.width(), 1), Math.max(bounds.height(), 1));
        try {
            block.invoke(canvas);
        } finally {
            p.endRecording();
        }
        picture = p;
    }

    /** Drops the recording; the next draw records again. */
    public void discardRecording() {
        picture = null;
    }

    /**
     * Draws the recording at the bounds' position; without one the recorder is run first (it is
     * expected to call recordDisplayList). Nothing is drawn when the alpha is 0.
     */
    public void drawContent(Canvas canvas, Function0<?> recorder) {
        if (picture == null && recorder != null) {
            recorder.invoke();
        }
        Picture p = picture;
        if (p == null || alpha <= 0.0f) {
            return;
        }
        int save;
        if (alpha < 1.0f) {
            save = canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, Math.round(alpha * 255));
        } else {
            save = canvas.save();
        }
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPicture(p);
        canvas.restoreToCount(save);
    }
}
