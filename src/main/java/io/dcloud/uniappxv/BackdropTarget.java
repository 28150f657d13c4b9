/*
 * Contract for a view that shows a blurred backdrop: it toggles and sizes the blur, supplies the
 * view to capture, takes bounds and transforms, and posts work to its draw pass.
 */
package io.dcloud.uniappxv;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public interface BackdropTarget {

	boolean isBlurEnabled();

	void setBackdropBlurRadius(float radius);

	View getBackdropCaptureTarget();

	void invalidateBackdrop();

	void postOnDraw(Runnable runnable);

	void setCaptureBounds(int left, int top, int right, int bottom);

	boolean postOnDrawIfNeeded(Runnable runnable);

	boolean updateMatrix(Matrix matrix);

	boolean updateRect(RectF rect);

	boolean updatePoints(float[] points);

	void releaseBackdrop();
}
