/*
 * Draws an indeterminate spinner from the shared RingState: an arc, a disc painted with
 * circlePaint and an optional arrowhead at the arc's end. applyFrame turns a progress value from 0
 * to 1 into the ring's startTrim, endTrim and startRotation and into the canvas rotation.
 * onAnimationUpdate feeds it one animator value per frame and invalidates. start must copy the
 * current trims into the prev* fields before the animator runs, because every frame is computed
 * relative to them. stop zeroes everything back to an empty arc.
 */
package io.dcloud.uniappxv;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import app.dispatch3.AnimationUpdateListener;
import math.MathUtils;

public final class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * Keeps progress linear in time, so the arc's easing comes only from the math in applyFrame.
     */
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final w0.b_2 TRIM_INTERPOLATOR = new w0.b_2();
    /**
     * With one color, updateRingColor blends index 0 into (0 + 1) % 1 = 0, so the ring stays
     * black.
     */
    public static final int[] DEFAULT_COLORS = {Color.BLACK};
    public final Resources resources;
    public final RingState ringState;
    public ValueAnimator animator;
    /**
     * Whole-canvas rotation in degrees, set by applyFrame and applied first in draw.
     */
    public float rotation;
    /**
     * Set by start while an arc from an earlier run is still showing; applyFrame then takes its
     * shrinking branch.
     */
    public boolean restarting;
    public float rotationOffset;

    public CircularProgressDrawable(Context context) {
        Resources resources = context.getResources();
        this.resources = resources;
        RingState ringState = new RingState();
        ringState.colors = DEFAULT_COLORS;
        ringState.colorIndex = 0;
        ringState.color = ringState.colors[0];
        ringState.strokeWidth = 2.5f;
        ringState.paint.setStrokeWidth(2.5f);
        invalidateSelf();
        this.ringState = ringState;
        // Must come after ringState is assigned, because setupAnimator reads this.ringState for
        // its listeners.
        setupAnimator();
    }

    public final void applyFrame(float progress, RingState ringState, boolean isFinished) {
        float startTrim;
        float endTrim;
        float startRotation;
        if (this.restarting) {
            updateRingColor(progress, ringState);
            // One more than the floor of the previous rotation over 0.8: a prevStartRotation of
            // 0.3 gives floor(0.375) + 1 = 1.
            float rawEndRotation = (float) Math.floor(ringState.prevStartRotation / 0.8f) + 1.0f;
            float prevStartTrim = ringState.prevStartTrim;
            float prevEndTrim = ringState.prevEndTrim;
            // The start slides from prevStartTrim toward prevEndTrim − 0.01 while the end stays
            // put, so the arc shrinks to a hundredth of a turn. With 0.2 and 0.7 at progress 0.5
            // the start is 0.2 + 0.49 × 0.5 = 0.445.
            startTrim = ((prevEndTrim - 0.01f) - prevStartTrim) * progress + prevStartTrim;
            endTrim = prevEndTrim;
            float prevStartRotation = ringState.prevStartRotation;
            startRotation = MathUtils.lerp(rawEndRotation, prevStartRotation, progress, prevStartRotation);
        } else if ((progress == 1.0f) && !isFinished) {
            return;
        } else {
            float prevStartRotation2 = ringState.prevStartRotation;
            float prevStartTrim2 = ringState.prevStartTrim;
            // First half: the start stays at prevStartTrim and the end grows by 0.01 plus 0.79
            // times the interpolated value of progress / 0.5, so progress 0.25 feeds 0.5 to the
            // interpolator.
            if (progress < 0.5f) {
                float progressAsPercent = progress / 0.5f;
                endTrim = TRIM_INTERPOLATOR.getInterpolation(progressAsPercent) * 0.79f + 0.01f + prevStartTrim2;
                startTrim = prevStartTrim2;
            } else {
                // Second half: the end holds at prevStartTrim + 0.79 and the start catches up,
                // with progress 0.75 feeding 0.5 to the interpolator.
                float progressAsPercent2 = (progress - 0.5f) / 0.5f;
                endTrim = prevStartTrim2 + 0.79f;
                startTrim = endTrim - (((1.0f - TRIM_INTERPOLATOR.getInterpolation(progressAsPercent2)) * 0.79f) + 0.01f);
            }
            // The base rotation gains 0.21 of a turn per cycle, while the canvas turns 216 degrees
            // per cycle, shifted by rotationOffset × 216.
            float startRotation2 = 0.20999998f * progress + prevStartRotation2;
            this.rotation = (progress + this.rotationOffset) * 216.0f;
            startRotation = startRotation2;
        }
        ringState.startTrim = startTrim;
        ringState.endTrim = endTrim;
        ringState.startRotation = startRotation;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        RingState ring = this.ringState;
        RectF arcBounds = ring.arcRect;
        // When centerOffset is positive, the radius is centerOffset plus half the stroke.
        // Otherwise it is the largest radius that fits the bounds, less the wider of half the
        // scaled arrow and half the stroke. Bounds of 100 × 80, stroke 2.5 and a scaled arrow
        // width of 10 give 40 − 5 = 35.
        float p = ring.centerOffset + (ring.strokeWidth / 2.0f);
        if (ring.centerOffset <= 0.0f) {
            p = (Math.min(bounds.width(), bounds.height()) / 2.0f) - Math.max((ring.arrowWidth * ring.arrowScale) / 2.0f, ring.strokeWidth / 2.0f);
        }
        arcBounds.set(bounds.centerX() - p, bounds.centerY() - p, bounds.centerX() + p, bounds.centerY() + p);
        // Trims and rotation are fractions of a turn: startTrim 0.1, endTrim 0.4 and startRotation
        // 0.05 give a start of 54 degrees and a sweep of 108.
        float startDegrees = (ring.startTrim + ring.startRotation) * 360;
        float sweepDegrees = ((ring.endTrim + ring.startRotation) * 360) - startDegrees;
        ring.paint.setColor(ring.color);
        ring.paint.setAlpha(ring.alpha);
        float inset = ring.strokeWidth / 2.0f;
        // The disc sits half a stroke inside the arc; the rectangle is grown back before the arc
        // is stroked.
        arcBounds.inset(inset, inset);
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0f, ring.circlePaint);
        arcBounds.inset(-inset, -inset);
        canvas.drawArc(arcBounds, startDegrees, sweepDegrees, false, ring.paint);
        if (ring.showArrow) {
            Path arrow = ring.arrowPath;
            // The arrow path is created once and reset on later draws; even-odd fill is set only
            // when it is created.
            if (arrow == null) {
                Path path = new Path();
                path.setFillType(Path.FillType.EVEN_ODD);
                ring.arrowPath = path;
            } else {
                arrow.reset();
            }
            float halfInnerRadius = Math.min(arcBounds.width(), arcBounds.height()) / 2.0f;
            float arrowBottomInset = (ring.arrowWidth * ring.arrowScale) / 2.0f;
            Path arrow2 = ring.arrowPath;
            if (arrow2 != null) {
                // Builds a triangle of the scaled arrow width and height with its apex below the
                // base, then moves it so the base is centered on the ring's rightmost point, half
                // a stroke below the center.
                arrow2.moveTo(0.0f, 0.0f);
            }
            Path arrow3 = ring.arrowPath;
            if (arrow3 != null) {
                arrow3.lineTo(ring.arrowWidth * ring.arrowScale, 0.0f);
            }
            Path arrow4 = ring.arrowPath;
            if (arrow4 != null) {
                arrow4.lineTo((ring.arrowWidth * ring.arrowScale) / 2, ring.arrowHeight * ring.arrowScale);
            }
            Path arrow5 = ring.arrowPath;
            if (arrow5 != null) {
                float tipX = (arcBounds.centerX() + halfInnerRadius) - arrowBottomInset;
                float tipY = arcBounds.centerY() + (ring.strokeWidth / 2.0f);
                arrow5.offset(tipX, tipY);
            }
            Path arrow6 = ring.arrowPath;
            if (arrow6 != null) {
                arrow6.close();
            }
            ring.arrowPaint.setColor(ring.color);
            ring.arrowPaint.setAlpha(ring.alpha);
            canvas.save();
            // Rotating by start plus sweep carries that rightmost point to the arc's end.
            canvas.rotate(startDegrees + sweepDegrees, arcBounds.centerX(), arcBounds.centerY());
            Path arrowPath = ring.arrowPath;
            canvas.drawPath(arrowPath, ring.arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public int getAlpha() {
        return this.ringState.alpha;
    }

    @Override
    public boolean isRunning() {
        Animator animator = this.animator;
        return animator != null && animator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        this.ringState.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter is set on the arc paint; the arrow and circle paints are not touched here.
        this.ringState.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void start() {
        Animator current = this.animator;
        if (current != null) {
            current.cancel();
        }
        // applyFrame measures every later frame from these prev* values.
        this.ringState.prevStartTrim = this.ringState.startTrim;
        this.ringState.prevEndTrim = this.ringState.endTrim;
        this.ringState.prevStartRotation = this.ringState.startRotation;
        float endTrim = this.ringState.endTrim;
        // prevStartTrim was just copied from startTrim, so this compares the arc's end with its
        // start, that is, whether any arc is showing.
        if (endTrim != this.ringState.prevStartTrim) {
            // Finish the visible arc before starting over.
            this.restarting = true;
            Animator shortRun = this.animator;
            if (shortRun != null) {
                // 666 ms is half of the 1332 ms full cycle used below.
                shortRun.setDuration(666L);
            }
            Animator shortStart = this.animator;
            if (shortStart != null) {
                shortStart.start();
            }
            return;
        }
        // With no arc showing, the spinner restarts from the first color with all trims and
        // rotations at zero.
        this.ringState.colorIndex = 0;
        this.ringState.color = this.ringState.colors[0];
        this.ringState.prevStartTrim = 0.0f;
        this.ringState.prevEndTrim = 0.0f;
        this.ringState.prevStartRotation = 0.0f;
        this.ringState.startTrim = 0.0f;
        this.ringState.endTrim = 0.0f;
        this.ringState.startRotation = 0.0f;
        Animator fullRun = this.animator;
        if (fullRun != null) {
            fullRun.setDuration(1332L);
        }
        Animator fullStart = this.animator;
        if (fullStart != null) {
            fullStart.start();
        }
    }

    @Override
    public void stop() {
        Animator current = this.animator;
        if (current != null) {
            current.cancel();
        }
        this.rotation = 0.0f;
        // The arrow is hidden and every trim is zeroed; invalidateSelf then redraws the empty
        // ring.
        this.ringState.showArrow = false;
        this.ringState.colorIndex = 0;
        this.ringState.color = this.ringState.colors[0];
        this.ringState.prevStartTrim = 0.0f;
        this.ringState.prevEndTrim = 0.0f;
        this.ringState.prevStartRotation = 0.0f;
        this.ringState.startTrim = 0.0f;
        this.ringState.endTrim = 0.0f;
        this.ringState.startRotation = 0.0f;
        invalidateSelf();
    }

    public final void setupAnimator() {
        final RingState ring = this.ringState;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.addUpdateListener(new AnimationUpdateListener(0, this, ring));
        // -1 is ValueAnimator.INFINITE and 1 is RESTART, so the 0 to 1 sweep repeats from 0 until
        // cancelled.
        ofFloat.setRepeatCount(-1);
        ofFloat.setRepeatMode(1);
        ofFloat.setInterpolator(LINEAR_INTERPOLATOR);
        ofFloat.addListener(new SpinnerAnimatorListener(this, ring));
        this.animator = ofFloat;
    }

    public static final void onAnimationUpdate(CircularProgressDrawable drawable, RingState ringParam, ValueAnimator it) {
        Object animatedValue = it.getAnimatedValue();
        // The value is a Float because the animator was made with ofFloat.
        float progress = ((Float) animatedValue).floatValue();
        RingState ring = ringParam;
        updateRingColor(progress, ring);
        drawable.applyFrame(progress, ring, false);
        drawable.invalidateSelf();
    }

    // Blends towards the next color during the last quarter of a cycle.
    public static void updateRingColor(float interpolatedTime, RingState ringParam) {
        RingState ring = ringParam;
        if (interpolatedTime > 0.75f) {
            // Fraction through the last quarter: 0.875 gives 0.5.
            float group = (interpolatedTime - 0.75f) / 0.25f;
            int[] iArr = ring.colors;
            int colorIndex = ring.colorIndex;
            int startColor = iArr[colorIndex];
            int[] iArr2 = ring.colors;
            int colorIndex2 = ring.colorIndex;
            // After the last color, the next index wraps to 0.
            int endColor = iArr2[(colorIndex2 + 1) % ring.colors.length];
            int startA = (startColor >> 24) & 255;
            int startR = (startColor >> 16) & 255;
            int startG = (startColor >> 8) & 255;
            int startB = startColor & 255;
            int endA = (endColor >> 24) & 255;
            int endR = (endColor >> 16) & 255;
            int endG = (endColor >> 8) & 255;
            int endB = endColor & 255;
            // Each ARGB channel is blended separately and truncated. Black 0xFF000000 to white
            // 0xFFFFFFFF at 0.5 gives 0 + (int)(255 × 0.5) = 127 per color channel, so 0xFF7F7F7F.
            ring.color = ((startA + (int) ((endA - startA) * group)) << 24) | ((startR + (int) ((endR - startR) * group)) << 16) | ((startG + (int) ((endG - startG) * group)) << 8) | (startB + (int) ((endB - startB) * group));
            return;
        }
        // Up to 0.75 the plain color at colorIndex is used; this method never advances colorIndex.
        ring.color = ring.colors[ring.colorIndex];
    }
}
