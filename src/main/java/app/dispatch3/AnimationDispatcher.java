/*
 * ValueAnimator update listener bound to one ImageElement; kind 0 treats each animated value as a
 * frame index, and any other kind treats it as the content node's alpha.
 */
package app.dispatch3;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import io.dcloud.uniappxv.ImageElement;

public final class AnimationDispatcher implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final ImageElement target;

  public AnimationDispatcher(ImageElement target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator p1) {
    // Runs once per animation frame. Kind 0 is ImageElement.startAnimation's frame step and any
    // other kind startFadeAnimation's alpha step.
    switch (kind) {
      case 0: {
        // Kind 0 needs an animator that produces Integer values; a Float animator here throws
        // ClassCastException.
        int frame = (Integer) p1.getAnimatedValue();
        // Equal consecutive values skip rendering, so updates 3, 3, 4 render at most twice.
        if (frame != target.getCurrentFrame()) {
          target.setCurrentFrame(frame);
          target.renderFrame();
        }
        break;
      }
      default: {
        // kind 1
        target.getContentNode().setAlpha((Float) p1.getAnimatedValue());
        ViewGroup parent = target.getRealParentView();
        if (parent != null) {
          parent.invalidate();
        }
        break;
      }
    }
  }
}
