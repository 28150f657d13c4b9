/*
 * Static one-line wrappers around Android framework calls on RenderNode, WindowInsets.Builder,
 * View, Window and ViewTreeObserver. They hold no state and add no checks, so each result or side
 * effect is exactly that of the wrapped call. The insets methods work as a sequence: get a builder
 * from newInsetsBuilder or newInsetsBuilderFrom, apply the set...Insets calls to it, then build
 * it.
 */
package app.dispatch3;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;

public abstract class RenderNodeHelper {
   public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setMandatorySystemGestureInsets(insets);
   }

   /**
    * The arguments are edges, not a size: (10, 20, 110, 70) gives a node 100 wide and 50 high.
    */
   public static void setNodePosition(RenderNode node, int left, int top, int right, int bottom) {
      node.setPosition(left, top, right, bottom);
   }

   public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemWindowInsets(insets);
   }

   public static RenderNode createShadowRenderNode() {
      // The fixed name only labels the node for debugging tools; it does not change how the node
      // draws.
      return new RenderNode("ShadowDrawableNode");
   }

   public static void disableClipToBounds(RenderNode node) {
      // With bounds clipping off, content drawn outside the node's rectangle, such as a shadow,
      // stays visible.
      node.setClipToBounds(false);
   }

   public static void clearAnimationMatrix(View view) {
      // Passing null removes any animation matrix so the view draws with its plain transform.
      view.setAnimationMatrix(null);
   }

   public static void disableNavigationBarContrast(Window window) {
      window.setNavigationBarContrastEnforced(false);
   }

   public static void disableClipToOutline(RenderNode node) {
      node.setClipToOutline(false);
   }

   public static RenderNode createNamedRenderNode(String name) {
      return new RenderNode(name);
   }

   public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemGestureInsets(insets);
   }

   public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setStableInsets(insets);
   }

   public static void setNodeAlpha(RenderNode node, float alpha) {
      node.setAlpha(alpha);
   }

   public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
      // Starts from a copy of the given insets, so any inset type not set afterwards keeps its
      // current value.
      return new WindowInsets.Builder(insets);
   }

   public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setTappableElementInsets(insets);
   }

   public static void unregisterFrameCallback(ViewTreeObserver observer, Runnable callback) {
      // Only the same Runnable instance that was registered is removed; a new lambda with the same
      // body is not.
      observer.unregisterFrameCommitCallback(callback);
   }

   public static WindowInsets.Builder newInsetsBuilder() {
      return new WindowInsets.Builder();
   }

   public static void setPivotY(RenderNode node, float pivotY) {
      node.setPivotY(pivotY);
   }

   public static void setPivotX(RenderNode node, float pivotX) {
      node.setPivotX(pivotX);
   }
}
