/*
 * Draws a title bar with a centred, end-ellipsized title and an optional left-pointing back
 * chevron, both painted in onDraw. applyNavigationBarStyle styles the bar from a map and also
 * passes the text style on to the window's status bar. onDraw recomputes the back button's hit
 * rectangle on each pass. onTouchEvent reads that rectangle and the shared pressed flag to dim the
 * chevron while it is held and to call the back listener on release.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;

import io.dcloud.uniappxv.utils.ValueHelper;

import java.util.Map;

public final class NavigationBar extends LinearLayout {

	public String title;
	public int titleColor;
	public int arrowColor;
	public float titleSize;
	public final TextPaint titlePaint;
	public final Paint arrowPaint;
	public final Path arrowPath;
	public final Rect textBounds;
	public final RectF backButtonBounds;
	public boolean autoBackButton;
	public boolean pressed;
	public OnBackClickListener onBackClickListener;

	public String navigationBarBackgroundColor;
	public String navigationBarTextStyle;
	public final int defaultBackgroundColor;

	public NavigationBar(Context context) {

		super(context);
		// ViewGroups skip onDraw by default; without this call the title and arrow would never be
		// painted.
		setWillNotDraw(false);
		title = "";
		titleColor = Color.BLACK;
		arrowColor = Color.BLACK;
		titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, getResources().getDisplayMetrics());
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// Centre alignment lets onDraw pass half the view width as the title's x.
		titlePaint.setTextAlign(Paint.Align.CENTER);
		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setStrokeCap(Paint.Cap.ROUND);
		arrowPaint.setStrokeJoin(Paint.Join.ROUND);
		arrowPath = new Path();
		textBounds = new Rect();
		backButtonBounds = new RectF();
		defaultBackgroundColor = Color.parseColor("#F8F8F8");
		navigationBarBackgroundColor = "#F8F8F8";
		navigationBarTextStyle = "black";
	}

	public final int getArrowColor() {

		return arrowColor;
	}

	public final String getNavigationBarBackgroundColor() {

		return navigationBarBackgroundColor;
	}

	public final String getNavigationBarTextStyle() {

		return navigationBarTextStyle;
	}

	public final String getNavigationBarTitleText() {

		return title;
	}

	public final OnBackClickListener getOnBackClickListener() {

		return onBackClickListener;
	}

	public final String getTitle() {

		return title;
	}

	public final int getTitleColor() {

		return titleColor;
	}

	public final float getTitleSize() {

		return titleSize;
	}

	public final void setArrowColor(int i) {

		arrowColor = i;
		invalidate();
	}

	public final void setOnBackClickListener(OnBackClickListener onBackClickListener) {

		this.onBackClickListener = onBackClickListener;
	}

	public final void setTitle(String str) {

		title = str;
		invalidate();
	}

	public final void setTitleColor(int i) {

		titleColor = i;
		invalidate();
	}

	public final void setTitleSize(float f) {

		titleSize = f;
		invalidate();
	}

	/**
	 * Reserves a 70-unit button slot on each side and clamps the result at zero; e.g. if value2px
	 * gives 210, a 1080-pixel bar without padding leaves 1080 - 420 = 660 for the title.
	 */
	private float getTitleMaxWidth() {

		float buttonWidth = ValueHelper.INSTANCE.value2px(Float.valueOf(70f));
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float titleMaxWidth = availableWidth - (buttonWidth * 2);
		return titleMaxWidth < 0 ? 0 : titleMaxWidth;
	}

	@Override
	public final void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleSize);
		arrowPaint.setColor(arrowColor);
		arrowPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
		// Centres within the area below the top padding: a height of 200 with a top padding of 80
		// gives 80 + 60 = 140.
		float centerY = getPaddingTop() + ((getHeight() - getPaddingTop()) / 2f);
		if (autoBackButton) {
			arrowPaint.setAlpha(pressed ? 128 : 255);
			float arrowTipX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
			float arrowTailX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, getResources().getDisplayMetrics());
			float verticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
			arrowPath.reset();
			// The path runs from the tail at 28dp to the tip at 20dp and back out, forming a
			// left-pointing chevron 16dp tall.
			arrowPath.moveTo(arrowTailX, centerY - verticalOffset);
			arrowPath.lineTo(arrowTipX, centerY);
			arrowPath.lineTo(arrowTailX, centerY + verticalOffset);
			canvas.drawPath(arrowPath, arrowPaint);
			arrowPaint.setAlpha(0xFF);
			float touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
			// The hit area spans 8dp to 40dp across the height below the padding; because it is
			// set only here, it stays empty until the first draw.
			backButtonBounds.set(arrowTipX - touchSlop, getPaddingTop(), arrowTailX + touchSlop, getHeight());
		}
		else {
			backButtonBounds.setEmpty();
		}
		if (title.length() > 0) {
			float centerX = getWidth() / 2f;
			float availableWidth = getTitleMaxWidth();
			// If the side slots take the whole width, the title is skipped rather than squeezed.
			if (availableWidth <= 0) {
				return;
			}
			String ellipsized = TextUtils.ellipsize(title, titlePaint, availableWidth, TextUtils.TruncateAt.END).toString();
			titlePaint.getTextBounds(ellipsized, 0, ellipsized.length(), textBounds);
			// Offsetting by the glyph bounds' centre puts the text's visual middle, not its
			// baseline, on centerY.
			float baseline = centerY - textBounds.exactCenterY();
			canvas.drawText(ellipsized, centerX, baseline, titlePaint);
		}
	}

	/**
	 * A null map changes nothing; otherwise each missing or mistyped key resets its setting to a
	 * default instead of keeping the current one.
	 */
	public final void applyNavigationBarStyle(Map style, Window window) {

		if (style == null) {
			return;
		}
		Object backgroundColorValue = style.get("navigationBarBackgroundColor");
		int backgroundColor = defaultBackgroundColor;
		String backgroundColorString = backgroundColorValue instanceof String ? (String) backgroundColorValue : null;
		if (backgroundColorString != null) {
			navigationBarBackgroundColor = backgroundColorString;
			// The raw string is kept as given, while the applied colour comes from the parser with
			// the default passed as its fallback.
			backgroundColor = ColorParser2.INSTANCE.parseColor(backgroundColorString, defaultBackgroundColor);
		}
		else {
			navigationBarBackgroundColor = "#F8F8F8";
		}
		setBackgroundColor(backgroundColor);
		Object textStyleValue = style.get("navigationBarTextStyle");
		String textStyle = textStyleValue instanceof String ? (String) textStyleValue : null;
		if (textStyle == null) {
			textStyle = "black";
		}
		navigationBarTextStyle = textStyle;
		// Only the exact string "white" gives a white title and arrow; any other value gives
		// black.
		boolean isLight = navigationBarTextStyle.equals("white");
		int textColor = isLight ? Color.WHITE : Color.BLACK;
		setTitleColor(textColor);
		setArrowColor(textColor);
		Object titleValue = style.get("navigationBarTitleText");
		String titleText = titleValue instanceof String ? (String) titleValue : null;
		setTitle(titleText != null ? titleText : "");
		Object autoBackButtonValue = style.get("navigationBarAutoBackButton");
		Boolean autoBackButtonValueBoolean = autoBackButtonValue instanceof Boolean ? (Boolean) autoBackButtonValue : null;
		// Only a Boolean true shows the back button; the string "true" does not.
		autoBackButton = autoBackButtonValueBoolean != null ? autoBackButtonValueBoolean : false;
		SystemBarStyle.INSTANCE.applyStatusBarStyle(window, navigationBarTextStyle);
		// autoBackButton has no setter that redraws, so this call is what makes a change to it
		// visible.
		invalidate();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		if (!autoBackButton) {
			return super.onTouchEvent(event);
		}
		// MOVE falls through to default, so sliding out of the bounds mid-press keeps the dimmed
		// look; only the release position decides whether the listener fires.
		return switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN -> {
				boolean contained = backButtonBounds.contains(event.getX(), event.getY());
				if (contained) {
					pressed = true;
					invalidate();
					yield true;
				}
				yield super.onTouchEvent(event);
			}
			case MotionEvent.ACTION_UP -> {
				// An up with no press that began inside the bounds is passed through and never
				// fires the listener.
				if (pressed) {
					boolean insideBounds = backButtonBounds.contains(event.getX(), event.getY());
					if (insideBounds) {
						OnBackClickListener onBackClickListener = this.onBackClickListener;
						if (onBackClickListener != null) {
							onBackClickListener.onBackClick();
						}
					}
					pressed = false;
					invalidate();
					yield true;
				}
				yield super.onTouchEvent(event);
			}
			case MotionEvent.ACTION_CANCEL -> {
				if (pressed) {
					// Cancel clears the dimmed look without firing the listener.
					pressed = false;
					invalidate();
				}
				yield super.onTouchEvent(event);
			}
			default -> super.onTouchEvent(event);
		};
	}
}
