package io.dcloud.uniappxv;

import android.graphics.PointF;

public final class EllipseMath {
   // Intersects the line from (fromX, fromY) towards (toX, toY) with the ellipse inscribed in the
   // given bounds and writes the closest intersection along that direction into out.
   public static final void nearestPointOnEllipse(float left, float top, float right, float bottom, float fromX, float fromY, float toX, float toY, PointF out) {
      float defaultBorderWidth = RoundedBorderDrawable.DEFAULT_BORDER_WIDTH;
      float divisor = 2;
      float centerX = (left + right) / divisor;
      float centerY = (top + bottom) / divisor;
      float startX = fromX - centerX;
      float startY = fromY - centerY;
      float radiusX = Math.abs(right - left) / divisor;
      float radiusY = Math.abs(bottom - top) / divisor;
      float directionX = toX - centerX - startX;
      float directionY = toY - centerY - startY;
      if (radiusX != 0.0F && radiusY != 0.0F && (directionX != 0.0F || directionY != 0.0F)) {
         float radiusXSquared = radiusX * radiusX;
         float radiusYSquared = radiusY * radiusY;
         float quadA = directionY * directionY / radiusYSquared + directionX * directionX / radiusXSquared;
         float quadB = (startY * directionY / radiusYSquared + startX * directionX / radiusXSquared) * 2.0F;
         float discriminant = quadB * quadB - 4.0F * quadA * (startY * startY / radiusYSquared + startX * startX / radiusXSquared - 1.0F);
         if (!(discriminant < 0.0F)) {
            float root = (float)Math.sqrt(discriminant);
            float negB = -quadB;
            float twoA = quadA * 2.0F;
            float t = (negB - root) / twoA;
            float t2 = (negB + root) / twoA;
            if (t >= 0.0F && t2 >= 0.0F) {
               t = Math.min(t, t2);
            } else if (!(t >= 0.0F)) {
               if (t2 >= 0.0F) {
                  t = t2;
               } else {
                  t = Math.max(t, t2);
               }
            }

            float x = directionX * t + startX + centerX;
            float y = directionY * t + startY + centerY;
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
               out.x = x;
               out.y = y;
            }
         }
      }
   }
}
