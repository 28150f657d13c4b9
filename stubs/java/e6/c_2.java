// Stand-in for Fresco DraweeView (obfuscated name): an ImageView that shows what its controller loads.
package e6;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Scales the drawable with an ImageView matrix from the actual scale type, not through a drawee
 * hierarchy.
 */
public class c_2 extends ImageView {
    private d6.a_2 controller;
    private b6.o_2 actualScaleType = b6.p_2.f;

    public c_2(Context context) {
        super(context);
    }

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public d6.a_2 getController() {
        return controller;
    }

    /**
     * Attaches at once; Fresco attaches only while the view is attached and visible.
     */
    public void setController(d6.a_2 newController) {
        if (controller != null) controller.onDetach();
        controller = newController;
        if (newController == null) {
            setImageDrawable(null);
        } else {
            newController.onAttach(this);
        }
    }

    public void setActualScaleType(b6.o_2 scaleType) {
        actualScaleType = scaleType;
        applyScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyScaleType();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScaleType();
    }

    private void applyScaleType() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || actualScaleType == null || width <= 0 || height <= 0) return;
        int iw = drawable.getIntrinsicWidth();
        int ih = drawable.getIntrinsicHeight();
        if (iw <= 0 || ih <= 0) {
            setScaleType(ScaleType.FIT_XY);
            return;
        }
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(actualScaleType.getTransform(new Matrix(), new Rect(0, 0, width, height), iw, ih, 0.5f, 0.5f));
    }
}
