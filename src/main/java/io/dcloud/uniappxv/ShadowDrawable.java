package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

import io.dcloud.uniappxv.runtime.UniNativeBoxShadow;
import renderapi.RenderNodeApi;
import rendereffects.RenderEffects;
import renderutil.RenderNodeUtil;

public final class ShadowDrawable extends BoxShadowDrawable {
   public final RenderNode renderNode = RenderNodeApi.createShadowRenderNode();
   public final RectF shadowBounds = new RectF();
   public final Path shadowPath = new Path();

   @Override
   public final void draw(Canvas canvas) {
      if (canvas.isHardwareAccelerated() && this.renderNode.hasDisplayList()) {
         canvas.drawRenderNode(this.renderNode);
      }
   }

   @Override
   public final void drawShadow(UniNativeBoxShadow boxShadow, float[] radii, int width, int height) {
      this.boxShadow = boxShadow;
      this.radii = radii;
      this.width = width;
      this.height = height;
      this.paint.setColor(boxShadow.getColor());
      this.invalidateSelf();
      this.updateDisplayList();
   }

   @Override
   public final void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.updateDisplayList();
   }

   @Override
   public final boolean setVisible(boolean visible, boolean restart) {
      boolean changed = super.setVisible(visible, restart);
      if (visible && !this.renderNode.hasDisplayList()) {
         this.updateDisplayList();
      }

      return changed;
   }

   // Records the shadow shape into the render node, or discards it when nothing would be drawn.
   public final void updateDisplayList() {
      boolean noShadow = this.boxShadow.getBlurRadius() <= 0.0F
         && this.boxShadow.getSpreadRadius() == 0.0F
         && this.boxShadow.getOffsetX() == 0.0F
         && this.boxShadow.getOffsetY() == 0.0F;

      if (!this.getBounds().isEmpty() && !noShadow && this.width > 0 && this.height > 0) {
         RenderNodeUtil.setSize(this.renderNode, this.getBounds().width(), this.getBounds().height());
         if (this.boxShadow.getBlurRadius() > 0.0F) {
            float blurRadius = this.boxShadow.getBlurRadius();
            float blurRadiusY = this.boxShadow.getBlurRadius();
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            RenderEffect effect = RenderEffects.createBlurEffect(blurRadius, blurRadiusY);
            RenderEffects.setRenderEffect(this.renderNode, effect);
         } else {
            RenderEffects.clearRenderEffect(this.renderNode);
         }

         RecordingCanvas canvas = this.renderNode.beginRecording();
         this.shadowBounds
            .set(
               (float)this.boxShadow.getPaddingLeft(),
               (float)this.boxShadow.getPaddingTop(),
               (float)this.boxShadow.getPaddingLeft() + (float)this.width,
               (float)this.boxShadow.getPaddingTop() + (float)this.height
            );
         this.shadowBounds.offset(this.boxShadow.getOffsetX(), this.boxShadow.getOffsetY());
         this.shadowBounds.inset(-this.boxShadow.getSpreadRadius(), -this.boxShadow.getSpreadRadius());
         this.shadowPath.reset();
         this.shadowPath.addRoundRect(this.shadowBounds, this.radii, Path.Direction.CW);
         canvas.drawPath(this.shadowPath, this.paint);
         this.renderNode.endRecording();
         return;
      }

      this.renderNode.discardDisplayList();
   }

   @Override
   public final void clearShadow() {
      this.renderNode.discardDisplayList();
   }
}
