/*
 * A pull-to-refresh header that shows a circular progress ring inside a 40dp circle. While the
 * user drags, onMoving grows the ring's arc, arrow and opacity with the pull distance.
 * setRefreshKernel starts the spin, and onFinish fades and shrinks the circle over 200 ms.
 * refreshCount acts as a token: an older fade's end action cannot hide a spinner that a newer drag
 * or refresh has shown again. The ring color and the circle background are chosen together so the
 * ring stays visible.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.uniappxv.ui.refresh.OverflowRefreshLayout;

public final class RefreshSpinnerView extends RefreshHeaderView {
    private static final int SIZE_DP = 40;
    /**
     * The pull distance in dp at which the refresh triggers. It also scales the arrow's rotation
     * while dragging.
     */
    private static final int DRAG_TRIGGER_DP = 70;
    private static final int PADDING_DP = 10;
    private static final int DEFAULT_RING_COLOR = 0xFFFAFAFA;

    public final CircleImageView spinnerView;
    public final CircularProgressDrawable progressDrawable;
    public int ringColor = DEFAULT_RING_COLOR;
    /**
     * True once a nonzero primary color is set. While it is true, changing the ring color leaves
     * the background alone.
     */
    public boolean primaryColorSet;
    /**
     * Raised by each onFinish and by every interruption of a pending fade. An end action hides the
     * spinner only if the count still equals the value it captured.
     */
    public int refreshCount;
    /**
     * True from onFinish until the fade ends or a new show interrupts it.
     */
    public boolean finishPending;

    public RefreshSpinnerView(Context context, ScrollEventHandler navigationHelper) {
        super(context, navigationHelper);
        int[] colors = new int[1];
        float density = getResources().getDisplayMetrics().density;
        spinnerView = new CircleImageView(context);
        spinnerView.setVisibility(View.INVISIBLE);
        progressDrawable = new CircularProgressDrawable(context);
        // Default ring size: 2.5dp stroke, 7.5dp radius, 10x5dp arrow
        RingState ring = progressDrawable.ringState;
        float ringDensity = progressDrawable.resources.getDisplayMetrics().density;
        float strokeWidth = ring.strokeWidth = 2.5f * ringDensity;
        ring.paint.setStrokeWidth(strokeWidth);
        ring.centerOffset = 7.5f * ringDensity;
        // Selects the first color again so that ring.color matches colors[0].
        ring.colorIndex = 0;
        ring.color = ring.colors[0];
        ring.arrowWidth = 10f * ringDensity;
        ring.arrowHeight = ringDensity * 5f;
        progressDrawable.invalidateSelf();
        // Replaces the ring's color list with the single ringColor, so the ring is drawn in one
        // color.
        colors[0] = ringColor;
        RingState colorRing = progressDrawable.ringState;
        colorRing.colors = colors;
        colorRing.colorIndex = 0;
        colorRing.color = colors[0];
        RingState resetRing = progressDrawable.ringState;
        resetRing.colorIndex = 0;
        resetRing.color = resetRing.colors[0];
        progressDrawable.invalidateSelf();
        spinnerView.setImageDrawable(progressDrawable);
        // The spinner is 40dp square, for example 120 px at density 3, and is centered in the
        // header.
        int spinnerSize = (int) (SIZE_DP * density);
        FrameLayout.LayoutParams spinnerLp = new FrameLayout.LayoutParams(spinnerSize, spinnerSize);
        spinnerLp.gravity = Gravity.CENTER;
        addView(spinnerView, spinnerLp);
        int padding = (int) (PADDING_DP * density);
        // 10dp of padding above and below. Clipping is turned off so the spinner may draw outside
        // the header bounds and into its padding.
        setPadding(0, padding, 0, padding);
        setClipChildren(false);
        setClipToPadding(false);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setPrimaryColor(int color) {
        // Zero means no primary color. The background then follows the contrast rule based on
        // ringColor.
        if (color == 0) {
            primaryColorSet = false;
            applyDefaultSpinnerBackground();
        } else {
            primaryColorSet = true;
            spinnerView.setBackgroundColor(color);
        }
    }

    /**
     * A white or default light gray ring gets a dark background and a black ring a white one, so
     * the ring contrasts. Any other ring color gets the light default.
     */
    private void applyDefaultSpinnerBackground() {
        if (ringColor == Color.WHITE || ringColor == DEFAULT_RING_COLOR) {
            spinnerView.setBackgroundColor(0xFF333333);
        } else if (ringColor == Color.BLACK) {
            spinnerView.setBackgroundColor(Color.WHITE);
        } else {
            spinnerView.setBackgroundColor(DEFAULT_RING_COLOR);
        }
    }

    @Override
    public final void setRefreshKernel(SpinnerRefreshLayout kernel) {
        // If an onFinish fade is still running, raising refreshCount voids its end action and the
        // animation is cancelled, so the spinner is not hidden during the new refresh.
        if (finishPending) {
            refreshCount++;
            finishPending = false;
            spinnerView.animate().cancel();
        }
        // Undoes the fade's alpha and scale and hides the drag arrow before the spin starts.
        spinnerView.setVisibility(View.VISIBLE);
        spinnerView.setAlpha(1f);
        spinnerView.setScaleX(1f);
        spinnerView.setScaleY(1f);
        progressDrawable.ringState.alpha = 255;
        progressDrawable.invalidateSelf();
        progressDrawable.ringState.showArrow = false;
        progressDrawable.invalidateSelf();
        progressDrawable.start();
    }

    @Override
    public final void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        if (isDragging) {
            // Same interruption as in setRefreshKernel, so a drag during the fade keeps the
            // spinner visible.
            if (finishPending) {
                refreshCount++;
                finishPending = false;
                spinnerView.animate().cancel();
            }
            spinnerView.setVisibility(View.VISIBLE);
            spinnerView.setAlpha(1f);
            spinnerView.setScaleX(1f);
            spinnerView.setScaleY(1f);
            // Example at density 3: trigger 210 px and half spinner 60 px give a range of 150. A
            // visibleHeight of 150 then gives drawRange 90 and progress 0.6.
            float density = getResources().getDisplayMetrics().density;
            float triggerOffset = DRAG_TRIGGER_DP * density;
            float visibleHeight = percent * height;
            float halfSpinner = SIZE_DP * density * 0.5f;
            // The floor of 1 keeps the divisor positive even if half the spinner exceeds the
            // trigger distance.
            float maxVisibleHeight = Math.max(1f, triggerOffset - halfSpinner);
            // No arc is drawn until the pull passes half the spinner size.
            float drawRange = Math.max(0f, visibleHeight - halfSpinner);
            float progress = Math.min(1f, drawRange / maxVisibleHeight);
            progressDrawable.ringState.showArrow = true;
            progressDrawable.invalidateSelf();
            RingState ring = progressDrawable.ringState;
            ring.startTrim = 0f;
            // The arc grows to at most 80 percent of the circle. At progress 0.6 it reaches 0.48.
            ring.endTrim = 0.8f * progress;
            progressDrawable.invalidateSelf();
            progressDrawable.ringState.arrowScale = progress;
            progressDrawable.invalidateSelf();
            // Rotation is not clamped and keeps rising past the trigger. With 150 of 210 px it is
            // 0.6 + 0.357, about 0.957.
            progressDrawable.ringState.startRotation = (visibleHeight / triggerOffset) * 0.5f + 0.6f;
            progressDrawable.invalidateSelf();
            // Opacity follows progress, for example 153 at 0.6.
            progressDrawable.ringState.alpha = (int) (255 * progress);
            progressDrawable.invalidateSelf();
            progressDrawable.invalidateSelf();
        }
    }

    /**
     * Hides the spinner once its fade-out ends, unless a newer refresh started meanwhile.
     */
    public static final void hideIfCurrent(RefreshSpinnerView view, int token) {
        // Restores alpha so the next show starts opaque. Scale is reset by the next show.
        if (view.refreshCount == token) {
            view.finishPending = false;
            view.spinnerView.setVisibility(View.INVISIBLE);
            view.spinnerView.setAlpha(1f);
        }
    }

    @Override
    public final int onFinish(OverflowRefreshLayout layout) {
        // The token captured here is what hideIfCurrent compares against, so any later change to
        // refreshCount cancels the hide.
        progressDrawable.stop();
        int token = ++refreshCount;
        finishPending = true;
        int delayDurationMs = 200;
        // Cancelling first keeps two fades from running on the spinner at once.
        spinnerView.animate().cancel();
        spinnerView.animate()
                .alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(delayDurationMs)
                .withEndAction(() -> hideIfCurrent(this, token))
                .start();
        // Returns the fade length in milliseconds.
        return delayDurationMs;
    }

    @Override
    public BoolFlag getSpinnerStyle() {
        return BoolFlag.DEFAULT_ON;
    }

    @Override
    public int getTriggerOffset() {
        // 70dp in pixels, truncated to an int, for example 210 at density 3.
        return (int) (getResources().getDisplayMetrics().density * DRAG_TRIGGER_DP);
    }

    public final int getRingColor() {
        return ringColor;
    }

    public final void setRingColor(int color) {
        ringColor = color;
        // With a one-color list, the color step in the spin animation's repeat always lands on
        // this same color.
        int[] colors = {color};
        RingState ring = progressDrawable.ringState;
        ring.colors = colors;
        ring.colorIndex = 0;
        ring.color = colors[0];
        RingState resetRing = progressDrawable.ringState;
        resetRing.colorIndex = 0;
        resetRing.color = resetRing.colors[0];
        progressDrawable.invalidateSelf();
        // The background follows the ring color only while no primary color overrides it.
        if (!primaryColorSet) {
            applyDefaultSpinnerBackground();
        }
    }
}
