package io.dcloud.uniappxv;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The drawing state of the spinner ring of CircularProgressDrawable: its arc (trims and rotation,
 * as fractions of a turn, with the values a cycle started from), colours, stroke and arrow.
 */
public final class RingState {
    public final RectF arcRect = new RectF();
    public final Paint paint = new Paint();
    public final Paint arrowPaint = new Paint();
    public final Paint circlePaint = new Paint();
    public float startTrim;
    public float endTrim;
    public float startRotation;
    public float prevStartTrim;
    public float prevEndTrim;
    public float prevStartRotation;
    public int[] colors;
    public int colorIndex;
    public int color;
    public float strokeWidth = 5.0f;
    /** The ring's radius; 0 or less fits the ring to the bounds. */
    public float centerOffset;
    public boolean showArrow;
    public Path arrowPath;
    public float arrowScale = 1.0f;
    public float arrowWidth;
    public float arrowHeight;
    public int alpha = 255;

    public RingState() {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setAntiAlias(true);
        circlePaint.setColor(Color.TRANSPARENT);
    }
}
