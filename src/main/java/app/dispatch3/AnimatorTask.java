package app.dispatch3;

import app.adapter.TaggedDelegate;

import android.animation.ValueAnimator;
import android.view.View;

import effects.AlphaHolder;
import effects.AlphaHolderBase;

import io.dcloud.uniappxv.TabBarContainer;

import widget.ViewHolder;

public final class AnimatorTask implements ValueAnimator.AnimatorUpdateListener {
  public final int kind;
  public final Object target;

  public AnimatorTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Sets kind 1. On each update the view comes from the delegate's ViewHolder, not from this
   * argument.
   */
  public AnimatorTask(TaggedDelegate taggedDelegate, View view) {
    this.kind = 1;
    this.target = taggedDelegate;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator p1) {
    switch (kind) {
      case 0: {
        // TabBarContainer's show/hide animation: each frame applies the offset without the layout
        // callback.
        TabBarContainer tabBarContainer = (TabBarContainer) target;
        tabBarContainer.applyOffset((Integer) p1.getAnimatedValue(), false);
        break;
      }
      case 1: {
        TaggedDelegate delegate = (TaggedDelegate) target;
        ViewHolder holder = (ViewHolder) delegate.target;
        // getParent returns null for a detached view, so the parent is invalidated only while
        // the view is attached.
        View parent = (View) holder.view.getParent();
        if (parent != null) {
          parent.invalidate();
        }
        break;
      }
      default: {
        // kind 2
        AlphaHolderBase alphaHolder = (AlphaHolder) target;
        // The animator must produce Float values, as ofFloat does. An int animator throws
        // ClassCastException here.
        float alpha = (Float) p1.getAnimatedValue();
        alphaHolder.view.setAlpha(alpha);
        break;
      }
    }
  }
}
