package io.dcloud.uniappxv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import function.Action;
import function.AnimationCallback;

public final class RefreshAnimatorListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final float offset;
    public final AnimationCallback startCallback;
    public final SpinnerRefreshLayout refresher;
    public final Action endCallback;

    public RefreshAnimatorListener(float f, AnimationCallback callback, SpinnerRefreshLayout layout, Action endAction) {
        this.offset = f;
        this.startCallback = callback;
        this.refresher = layout;
        this.endCallback = endAction;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.offset == 0.0f) {
            if (!this.cancelled && this.startCallback == null && this.refresher.refreshState != RefreshState.RefreshFinish) {
                this.refresher.notifyHeaderMove(0.0f, false);
            }
            SpinnerRefreshLayout.resetState(this.refresher);
        }
        if (!this.cancelled) {
            Action action = this.endCallback;
            if (action != null) {
                action.invoke();
            }
        }
    }
}
