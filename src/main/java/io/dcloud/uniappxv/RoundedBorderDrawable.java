/*
 * Paints a view background with per-side border widths, colors and styles, optional rounded
 * corners and an optional linear-gradient fill, and supplies the matching outline and content
 * clip. Setters such as setBorderRadius and setBackgroundGradient change state and call
 * invalidateSelf. draw, getOutline and clipCanvas then call updateScaledRadii, which shrinks the
 * stored radii to fit a rectangle, and updatePaths, which rebuilds the cached paths and rects only
 * while pathsDirty is set. With four square corners, draw uses straight trapezoids and edge
 * centerlines. Otherwise it clips to the rounded background path and paints each side through side
 * paths and measured centerline contours. One Paint and many scratch paths are shared by all the
 * drawing methods, so each method resets or restores the paint state it changes.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import io.dcloud.uniappxv.runtime.UniNativeLinearGradient;
import io.dcloud.uniappxv.utils.ValueHelper;
import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;

public final class RoundedBorderDrawable extends Drawable {
   /**
    * Three units passed through ValueHelper.value2px. getBorderWidth returns it for a side that
    * has a nonzero style but is not in presentSides.
    */
   public static final float DEFAULT_BORDER_WIDTH = ValueHelper.INSTANCE.value2px(Float.valueOf(3.0F));
   /**
    * Keyed 0 to 3 for left, top, right and bottom, as draw reads them. A missing key means opaque
    * black (-16777216, which is 0xFF000000).
    */
   public SparseIntArray borderColors;
   /**
    * Keyed the same way as borderColors. A missing key means 0, which draws nothing. The side
    * methods fill for 1, draw dashes for 2 and draw dots for 3.
    */
   public SparseIntArray borderStyles;
   /**
    * Set by onBoundsChange and setBorderRadius. updatePaths rebuilds the cached geometry only
    * while this is true and clears it first, so a change to scaledRadii alone does not reach the
    * paths until this is set again.
    */
   public boolean pathsDirty;
   public int backgroundColor;
   /**
    * Rebuilt from backgroundGradient for the current bounds on each draw. Apart from that, it is
    * only tested for null.
    */
   public LinearGradient backgroundShader;
   public UniNativeLinearGradient backgroundGradient;
   /**
    * Recorded by updatePaths as whether all four scaled radii are equal.
    */
   public boolean uniformRadii;
   public final Paint paint = new Paint(1);
   /**
    * Holds the per-side widths in its edgeValues map. When it is null, draw paints nothing at all,
    * not even the background.
    */
   public CornerRadii borderWidths = new CornerRadii();
   /**
    * Sides whose stored width counts. A side outside this set gets DEFAULT_BORDER_WIDTH when it
    * has a nonzero style, and 0 otherwise.
    */
   public final EnumSet<EdgeSet> presentSides;
   /**
    * Radii as callers set them. scaledRadii holds the copy that updateScaledRadii fits to a
    * rectangle, and that copy is what draw and updatePaths read.
    */
   public CornerRadii radii;
   public CornerRadii scaledRadii;
   /**
    * Drawable alpha from 0 to 255. It is applied to background and rounded-border colors through
    * the same byte-scaling formula that getOpacity uses.
    */
   public int alpha;
   /**
    * Joint points where adjacent side trapezoids meet, one per corner, recomputed in updatePaths.
    */
   public final PointF topLeftPoint;
   public final PointF topRightPoint;
   public final PointF bottomRightPoint;
   public final PointF bottomLeftPoint;
   public final Rect lastBounds;
   /**
    * Rounded rect of the bounds inset by the full border widths, which is the inner edge of the
    * border. drawRoundedBorderSide cuts it out and clipCanvas clips to it.
    */
   public final Path outerPath;
   /**
    * Rounded rect of the full bounds with the scaled radii. draw clips to it and fills the
    * background with it.
    */
   public final Path backgroundPath;
   /**
    * Bounds with each radius enlarged by half the combined width, handed to getOutline.
    */
   public final Path outlinePath;
   /**
    * Rounded rect along the middle of the border band, stroked when all four sides are the same
    * solid border.
    */
   public final Path borderPath;
   public final Path clipBuffer;
   public final PathMeasure pathMeasure;
   /**
    * Indexed 0 to 3 for left, top, right and bottom: each side's trapezoid, its centerline contour
    * along the middle of the band, and that contour's length as measured by PathMeasure.
    */
   public final Path[] sidePaths;
   public final Path[] sideContours;
   public final float[] sideLengths;
   /**
    * Scratch objects reused across drawing calls so nothing is allocated per frame. Their contents
    * are overwritten by the next use.
    */
   public final RectF arcRect;
   public final Path segmentPath;
   public final float[] tangentPos;
   public final float[] pointBuffer;
   /**
    * Eight x,y radii for borderPath and the side contours, in top-left, top-right, bottom-right,
    * bottom-left order.
    */
   public final float[] insetRadii;
   /**
    * updatePaths sets all four rects. outerRect is the bounds inset by the full widths, innerRect
    * and centerRect stay equal to the bounds, and borderRect is inset by half the widths.
    */
   public final RectF outerRect;
   public final RectF innerRect;
   public final RectF centerRect;
   public final RectF borderRect;
   public final Path scratchPath;
   /**
    * Lazily built RoundedOutlineProvider bound to this drawable.
    */
   public final kotlin.Lazy lazyCorners;

   @Override
   public final int getAlpha() {
      return this.alpha;
   }

   /**
    * Invalidates only when the value changes, so repeated equal calls cause no redraw.
    */
   @Override
   public final void setAlpha(int value) {
      if (value != this.alpha) {
         this.alpha = value;
         this.invalidateSelf();
      }
   }

   /**
    * Returns the PixelFormat codes: -1 opaque, -3 translucent, -2 transparent. A gradient or
    * shader always reports opaque without checking its colors. Otherwise the background color's
    * alpha byte, after scaling by the drawable alpha, picks the result. For example, alpha 128 on
    * an opaque color gives 255 * 129 >> 8 = 128, which is translucent.
    */
   @Override
   public final int getOpacity() {
      if (this.backgroundShader == null && this.backgroundGradient == null) {
         int color = this.backgroundColor;
         int alpha = this.alpha;
         if (alpha != 255) {
            if (alpha == 0) {
               // Drawable alpha 0 clears the color's alpha byte outright.
               color &= 0xffffff;
            } else {
               // scale the color's alpha by the drawable alpha
               color = color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24;
            }
         }

         int colorAlpha = color >>> 24;
         if (colorAlpha != 0) {
            if (colorAlpha != 255) {
               return -3;
            }
            return -1;
         }
         return -2;
      }
      return -1;
   }

   /**
    * Color filters are ignored, and the shared paint never receives one.
    */
   @Override
   public final void setColorFilter(ColorFilter filter) {
   }

   /**
    * The shader is cleared first so a shader left on the shared paint cannot tint the fills.
    * scaledRadii is refitted to the bounds before any radius is read.
    */
   @Override
   public final void draw(Canvas canvas) {
      this.paint.setShader(null);
      this.updateScaledRadii(new RectF(this.getBounds()));
      if (this.borderWidths != null) {
         CornerRadii scaled = this.scaledRadii;
         Float value;
         float topLeft;
         if (scaled != null && (value = (Float) scaled.cornerRadii.get(CornerType.TOP_LEFT)) != null) {
            topLeft = value;
         } else {
            topLeft = 0.0F;
         }

         // True only when all four scaled radii are zero or missing. In that case rectangles and
         // trapezoids are drawn directly and updatePaths is not called.
         boolean squareCorners = false;
         if (topLeft == 0.0F) {
            float topRight;
            if (scaled != null && (value = (Float) scaled.cornerRadii.get(CornerType.TOP_RIGHT)) != null) {
               topRight = value;
            } else {
               topRight = 0.0F;
            }

            if (topRight == 0.0F) {
               float bottomLeft;
               if (scaled != null && (value = (Float) scaled.cornerRadii.get(CornerType.BOTTOM_LEFT)) != null) {
                  bottomLeft = value;
               } else {
                  bottomLeft = 0.0F;
               }

               if (bottomLeft == 0.0F) {
                  float bottomRight;
                  if (scaled != null && (value = (Float) scaled.cornerRadii.get(CornerType.BOTTOM_RIGHT)) != null) {
                     bottomRight = value;
                  } else {
                     bottomRight = 0.0F;
                  }

                  squareCorners = bottomRight == 0.0F;
               }
            }
         }

         if (squareCorners) {
            this.paint.setStyle(Paint.Style.FILL);
            int color = this.backgroundColor;
            int alpha = this.alpha;
            if (alpha != 255) {
               if (alpha == 0) {
                  color &= 0xffffff;
               } else {
                  color = color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24;
               }
            }

            // The gradient shader is recreated at the bounds size on every draw and cached in
            // backgroundShader.
            UniNativeLinearGradient gradient = this.backgroundGradient;
            LinearGradient shader;
            if (gradient == null) {
               shader = null;
            } else {
               shader = ColorParser2.INSTANCE.createNativeLinearGradient(gradient, (float) this.getBounds().width(), (float) this.getBounds().height());
            }

            this.backgroundShader = shader;
            // The paint color is set to opaque black because the paint's alpha modulates a shader;
            // this leaves the gradient at full strength. The drawable alpha is not applied to the
            // gradient.
            if (shader != null) {
               this.paint.setColor(-16777216);
               this.paint.setShader(this.backgroundShader);
               canvas.drawRect(this.getBounds(), this.paint);
               this.paint.setShader(null);
            } else if (Color.alpha(color) != 0) {
               this.paint.setColor(color);
               canvas.drawRect(this.getBounds(), this.paint);
            }

            float leftWidth = this.getBorderWidth(EdgeSet.LEFT);
            float topWidth = this.getBorderWidth(EdgeSet.TOP);
            float rightWidth = this.getBorderWidth(EdgeSet.RIGHT);
            float bottomWidth = this.getBorderWidth(EdgeSet.BOTTOM);
            // When no side has a positive width, drawing ends after the background.
            if (!(leftWidth > 0.0F) && !(rightWidth > 0.0F) && !(topWidth > 0.0F) && !(bottomWidth > 0.0F)) {
               return;
            }

            int leftColor = SparseArrayUtils.getValueOr(this.borderColors, 0, -16777216);
            int topColor = SparseArrayUtils.getValueOr(this.borderColors, 1, -16777216);
            int rightColor = SparseArrayUtils.getValueOr(this.borderColors, 2, -16777216);
            int bottomColor = SparseArrayUtils.getValueOr(this.borderColors, 3, -16777216);
            int leftStyle = SparseArrayUtils.getValueOr(this.borderStyles, 0, 0);
            int topStyle = SparseArrayUtils.getValueOr(this.borderStyles, 1, 0);
            int rightStyle = SparseArrayUtils.getValueOr(this.borderStyles, 2, 0);
            int bottomStyle = SparseArrayUtils.getValueOr(this.borderStyles, 3, 0);
            // Float copies of the bounds edges, shared by the trapezoid and centerline math below.
            float left = this.getBounds().left;
            float top = this.getBounds().top;
            float right = this.getBounds().right;
            float bottom = this.getBounds().bottom;
            // Same width, color and solid style on every side: one rectangle is stroked, inset by
            // half the width so the stroke stays inside the bounds. With width 4 on bounds 0..100,
            // the stroke centerline runs from 2 to 98. The drawable alpha is not applied to this
            // color.
            if (leftWidth == topWidth && leftWidth == rightWidth && leftWidth == bottomWidth && leftColor == topColor
                  && leftColor == rightColor && leftColor == bottomColor && leftStyle == topStyle
                  && leftStyle == rightStyle && leftStyle == bottomStyle && leftStyle == 1) {
               if (Color.alpha(leftColor) != 0) {
                  this.paint.setColor(leftColor);
                  this.paint.setStyle(Paint.Style.STROKE);
                  this.paint.setStrokeWidth(leftWidth);
                  float halfWidth = leftWidth / 2.0F;
                  canvas.drawRect(left + halfWidth, top + halfWidth, right - halfWidth, bottom - halfWidth, this.paint);
               }
               return;
            }

            // All sides are solid but differ: each side is a trapezoid from its outer edge to the
            // inner corners, so neighbors meet on a mitered diagonal. Antialiasing is off for
            // these fills and is switched back on afterwards.
            if (leftStyle == 1 && topStyle == 1 && rightStyle == 1 && bottomStyle == 1) {
               this.paint.setAntiAlias(false);
               int width = this.getBounds().width();
               int height = this.getBounds().height();
               if (leftWidth > 0.0F) {
                  float innerX = left + leftWidth;
                  // Left side: outer (left, top), then inner (left + leftWidth, top + topWidth),
                  // down the inner edge, then back to (left, bottom).
                  float outerBottom = height + top;
                  this.drawQuadrilateral(canvas, leftColor, left, top, innerX, top + topWidth, innerX, outerBottom - bottomWidth, left, outerBottom);
               }

               if (topWidth > 0.0F) {
                  float innerY = top + topWidth;
                  float outerRight = left + width;
                  this.drawQuadrilateral(canvas, topColor, left, top, left + leftWidth, innerY, outerRight - rightWidth, innerY, outerRight, top);
               }

               if (rightWidth > 0.0F) {
                  float outerRight = left + width;
                  float outerBottom = top + height;
                  float innerX = outerRight - rightWidth;
                  this.drawQuadrilateral(canvas, rightColor, outerRight, top, outerRight, outerBottom, innerX, outerBottom - bottomWidth, innerX, top + topWidth);
               }

               if (bottomWidth > 0.0F) {
                  float outerBottom = top + height;
                  float outerRight = left + width;
                  float innerY = outerBottom - bottomWidth;
                  this.drawQuadrilateral(canvas, bottomColor, left, outerBottom, outerRight, outerBottom, outerRight - rightWidth, innerY, left + leftWidth, innerY);
               }

               this.paint.setAntiAlias(true);
               return;
            }

            // Mixed styles: each side draws on its own. Solid sides are trapezoids, and dashed or
            // dotted ones are clipped to their trapezoid.
            this.drawStraightBorderSide(canvas, EdgeSet.LEFT, leftWidth, leftColor, leftStyle, left, top, right, bottom, leftWidth, topWidth, rightWidth, bottomWidth);
            this.drawStraightBorderSide(canvas, EdgeSet.TOP, topWidth, topColor, topStyle, left, top, right, bottom, leftWidth, topWidth, rightWidth, bottomWidth);
            this.drawStraightBorderSide(canvas, EdgeSet.RIGHT, rightWidth, rightColor, rightStyle, left, top, right, bottom, leftWidth, topWidth, rightWidth, bottomWidth);
            this.drawStraightBorderSide(canvas, EdgeSet.BOTTOM, bottomWidth, bottomColor, bottomStyle, left, top, right, bottom, leftWidth, topWidth, rightWidth, bottomWidth);
            return;
         }

         // Rounded case: the paths are rebuilt if dirty. Everything up to the restore is clipped
         // to the rounded background shape, including the borders.
         this.updatePaths();
         canvas.save();
         canvas.clipPath(this.backgroundPath, Region.Op.INTERSECT);
         int color = this.backgroundColor;
         int alpha = this.alpha;
         if (alpha != 255) {
            if (alpha == 0) {
               color &= 0xffffff;
            } else {
               color = color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24;
            }
         }

         UniNativeLinearGradient gradient = this.backgroundGradient;
         LinearGradient shader;
         if (gradient == null) {
            shader = null;
         } else {
            shader = ColorParser2.INSTANCE.createNativeLinearGradient(gradient, (float) this.getBounds().width(), (float) this.getBounds().height());
         }

         this.backgroundShader = shader;
         // As in the square branch, the gradient uses an opaque black paint color and ignores the
         // drawable alpha.
         if (shader != null) {
            this.paint.setColor(-16777216);
            this.paint.setShader(this.backgroundShader);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.backgroundPath, this.paint);
            this.paint.setShader(null);
         } else if (Color.alpha(color) != 0) {
            this.paint.setColor(color);
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.backgroundPath, this.paint);
         }

         float leftWidth = this.getBorderWidth(EdgeSet.LEFT);
         float topWidth = this.getBorderWidth(EdgeSet.TOP);
         float rightWidth = this.getBorderWidth(EdgeSet.RIGHT);
         float bottomWidth = this.getBorderWidth(EdgeSet.BOTTOM);
         // Border work runs only when some side has width. The canvas restore below runs either
         // way.
         if (topWidth > 0.0F || rightWidth > 0.0F || bottomWidth > 0.0F || leftWidth > 0.0F) {
            int leftColor = SparseArrayUtils.getValueOr(this.borderColors, 0, -16777216);
            int topColor = SparseArrayUtils.getValueOr(this.borderColors, 1, -16777216);
            int rightColor = SparseArrayUtils.getValueOr(this.borderColors, 2, -16777216);
            int bottomColor = SparseArrayUtils.getValueOr(this.borderColors, 3, -16777216);
            int leftStyle = SparseArrayUtils.getValueOr(this.borderStyles, 0, 0);
            int topStyle = SparseArrayUtils.getValueOr(this.borderStyles, 1, 0);
            int rightStyle = SparseArrayUtils.getValueOr(this.borderStyles, 2, 0);
            int bottomStyle = SparseArrayUtils.getValueOr(this.borderStyles, 3, 0);
            // Four identical solid sides are drawn as one stroke along borderPath, which runs
            // through the middle of the band. A stroke of width w then spans the band from the
            // bounds to the inner edge. The drawable alpha is applied here.
            if (leftWidth == topWidth && leftWidth == rightWidth && leftWidth == bottomWidth && leftColor == topColor
                  && leftColor == rightColor && leftColor == bottomColor && leftStyle == 1 && topStyle == 1
                  && rightStyle == 1 && bottomStyle == 1) {
               int borderColor = leftColor;
               int borderAlpha = this.alpha;
               if (borderAlpha != 255) {
                  if (borderAlpha == 0) {
                     borderColor &= 0xffffff;
                  } else {
                     borderColor = (borderColor >>> 24) * (borderAlpha + (borderAlpha >> 7)) >> 8 << 24 | borderColor & 0xffffff;
                  }
               }

               // topWidth stands for all four widths here, since they are equal.
               if (topWidth > 0.0F && Color.alpha(borderColor) != 0) {
                  this.paint.setColor(borderColor);
                  this.paint.setStyle(Paint.Style.STROKE);
                  this.paint.setStrokeWidth(topWidth);
                  canvas.drawPath(this.borderPath, this.paint);
               }
            } else {
               // Otherwise each rounded side is painted separately, in top, right, bottom, left
               // order.
               this.drawRoundedBorderSide(canvas, EdgeSet.TOP, topWidth, topColor, topStyle);
               this.drawRoundedBorderSide(canvas, EdgeSet.RIGHT, rightWidth, rightColor, rightStyle);
               this.drawRoundedBorderSide(canvas, EdgeSet.BOTTOM, bottomWidth, bottomColor, bottomStyle);
               this.drawRoundedBorderSide(canvas, EdgeSet.LEFT, leftWidth, leftColor, leftStyle);
            }
         }

         canvas.restore();
      }
   }

   /**
    * With radii present, the outline is the rounded outlinePath, whose radii include half the
    * combined border width. The radii are refitted and the paths rebuilt first, so the outline
    * matches the current bounds even if draw has not run yet.
    */
   @Override
   public final void getOutline(Outline outline) {
      if (this.radii != null) {
         this.updateScaledRadii(new RectF(this.getBounds()));
         this.updatePaths();
         outline.setConvexPath(this.outlinePath);
         return;
      }

      outline.setRect(this.getBounds());
   }

   /**
    * A bounds change invalidates every cached path, and the next updatePaths call rebuilds them.
    */
   @Override
   public final void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.pathsDirty = true;
      this.lastBounds.set(bounds);
   }

   /**
    * Fills out[0..7] with x,y pairs of the unscaled radii, in top-left, top-right, bottom-right,
    * bottom-left order, and returns whether any is positive. The scan covers the whole array, so a
    * positive value the caller left past index 7 also yields true. With radii null it zeroes the
    * slots and returns false. An array shorter than 8 goes to okhttp3.a_2.q and returns false.
    */
   public final boolean getBorderRadii(float[] out) {
      if (out.length >= 8) {
         Arrays.fill(out, 0, 8, 0.0F);
         CornerRadii source = this.radii;
         if (source == null) {
            return false;
         }

         Float value = (Float) source.cornerRadii.get(CornerType.TOP_LEFT);
         float topLeft = value != null ? value : 0.0F;
         out[0] = topLeft;
         out[1] = topLeft;
         value = (Float) source.cornerRadii.get(CornerType.TOP_RIGHT);
         float topRight = value != null ? value : 0.0F;
         out[2] = topRight;
         out[3] = topRight;
         value = (Float) source.cornerRadii.get(CornerType.BOTTOM_RIGHT);
         float bottomRight = value != null ? value : 0.0F;
         out[4] = bottomRight;
         out[5] = bottomRight;
         value = (Float) source.cornerRadii.get(CornerType.BOTTOM_LEFT);
         float bottomLeft = value != null ? value : 0.0F;
         out[6] = bottomLeft;
         out[7] = bottomLeft;
         for (float it : out) {
            if (it > 0.0F) {
               return true;
            }
         }

         return false;
      }

      okhttp3.a_2.q("Failed requirement.");
      return false;
   }

   /**
    * Radii for content inside the border. The radii are refitted to rectF; then each top corner
    * loses the top width and each bottom corner loses the bottom width, floored at 0. For example,
    * a top-left radius of 10 with a top border of 4 yields 6. The left and right widths are not
    * used. The call overwrites the shared scaledRadii, which draw refits to the bounds again.
    */
   public final float[] computeContentRadii(RectF rectF) {
      this.updateScaledRadii(rectF);
      if (this.scaledRadii == null) {
         this.scaledRadii = new CornerRadii();
      }

      Float value = (Float) this.scaledRadii.cornerRadii.get(CornerType.TOP_LEFT);
      float tl = value != null ? value : 0.0F;
      value = (Float) this.scaledRadii.cornerRadii.get(CornerType.TOP_RIGHT);
      float tr = value != null ? value : 0.0F;
      value = (Float) this.scaledRadii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
      float br = value != null ? value : 0.0F;
      value = (Float) this.scaledRadii.cornerRadii.get(CornerType.BOTTOM_LEFT);
      float bl = value != null ? value : 0.0F;
      if (this.borderWidths != null) {
         float top = this.getBorderWidth(EdgeSet.TOP);
         float bottom = this.getBorderWidth(EdgeSet.BOTTOM);
         tl = Math.max(tl - top, 0.0F);
         tr = Math.max(tr - top, 0.0F);
         br = Math.max(br - bottom, 0.0F);
         bl = Math.max(bl - bottom, 0.0F);
      }

      return new float[]{tl, tl, tr, tr, br, br, bl, bl};
   }

   /**
    * A null gradient, or one with fewer than two color stops, clears both the gradient and its
    * cached shader, so the solid backgroundColor is used again.
    */
   public final void setBackgroundGradient(UniNativeLinearGradient gradient) {
      if (gradient != null && gradient.getColorStops().size() >= 2) {
         this.backgroundGradient = gradient;
      } else {
         this.backgroundShader = null;
         this.backgroundGradient = null;
      }

      this.invalidateSelf();
   }

   /**
    * Checks the unscaled radii. Returns true if any of the four corners is nonzero, and false when
    * radii is null or every corner is zero or missing.
    */
   public final boolean hasBorderRadius() {
      CornerRadii source = this.radii;
      if (source != null) {
         Float value = (Float) source.cornerRadii.get(CornerType.TOP_LEFT);
         if ((value != null ? value.floatValue() : 0.0F) == 0.0F) {
            value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
            if ((value != null ? value.floatValue() : 0.0F) == 0.0F) {
               value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
               if ((value != null ? value.floatValue() : 0.0F) == 0.0F) {
                  value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
                  if ((value != null ? value.floatValue() : 0.0F) == 0.0F) {
                     return false;
                  }
               }
            }
         }

         return true;
      }

      return false;
   }

   /**
    * Rebuilds all cached geometry from the bounds, the border widths and scaledRadii. scaledRadii
    * must be refitted first, as draw, getOutline and clipCanvas do. The rebuild only happens while
    * pathsDirty is set.
    */
   public final void updatePaths() {
      if (this.pathsDirty) {
         this.pathsDirty = false;
         this.outerPath.reset();
         this.backgroundPath.reset();
         this.outlinePath.reset();
         this.borderPath.reset();
         this.outerRect.set(this.getBounds());
         this.innerRect.set(this.getBounds());
         this.centerRect.set(this.getBounds());
         this.borderRect.set(this.getBounds());
         float leftWidth = this.getBorderWidth(EdgeSet.LEFT);
         float topWidth = this.getBorderWidth(EdgeSet.TOP);
         float rightWidth = this.getBorderWidth(EdgeSet.RIGHT);
         float bottomWidth = this.getBorderWidth(EdgeSet.BOTTOM);
         // Not used as a rectangle: left, top, right and bottom hold the four border widths, which
         // serve as insets below.
         RectF insetRect = new RectF(leftWidth, topWidth, rightWidth, bottomWidth);
         this.outerRect.top += insetRect.top;
         this.outerRect.bottom -= insetRect.bottom;
         this.outerRect.left += insetRect.left;
         this.outerRect.right -= insetRect.right;
         // borderRect is inset by half of each width, which puts it on the middle of the border
         // band.
         this.borderRect.top = insetRect.top * 0.5F + this.borderRect.top;
         this.borderRect.bottom -= insetRect.bottom * 0.5F;
         this.borderRect.left = insetRect.left * 0.5F + this.borderRect.left;
         this.borderRect.right -= insetRect.right * 0.5F;
         CornerRadii scaled = this.scaledRadii;
         Float value;
         float radius;
         if (scaled != null && (value = (Float) scaled.cornerRadii.get(CornerType.ALL)) != null) {
            radius = value;
         } else {
            radius = 0.0F;
         }

         // A corner missing from scaledRadii counts as 0.
         float tl;
         if (scaled != null) {
            value = (Float) scaled.cornerRadii.get(CornerType.TOP_LEFT);
            tl = value != null ? value : 0.0F;
         } else {
            tl = radius;
         }

         float tr;
         if (scaled != null) {
            value = (Float) scaled.cornerRadii.get(CornerType.TOP_RIGHT);
            tr = value != null ? value : 0.0F;
         } else {
            tr = radius;
         }

         float bl;
         if (scaled != null) {
            value = (Float) scaled.cornerRadii.get(CornerType.BOTTOM_LEFT);
            bl = value != null ? value : 0.0F;
         } else {
            bl = radius;
         }

         float br = radius;
         if (scaled != null) {
            value = (Float) scaled.cornerRadii.get(CornerType.BOTTOM_RIGHT);
            br = value != null ? value : 0.0F;
         }

         this.uniformRadii = tl == tr && bl == br && tl == bl;
         // Inner-edge radii: each corner radius minus the border width on that axis, floored at 0.
         // A radius of 10 with a left width of 4 and a top width of 6 gives 6 by 4.
         float outerTlX = Math.max(tl - insetRect.left, 0.0F);
         float outerTlY = Math.max(tl - insetRect.top, 0.0F);
         float outerTrX = Math.max(tr - insetRect.right, 0.0F);
         float outerTrY = Math.max(tr - insetRect.top, 0.0F);
         float outerBrX = Math.max(br - insetRect.right, 0.0F);
         float outerBrY = Math.max(br - insetRect.bottom, 0.0F);
         float outerBlX = Math.max(bl - insetRect.left, 0.0F);
         float outerBlY = Math.max(bl - insetRect.bottom, 0.0F);
         float[] outerCorners = new float[]{outerTlX, outerTlY, outerTrX, outerTrY, outerBrX, outerBrY, outerBlX, outerBlY};
         this.outerPath.addRoundRect(this.outerRect, outerCorners, Path.Direction.CW);
         // The background uses the full scaled radii on the full bounds.
         this.backgroundPath.addRoundRect(this.innerRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
         // The combined width is 0 unless all four widths are equal, so with mixed widths the
         // outline uses the plain radii.
         float halfWidth = this.getBorderWidth(EdgeSet.ALL) / 2.0F;
         float tlOutline = tl + halfWidth;
         float trOutline = tr + halfWidth;
         float brOutline = br + halfWidth;
         float blOutline = halfWidth + bl;
         this.outlinePath.addRoundRect(this.centerRect, new float[]{tlOutline, tlOutline, trOutline, trOutline, brOutline, brOutline, blOutline, blOutline}, Path.Direction.CW);
         // Centerline radii: the larger of the radius minus half the width and the radius divided
         // by the width (0 when there is no width). Radius 10 with width 4 gives max(8, 2.5) = 8.
         // Radius 1 with width 4 gives max(-1, 0.25) = 0.25, so the value stays positive.
         float inset = insetRect.left;
         this.insetRadii[0] = Math.max(tl - inset * 0.5F, inset > 0.0F ? tl / inset : 0.0F);
         inset = insetRect.top;
         this.insetRadii[1] = Math.max(tl - inset * 0.5F, inset > 0.0F ? tl / inset : 0.0F);
         inset = insetRect.right;
         this.insetRadii[2] = Math.max(tr - inset * 0.5F, inset > 0.0F ? tr / inset : 0.0F);
         inset = insetRect.top;
         this.insetRadii[3] = Math.max(tr - inset * 0.5F, inset > 0.0F ? tr / inset : 0.0F);
         inset = insetRect.right;
         this.insetRadii[4] = Math.max(br - inset * 0.5F, inset > 0.0F ? br / inset : 0.0F);
         inset = insetRect.bottom;
         this.insetRadii[5] = Math.max(br - inset * 0.5F, inset > 0.0F ? br / inset : 0.0F);
         inset = insetRect.left;
         this.insetRadii[6] = Math.max(bl - inset * 0.5F, inset > 0.0F ? bl / inset : 0.0F);
         inset = insetRect.bottom;
         this.insetRadii[7] = Math.max(bl - inset * 0.5F, inset > 0.0F ? bl / inset : 0.0F);
         this.borderPath.addRoundRect(this.borderRect, this.insetRadii, Path.Direction.CW);
         // Each joint point starts at a corner of outerRect. It is passed to
         // EllipseMath.nearestPointOnEllipse with the inner corner ellipse's box, which spans
         // twice the inner radius on each axis from that corner, and with the matching bounds
         // corner. The point it leaves becomes the inner end of the joint between two side
         // trapezoids.
         float scale = 2;
         float left = this.outerRect.left;
         float top = this.outerRect.top;
         this.topLeftPoint.x = left;
         this.topLeftPoint.y = top;
         EllipseMath.nearestPointOnEllipse(left, top, outerTlX * scale + left, outerTlY * scale + top, this.innerRect.left, this.innerRect.top, left, top, this.topLeftPoint);
         left = this.outerRect.left;
         float bottom = this.outerRect.bottom;
         this.bottomLeftPoint.x = left;
         this.bottomLeftPoint.y = bottom;
         EllipseMath.nearestPointOnEllipse(left, bottom - outerBlY * scale, scale * outerBlX + left, bottom, this.innerRect.left, this.innerRect.bottom, left, bottom, this.bottomLeftPoint);
         float right = this.outerRect.right;
         top = this.outerRect.top;
         this.topRightPoint.x = right;
         this.topRightPoint.y = top;
         EllipseMath.nearestPointOnEllipse(right - outerTrX * scale, top, right, outerTrY * scale + top, this.innerRect.right, this.innerRect.top, right, top, this.topRightPoint);
         right = this.outerRect.right;
         bottom = this.outerRect.bottom;
         this.bottomRightPoint.x = right;
         this.bottomRightPoint.y = bottom;
         EllipseMath.nearestPointOnEllipse(right - outerBrX * scale, bottom - scale * outerBrY, right, bottom, this.innerRect.right, this.innerRect.bottom, right, bottom, this.bottomRightPoint);

         // Side paths depend on the joint points, and contours depend on borderRect and
         // insetRadii, so both are built only after those are set.
         for (Path path : this.sidePaths) {
            path.reset();
         }

         for (Path contour : this.sideContours) {
            contour.reset();
         }

         this.buildSidePath(EdgeSet.LEFT, this.sidePaths[0]);
         this.buildSidePath(EdgeSet.TOP, this.sidePaths[1]);
         this.buildSidePath(EdgeSet.RIGHT, this.sidePaths[2]);
         this.buildSidePath(EdgeSet.BOTTOM, this.sidePaths[3]);
         this.buildSideContour(EdgeSet.LEFT, this.sideContours[0]);
         this.buildSideContour(EdgeSet.TOP, this.sideContours[1]);
         this.buildSideContour(EdgeSet.RIGHT, this.sideContours[2]);
         this.buildSideContour(EdgeSet.BOTTOM, this.sideContours[3]);
         // Contour lengths are measured once here, with forceClosed false, for the dash and dot
         // spacing in drawRoundedBorderSide.
         int length = this.sideContours.length;

         for (int i = 0; i < length; i++) {
            this.pathMeasure.setPath(this.sideContours[i], false);
            this.sideLengths[i] = this.pathMeasure.getLength();
         }
      }
   }

   /**
    * Skips the update when the stored value already equals radius. For CornerType.ALL it also
    * requires each of the four corners to match, so a stored combined value cannot hide corners
    * that differ. A real change marks the paths dirty and redraws.
    */
   public final void setBorderRadius(CornerType corner, float radius) {
      if (this.radii == null) {
         this.radii = new CornerRadii();
      }

      Float current = (Float) this.radii.cornerRadii.get(corner);
      if ((current != null ? current.floatValue() : 0.0F) == radius) {
         if (corner != CornerType.ALL) {
            return;
         }

         Float value = (Float) this.radii.cornerRadii.get(CornerType.TOP_LEFT);
         if (radius == (value != null ? value.floatValue() : 0.0F)) {
            value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
            if (radius == (value != null ? value.floatValue() : 0.0F)) {
               value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
               if (radius == (value != null ? value.floatValue() : 0.0F)) {
                  value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
                  if (radius == (value != null ? value.floatValue() : 0.0F)) {
                     return;
                  }
               }
            }
         }
      }

      this.radii.setCornerRadius(corner, radius);
      this.pathsDirty = true;
      this.invalidateSelf();
   }

   /**
    * Ordinals 0 to 3 are single sides, ordinal 8 combines all four, and any other ordinal returns
    * 0. A side's stored width counts only when that side is in presentSides.
    */
   public final float getBorderWidth(EdgeSet edgeSet) {
      int ordinal = edgeSet.ordinal();
      boolean present = true;
      if (ordinal != 8) {
         if (ordinal != 0 && ordinal != 1 && ordinal != 2 && ordinal != 3) {
            return 0.0F;
         }

         CornerRadii widths = this.borderWidths;
         Float value;
         float width;
         if (widths != null && (value = (Float) widths.edgeValues.get(edgeSet)) != null) {
            width = value;
         } else {
            width = 0.0F;
         }

         int sideOrdinal = edgeSet.ordinal();
         if (sideOrdinal != 8) {
            if (sideOrdinal == 0 || sideOrdinal == 1 || sideOrdinal == 2 || sideOrdinal == 3) {
               present = this.presentSides.contains(edgeSet);
            } else {
               present = false;
            }
         } else if (!this.presentSides.contains(EdgeSet.LEFT) || !this.presentSides.contains(EdgeSet.TOP)
               || !this.presentSides.contains(EdgeSet.RIGHT) || !this.presentSides.contains(EdgeSet.BOTTOM)) {
            present = false;
         }

         if (present) {
            return width;
         }

         // a side with a style but no explicit width gets the default width
         if (SparseArrayUtils.getValueOr(this.borderStyles, edgeSet.ordinal(), 0) != 0) {
            return DEFAULT_BORDER_WIDTH;
         }

         return 0.0F;
      }

      // combined width: only defined when all four sides match
      float left = this.getBorderWidth(EdgeSet.LEFT);
      // For example, widths 2, 2, 2, 2 give 2, while 2, 2, 2, 3 give 0.
      float top = this.getBorderWidth(EdgeSet.TOP);
      float right = this.getBorderWidth(EdgeSet.RIGHT);
      float bottom = this.getBorderWidth(EdgeSet.BOTTOM);
      if (left == top && left == right && left == bottom) {
         return left;
      }

      return 0.0F;
   }

   /**
    * Paints one side of a rounded border. A width of zero or less, a fully transparent color or
    * style 0 draws nothing. Painting is clipped to the side's trapezoid minus outerPath, so only
    * that side's share of the band between the bounds and the inner edge shows. Every paint field
    * it changes is saved and restored, because the paint is shared.
    */
   public final void drawRoundedBorderSide(Canvas canvas, EdgeSet edgeSet, float width, int color, int lineStyle) {
      if (!(width <= 0.0F) && Color.alpha(color) != 0 && lineStyle != 0) {
         Paint.Style savedStyle = this.paint.getStyle();
         int savedColor = this.paint.getColor();
         float savedStrokeWidth = this.paint.getStrokeWidth();
         boolean savedAntiAlias = this.paint.isAntiAlias();
         Paint.Cap savedCap = this.paint.getStrokeCap();
         // Only ordinals 0 to 3 have side paths. Any other ordinal leaves the canvas and the paint
         // untouched.
         int ordinal = edgeSet.ordinal();
         int idx;
         if (ordinal == 0) {
            idx = 0;
         } else if (ordinal == 1) {
            idx = 1;
         } else if (ordinal == 2) {
            idx = 2;
         } else if (ordinal == 3) {
            idx = 3;
         } else {
            idx = -1;
         }

         if (idx >= 0) {
            Path sidePath = this.sidePaths[idx];
            int n = canvas.save();
            canvas.clipPath(sidePath);
            canvas.clipPath(this.outerPath, Region.Op.DIFFERENCE);
            int alpha = this.alpha;
            // Same alpha scaling as getOpacity.
            this.paint.setColor(alpha == 255 ? color : alpha == 0 ? color & 0xffffff : color & 0xffffff | (color >>> 24) * (alpha + (alpha >> 7)) >> 8 << 24);
            this.paint.setAntiAlias(true);
            if (lineStyle == 1) {
               this.paint.setStyle(Paint.Style.FILL);
               canvas.drawPath(sidePath, this.paint);
            } else if (lineStyle == 2 || lineStyle == 3) {
               Path contour = this.sideContours[idx];
               float len = this.sideLengths[idx];
               if (!(len <= 0.0F)) {
                  this.pathMeasure.setPath(contour, false);
                  if (lineStyle == 2) {
                     // Dashes are 2w long with a period of about 3w, and the count is lowered
                     // until each slot holds a full dash. With length 100 and width 4, round(100 /
                     // 12) = 8 slots of 12.5, giving 9 dashes centered at 0, 12.5, ... 100. The
                     // first and last dashes are shortened to the contour ends.
                     float dashLength = width * 2.0F;
                     int segments;
                     for (segments = Math.max(1, MathKt.roundToInt(len / (dashLength + width))); segments > 1 && len / segments < dashLength; segments--) {
                     }

                     float spacing = len / segments;
                     this.paint.setStyle(Paint.Style.STROKE);
                     this.paint.setStrokeWidth(width);
                     this.paint.setStrokeCap(Paint.Cap.BUTT);
                     // The loop runs to segments inclusive so that a dash is centered on each end.
                     // A contour's end point is the next contour's start point, so neighboring
                     // half dashes meet at the corner midpoints.
                     for (int i = 0; i <= segments; i++) {
                        float center = i * spacing;
                        float halfDash = dashLength / 2.0F;
                        float start = center - halfDash;
                        if (start < 0.0F) {
                           start = 0.0F;
                        }

                        float end = center + halfDash;
                        if (end > len) {
                           end = len;
                        }

                        if (!(end <= start)) {
                           this.segmentPath.reset();
                           // getSegment with startWithMoveTo true starts each dash as its own
                           // contour.
                           if (this.pathMeasure.getSegment(start, end, this.segmentPath, true)) {
                              canvas.drawPath(this.segmentPath, this.paint);
                           }
                        }
                     }
                  } else if (lineStyle == 3) {
                     // Dots have diameter w and are spaced about 2w apart. With length 96 and
                     // width 4 there are 12 intervals of 8, giving 13 dots at 0, 8, ... 96, each
                     // placed with getPosTan.
                     float radius = width / 2.0F;
                     int dotsTotal = Math.max(1, MathKt.roundToInt(len / (width * 2.0F)));
                     float spacing = len / dotsTotal;
                     this.paint.setStyle(Paint.Style.FILL);
                     for (int i = 0; i <= dotsTotal; i++) {
                        float distance = i * spacing;
                        this.pathMeasure.getPosTan(distance, this.tangentPos, null);
                        canvas.drawCircle(this.tangentPos[0], this.tangentPos[1], radius, this.paint);
                     }
                  }
               }
            }

            // Restores the clip and every paint field saved above.
            canvas.restoreToCount(n);
            this.paint.setStyle(savedStyle);
            this.paint.setColor(savedColor);
            this.paint.setStrokeWidth(savedStrokeWidth);
            this.paint.setAntiAlias(savedAntiAlias);
            this.paint.setStrokeCap(savedCap);
         }
      }
   }

   /**
    * Builds one side's centerline contour on borderRect with insetRadii. It starts at the 45
    * degree midpoint of one corner arc, follows the second half of that arc, runs straight to the
    * next corner and follows the first half of that arc. Each of the four contours ends where the
    * next one begins, so together they trace the whole centerline once. Angles are measured
    * clockwise from the positive x axis, as Canvas arcs are.
    */
   public final void buildSideContour(EdgeSet edgeSet, Path path) {
      float left = this.borderRect.left;
      float top = this.borderRect.top;
      float right = this.borderRect.right;
      float bottom = this.borderRect.bottom;
      float tlX = this.insetRadii[0];
      float tlY = this.insetRadii[1];
      float trX = this.insetRadii[2];
      float trY = this.insetRadii[3];
      float brX = this.insetRadii[4];
      float brY = this.insetRadii[5];
      float blX = this.insetRadii[6];
      float blY = this.insetRadii[7];
      path.reset();
      int ordinal = edgeSet.ordinal();
      if (ordinal == 0) {
         // The bottom-left ellipse box starts 2 * blY above the bottom, so its lower quarter sits
         // in the corner.
         float blTop = bottom - blY * 2.0F;
         computeCornerPoint(this.pointBuffer, left, blTop, blX, blY, 135.0F);
         path.moveTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, left, blTop, blX, blY, 135.0F);
         computeCornerPoint(this.pointBuffer, left, top, tlX, tlY, 180.0F);
         path.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, left, top, tlX, tlY, 180.0F);
      } else if (ordinal == 1) {
         computeCornerPoint(this.pointBuffer, left, top, tlX, tlY, 225.0F);
         path.moveTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, left, top, tlX, tlY, 225.0F);
         float trLeft = right - trX * 2.0F;
         computeCornerPoint(this.pointBuffer, trLeft, top, trX, trY, 270.0F);
         path.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, trLeft, top, trX, trY, 270.0F);
      } else if (ordinal == 2) {
         float trLeft = right - trX * 2.0F;
         computeCornerPoint(this.pointBuffer, trLeft, top, trX, trY, 315.0F);
         path.moveTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, trLeft, top, trX, trY, 315.0F);
         float brLeft = right - brX * 2.0F;
         float brTop = bottom - brY * 2.0F;
         computeCornerPoint(this.pointBuffer, brLeft, brTop, brX, brY, 0.0F);
         path.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, brLeft, brTop, brX, brY, 0.0F);
      } else if (ordinal == 3) {
         float brLeft = right - brX * 2.0F;
         float brTop = bottom - brY * 2.0F;
         computeCornerPoint(this.pointBuffer, brLeft, brTop, brX, brY, 45.0F);
         path.moveTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, brLeft, brTop, brX, brY, 45.0F);
         float blTop = bottom - 2.0F * blY;
         computeCornerPoint(this.pointBuffer, left, blTop, blX, blY, 90.0F);
         path.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
         this.addCornerArc(path, left, blTop, blX, blY, 90.0F);
      }
   }

   /**
    * Builds a closed trapezoid from two bounds corners of one side to the two joint points that
    * updatePaths computed. drawRoundedBorderSide clips to it, and also fills it for solid sides.
    */
   public final void buildSidePath(EdgeSet edgeSet, Path path) {
      float left = this.innerRect.left;
      float top = this.innerRect.top;
      float right = this.innerRect.right;
      float bottom = this.innerRect.bottom;
      path.reset();
      int ordinal = edgeSet.ordinal();
      if (ordinal == 0) {
         path.moveTo(left, top);
         path.lineTo(this.topLeftPoint.x, this.topLeftPoint.y);
         path.lineTo(this.bottomLeftPoint.x, this.bottomLeftPoint.y);
         path.lineTo(left, bottom);
      } else if (ordinal == 1) {
         path.moveTo(left, top);
         path.lineTo(right, top);
         path.lineTo(this.topRightPoint.x, this.topRightPoint.y);
         path.lineTo(this.topLeftPoint.x, this.topLeftPoint.y);
      } else if (ordinal == 2) {
         path.moveTo(right, top);
         path.lineTo(right, bottom);
         path.lineTo(this.bottomRightPoint.x, this.bottomRightPoint.y);
         path.lineTo(this.topRightPoint.x, this.topRightPoint.y);
      } else if (ordinal == 3) {
         path.moveTo(left, bottom);
         path.lineTo(right, bottom);
         path.lineTo(this.bottomRightPoint.x, this.bottomRightPoint.y);
         path.lineTo(this.bottomLeftPoint.x, this.bottomLeftPoint.y);
      }

      path.close();
   }

   /**
    * Draws one side when all corners are square. A color of exactly 0 is skipped, but other fully
    * transparent colors still reach the canvas. Solid sides fill a mitered trapezoid. Dashed and
    * dotted sides are clipped to the same trapezoid and drawn along the side's centerline from
    * getEdgeCenterSegment. The drawable alpha is not applied to border colors here.
    */
   public final void drawStraightBorderSide(Canvas canvas, EdgeSet edgeSet, float width, int color, int lineStyle, float left, float top, float right, float bottom, float leftWidth, float topWidth, float rightWidth, float bottomWidth) {
      if (!(width <= 0.0F) && color != 0 && lineStyle != 0) {
         if (lineStyle == 1) {
            int ordinal = edgeSet.ordinal();
            if (ordinal == 0) {
               float innerX = left + leftWidth;
               this.drawQuadrilateral(canvas, color, left, top, innerX, top + topWidth, innerX, bottom - bottomWidth, left, bottom);
               return;
            }

            if (ordinal == 1) {
               float innerY = top + topWidth;
               this.drawQuadrilateral(canvas, color, left, top, left + leftWidth, innerY, right - rightWidth, innerY, right, top);
               return;
            }

            if (ordinal == 2) {
               float innerX = right - rightWidth;
               this.drawQuadrilateral(canvas, color, right, top, right, bottom, innerX, bottom - bottomWidth, innerX, top + topWidth);
               return;
            }

            if (ordinal == 3) {
               float innerY = bottom - bottomWidth;
               this.drawQuadrilateral(canvas, color, left, bottom, right, bottom, right - rightWidth, innerY, left + leftWidth, innerY);
               return;
            }
         } else {
            // The trapezoid clip trims dashes and dots at the mitered corners so they stay within
            // this side's area.
            int length = canvas.save();
            this.scratchPath.reset();
            int ordinal = edgeSet.ordinal();
            if (ordinal == 0) {
               this.scratchPath.moveTo(left, top);
               float innerX = left + leftWidth;
               this.scratchPath.lineTo(innerX, top + topWidth);
               this.scratchPath.lineTo(innerX, bottom - bottomWidth);
               this.scratchPath.lineTo(left, bottom);
            } else if (ordinal == 1) {
               this.scratchPath.moveTo(left, top);
               float innerY = top + topWidth;
               this.scratchPath.lineTo(left + leftWidth, innerY);
               this.scratchPath.lineTo(right - rightWidth, innerY);
               this.scratchPath.lineTo(right, top);
            } else if (ordinal == 2) {
               this.scratchPath.moveTo(right, top);
               this.scratchPath.lineTo(right, bottom);
               float innerX = right - rightWidth;
               this.scratchPath.lineTo(innerX, bottom - bottomWidth);
               this.scratchPath.lineTo(innerX, top + topWidth);
            } else if (ordinal == 3) {
               this.scratchPath.moveTo(left, bottom);
               this.scratchPath.lineTo(right, bottom);
               float innerY = bottom - bottomWidth;
               this.scratchPath.lineTo(right - rightWidth, innerY);
               this.scratchPath.lineTo(left + leftWidth, innerY);
            }

            this.scratchPath.close();
            canvas.clipPath(this.scratchPath);
            Paint.Style savedStyle = this.paint.getStyle();
            int savedColor = this.paint.getColor();
            float savedStrokeWidth = this.paint.getStrokeWidth();
            boolean savedAntiAlias = this.paint.isAntiAlias();
            Paint.Cap savedCap = this.paint.getStrokeCap();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(color);
            this.paint.setStrokeWidth(width);
            this.paint.setAntiAlias(true);
            if (lineStyle == 2) {
               this.paint.setStrokeCap(Paint.Cap.BUTT);
               // Same dash layout as drawRoundedBorderSide: 2w dashes, a period of 3w, and a count
               // lowered until each slot fits a dash. Dash ends are not clamped here; the clip
               // trims whatever falls outside the trapezoid.
               float dashLength = width * 2.0F;
               float gapLength = dashLength + width;
               float halfDash = dashLength / 2.0F;
               EdgeCenterSegment segment = this.getEdgeCenterSegment(edgeSet, left, top, right, bottom);
               if (!(segment.length <= 0.0F)) {
                  int segments;
                  for (segments = Math.max(1, MathKt.roundToInt(segment.length / gapLength)); segments > 1 && segment.length / segments < dashLength; segments--) {
                  }

                  float spacing = segment.length / segments;
                  for (int i = 0; i <= segments; i++) {
                     float center = i * spacing;
                     float segmentStart = center - halfDash;
                     float segmentEnd = center + halfDash;
                     canvas.drawLine(segment.deltaX * segmentStart + segment.startX, segmentStart * segment.deltaY + segment.startY, segment.deltaX * segmentEnd + segment.startX, segment.deltaY * segmentEnd + segment.startY, this.paint);
                  }
               }
            } else if (lineStyle == 3) {
               // Dots are filled circles of diameter w, spaced about 2w apart along the
               // centerline. The style is switched to FILL for them and restored afterwards.
               this.paint.setStrokeCap(Paint.Cap.ROUND);
               float dotSpacing = width * 2.0F;
               float radius = width / 2.0F;
               EdgeCenterSegment segment = this.getEdgeCenterSegment(edgeSet, left, top, right, bottom);
               if (!(segment.length <= 0.0F)) {
                  int dotsTotal = Math.max(1, MathKt.roundToInt(segment.length / dotSpacing));
                  float spacing = segment.length / dotsTotal;
                  Paint.Style prev = this.paint.getStyle();
                  this.paint.setStyle(Paint.Style.FILL);
                  for (int i = 0; i <= dotsTotal; i++) {
                     float distance = i * spacing;
                     canvas.drawCircle(segment.deltaX * distance + segment.startX, segment.deltaY * distance + segment.startY, radius, this.paint);
                  }

                  this.paint.setStyle(prev);
               }
            }

            this.paint.setStyle(savedStyle);
            this.paint.setColor(savedColor);
            this.paint.setStrokeWidth(savedStrokeWidth);
            this.paint.setAntiAlias(savedAntiAlias);
            this.paint.setStrokeCap(savedCap);
            canvas.restoreToCount(length);
         }
      }
   }

   /**
    * Returns the centerline of one border side for square corners: a start point, a unit direction
    * (dx, dy) and a length clamped at 0. The line starts half a width in from both adjoining
    * edges. For a left side from top 0 to bottom 100, with a top width of 4 and a bottom width of
    * 6, the start y is 2 and the length is 100 - (6 + 4) / 2 = 95, ending at y 97. Unknown
    * ordinals give a zero-length segment, which callers skip.
    */
   public final EdgeCenterSegment getEdgeCenterSegment(EdgeSet edgeSet, float left, float top, float right, float bottom) {
      float leftWidth = this.getBorderWidth(EdgeSet.LEFT);
      float topWidth = this.getBorderWidth(EdgeSet.TOP);
      float rightWidth = this.getBorderWidth(EdgeSet.RIGHT);
      float bottomWidth = this.getBorderWidth(EdgeSet.BOTTOM);
      int ordinal = edgeSet.ordinal();
      if (ordinal == 0) {
         float length = bottom - top - (bottomWidth + topWidth) / 2.0F;
         return new EdgeCenterSegment(leftWidth / 2.0F + left, topWidth / 2.0F + top, 0.0F, 1.0F, length < 0.0F ? 0.0F : length);
      }

      if (ordinal == 1) {
         float length = right - left - (leftWidth + rightWidth) / 2.0F;
         return new EdgeCenterSegment(leftWidth / 2.0F + left, topWidth / 2.0F + top, 1.0F, 0.0F, length < 0.0F ? 0.0F : length);
      }

      if (ordinal == 2) {
         float length = bottom - top - (topWidth + bottomWidth) / 2.0F;
         return new EdgeCenterSegment(right - rightWidth / 2.0F, topWidth / 2.0F + top, 0.0F, 1.0F, length < 0.0F ? 0.0F : length);
      }

      if (ordinal == 3) {
         float length = right - left - (leftWidth + rightWidth) / 2.0F;
         return new EdgeCenterSegment(leftWidth / 2.0F + left, bottom - bottomWidth / 2.0F, 1.0F, 0.0F, length < 0.0F ? 0.0F : length);
      }

      return new EdgeCenterSegment(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
   }

   /**
    * Fills the four-point polygon using the paint's current style and antialias setting; draw sets
    * FILL before the calls. Only the color is set here, and a color of exactly 0 returns early.
    */
   public final void drawQuadrilateral(Canvas canvas, int color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
      if (color == 0) {
         return;
      }

      this.paint.setColor(color);
      this.scratchPath.reset();
      this.scratchPath.moveTo(x1, y1);
      this.scratchPath.lineTo(x2, y2);
      this.scratchPath.lineTo(x3, y3);
      this.scratchPath.lineTo(x4, y4);
      this.scratchPath.lineTo(x1, y1);
      canvas.drawPath(this.scratchPath, this.paint);
   }

   // adds a 45 degree arc of the corner ellipse, or a line to its end point when the corner is square
   public final void addCornerArc(Path contour, float x, float y, float rx, float ry, float startAngle) {
      // arcTo without forceMoveTo joins the arc to the current point with a straight line, which
      // forms the side's straight stretch.
      if (!(rx <= 0.0F) && !(ry <= 0.0F)) {
         this.arcRect.set(x, y, rx * 2.0F + x, ry * 2.0F + y);
         contour.arcTo(this.arcRect, startAngle, 45.0F);
         return;
      }

      // With a square corner, the contour jumps to where the arc would have ended.
      // computeCornerPoint puts that point at (x + rx, y + ry).
      float endAngle = startAngle + 45.0F;
      computeCornerPoint(this.pointBuffer, x, y, rx, ry, endAngle);
      contour.lineTo(this.pointBuffer[0], this.pointBuffer[1]);
   }

   // point on the ellipse inscribed in (x, y, x + 2rx, y + 2ry) at a multiple of 45 degrees
   public static void computeCornerPoint(float[] out, float x, float y, float rx, float ry, float angleDeg) {
      // Uses exact sine and cosine for the eight multiples of 45 degrees from 0 to 315. Any other
      // angle leaves both at 0 and returns the ellipse center. The point is the center plus (cos *
      // rx, sin * ry); for example, 45 degrees on a box at (0, 0) with rx = ry = 10 gives (17.07,
      // 17.07). Non-positive radii return (x + rx, y + ry).
      float sin = 0.0F;
      if (!(rx <= 0.0F) && !(ry <= 0.0F)) {
         float cos = 1.0F;
         if (angleDeg != 0.0F) {
            if (angleDeg == 45.0F) {
               sin = 0.70710677F;
               cos = sin;
            } else if (angleDeg == 90.0F) {
               cos = 0.0F;
               sin = 1.0F;
            } else {
               cos = -0.70710677F;
               if (angleDeg == 135.0F) {
                  sin = 0.70710677F;
               } else if (angleDeg == 180.0F) {
                  cos = -1.0F;
               } else if (angleDeg == 225.0F) {
                  sin = -0.70710677F;
               } else if (angleDeg == 270.0F) {
                  cos = 0.0F;
                  sin = -1.0F;
               } else if (angleDeg == 315.0F) {
                  sin = -0.70710677F;
                  cos = 0.70710677F;
               } else {
                  cos = sin;
               }
            }
         }

         out[0] = cos * rx + (x + rx);
         out[1] = sin * ry + (y + ry);
         return;
      }

      out[0] = x + rx;
      out[1] = y + ry;
   }

   /**
    * Creates the provider that lazyCorners holds.
    */
   public static final RoundedOutlineProvider createOutlineProvider(RoundedBorderDrawable drawable) {
      return new RoundedOutlineProvider(drawable);
   }

   /**
    * Clips the canvas to the content area. For the current bounds, that area is outerPath, the
    * inner edge of the rounded border. Empty bounds leave the canvas unclipped.
    */
   public final void clipCanvas(Canvas canvas) {
      if (this.getBounds().isEmpty()) {
         return;
      }

      this.clipBuffer.reset();
      RectF contentRect = new RectF(this.getBounds());
      Path clip = this.clipBuffer;
      if (!contentRect.isEmpty()) {
         this.updateScaledRadii(contentRect);
         // When the rect matches the bounds, the cached outerPath is reused after updatePaths
         // refreshes it.
         if (contentRect.equals(new RectF(this.getBounds()))) {
            this.updatePaths();
            clip.addPath(this.outerPath);
         } else if (this.radii != null) {
            this.updateScaledRadii(contentRect);
            if (this.scaledRadii == null) {
               this.scaledRadii = new CornerRadii();
            }

            Float value = (Float) this.scaledRadii.cornerRadii.get(CornerType.TOP_LEFT);
            float tl = value != null ? value.floatValue() : 0.0F;
            value = (Float) this.scaledRadii.cornerRadii.get(CornerType.TOP_RIGHT);
            float tr = value != null ? value.floatValue() : 0.0F;
            value = (Float) this.scaledRadii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
            float br = value != null ? value.floatValue() : 0.0F;
            value = (Float) this.scaledRadii.cornerRadii.get(CornerType.BOTTOM_LEFT);
            float bl = value != null ? value.floatValue() : 0.0F;
            float inset = 0;
            float tlRadius = tl - inset;
            float trRadius = tr - inset;
            float brRadius = br - inset;
            float blRadius = bl - inset;
            clip.addRoundRect(contentRect, new float[]{tlRadius, tlRadius, trRadius, trRadius, brRadius, brRadius, blRadius, blRadius}, Path.Direction.CW);
         } else {
            if (this.borderWidths != null) {
               float borderLeft = this.getBorderWidth(EdgeSet.LEFT);
               float borderTop = this.getBorderWidth(EdgeSet.TOP);
               float borderRight = this.getBorderWidth(EdgeSet.RIGHT);
               float borderBottom = this.getBorderWidth(EdgeSet.BOTTOM);
               contentRect.left += borderLeft;
               contentRect.top += borderTop;
               contentRect.right -= borderRight;
               contentRect.bottom -= borderBottom;
            }

            clip.addRect(contentRect, Path.Direction.CW);
         }
      }

      canvas.clipPath(this.clipBuffer);
   }

   // scales the corner radii down so that adjacent radii never exceed the side they share
   public final void updateScaledRadii(RectF rect) {
      // Does nothing when radii is null, leaving scaledRadii as it was. Otherwise each side's
      // length (width or height) is divided by the sum of the two radii on that side, and all four
      // radii are scaled by the smallest ratio when it is below 1. For bounds 100 by 40 with every
      // radius 30, the ratios are 1.67 for top and bottom and 0.67 for left and right, so every
      // radius becomes 20.
      CornerRadii source = this.radii;
      if (source != null) {
         Float value = (Float) source.cornerRadii.get(CornerType.TOP_LEFT);
         float topLeft = value != null ? value.floatValue() : 0.0F;
         value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
         float topSum = topLeft + (value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
         float topRight = value != null ? value.floatValue() : 0.0F;
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
         float rightSum = topRight + (value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
         float bottomRight = value != null ? value.floatValue() : 0.0F;
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
         float bottomSum = bottomRight + (value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
         float bottomLeft = value != null ? value.floatValue() : 0.0F;
         value = (Float) this.radii.cornerRadii.get(CornerType.TOP_LEFT);
         float leftSum = bottomLeft + (value != null ? value.floatValue() : 0.0F);
         ArrayList<Float> ratios = new ArrayList<>(4);
         float width = rect.width();
         if (topSum != 0.0F) {
            ratios.add(Float.valueOf(width / topSum));
         }

         float height = rect.height();
         if (rightSum != 0.0F) {
            ratios.add(Float.valueOf(height / rightSum));
         }

         float width1 = rect.width();
         if (bottomSum != 0.0F) {
            ratios.add(Float.valueOf(width1 / bottomSum));
         }

         float height1 = rect.height();
         if (leftSum != 0.0F) {
            ratios.add(Float.valueOf(height1 / leftSum));
         }

         float scale;
         // When all sums are zero the scale is NaN, and the radii are copied unscaled, just as
         // when every ratio is at least 1.
         if (ratios.isEmpty()) {
            scale = Float.NaN;
         } else {
            scale = Collections.min(ratios);
         }

         if (this.scaledRadii == null) {
            this.scaledRadii = new CornerRadii();
         }

         if (!Float.isNaN(scale) && scale < 1.0F) {
            value = (Float) this.radii.cornerRadii.get(CornerType.TOP_LEFT);
            this.scaledRadii.setCornerRadius(CornerType.TOP_LEFT, (value != null ? value.floatValue() : 0.0F) * scale);
            value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
            this.scaledRadii.setCornerRadius(CornerType.TOP_RIGHT, (value != null ? value.floatValue() : 0.0F) * scale);
            value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
            this.scaledRadii.setCornerRadius(CornerType.BOTTOM_LEFT, (value != null ? value.floatValue() : 0.0F) * scale);
            value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
            this.scaledRadii.setCornerRadius(CornerType.BOTTOM_RIGHT, (value != null ? value.floatValue() : 0.0F) * scale);
            return;
         }

         value = (Float) this.radii.cornerRadii.get(CornerType.TOP_LEFT);
         this.scaledRadii.setCornerRadius(CornerType.TOP_LEFT, value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.TOP_RIGHT);
         this.scaledRadii.setCornerRadius(CornerType.TOP_RIGHT, value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_LEFT);
         this.scaledRadii.setCornerRadius(CornerType.BOTTOM_LEFT, value != null ? value.floatValue() : 0.0F);
         value = (Float) this.radii.cornerRadii.get(CornerType.BOTTOM_RIGHT);
         this.scaledRadii.setCornerRadius(CornerType.BOTTOM_RIGHT, value != null ? value.floatValue() : 0.0F);
      }
   }

   /**
    * Allocates every path, rect and buffer once so drawing can reuse them. alpha starts at 255,
    * and radii and scaledRadii start as new CornerRadii objects.
    */
   public RoundedBorderDrawable() {
      this.presentSides = EnumSet.noneOf(EdgeSet.class);
      this.radii = new CornerRadii();
      this.scaledRadii = new CornerRadii();
      this.alpha = 255;
      this.topLeftPoint = new PointF();
      this.topRightPoint = new PointF();
      this.bottomRightPoint = new PointF();
      this.bottomLeftPoint = new PointF();
      this.lastBounds = new Rect();
      this.outerPath = new Path();
      this.backgroundPath = new Path();
      this.outlinePath = new Path();
      this.borderPath = new Path();
      this.clipBuffer = new Path();
      this.pathMeasure = new PathMeasure();
      Path[] paths = new Path[4];
      for (int i = 0; i < 4; i++) {
         paths[i] = new Path();
      }

      this.sidePaths = paths;
      Path[] contours = new Path[4];
      for (int i = 0; i < 4; i++) {
         contours[i] = new Path();
      }

      this.sideContours = contours;
      this.sideLengths = new float[4];
      this.arcRect = new RectF();
      this.segmentPath = new Path();
      this.tangentPos = new float[2];
      this.pointBuffer = new float[2];
      this.insetRadii = new float[8];
      this.outerRect = new RectF();
      this.innerRect = new RectF();
      this.centerRect = new RectF();
      this.borderRect = new RectF();
      this.scratchPath = new Path();
      // The outline provider is created on first access to lazyCorners.
      this.lazyCorners = kotlin.LazyKt.lazy(() -> createOutlineProvider(this));
   }
}
