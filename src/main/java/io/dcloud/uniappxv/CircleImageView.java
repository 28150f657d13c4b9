/*
 * An ImageView with an oval shape background and an elevation, which passes its animation start
 * and end callbacks on to an optional listener.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

import viewcompat.ViewCompat;
import viewcompat.ViewElevationCompat;

import java.util.WeakHashMap;

public final class CircleImageView extends ImageView {

    /**
     * It is set through setAnimationListener, and null means nothing is passed on.
     */
    public Animation.AnimationListener animationListener;

    public CircleImageView(Context context) {
        super(context);
        Context ctx = context;
        float density = ctx.getResources().getDisplayMetrics().density;
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        WeakHashMap animatorMap = ViewCompat.animatorMap;
        // The elevation is 4 density-independent pixels converted to pixels, so density 2 gives 8
        // px.
        ViewElevationCompat.setElevation(this, 4.0f * density);
        drawable.getPaint().setColor(-328966);
        setBackground(drawable);
    }

    @Override
    public final void onAnimationEnd() {
        super.onAnimationEnd();
        Animation.AnimationListener listener = this.animationListener;
        // With no listener set, only the superclass handling runs.
        if (listener != null) {
            listener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public final void onAnimationStart() {
        super.onAnimationStart();
        Animation.AnimationListener listener = this.animationListener;
        if (listener != null) {
            listener.onAnimationStart(getAnimation());
        }
    }

    public final void setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void setBackgroundColor(int i) {
        // Only the oval's paint colour changes and the shape stays, so the call does nothing once
        // the background is anything other than a ShapeDrawable.
        if (getBackground() instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) getBackground();
            shapeDrawable.getPaint().setColor(i);
        }
    }
}
