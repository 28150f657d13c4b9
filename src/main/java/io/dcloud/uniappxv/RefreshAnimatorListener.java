package io.dcloud.uniappxv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RefreshAnimatorListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final float offset;
    public final Function1 startCallback;
    public final SpinnerRefreshLayout refresher;
    public final Function0 endCallback;

    public RefreshAnimatorListener(float f, Function1 callback, SpinnerRefreshLayout layout, Function0 endAction) {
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
            if (!this.cancelled && this.startCallback == null && this.refresher.getRefreshState() != RefreshState.RefreshFinish) {
                this.refresher.notifyHeaderMove(0.0f, false);
            }
            SpinnerRefreshLayout.resetState(this.refresher);
        }
        if (!this.cancelled) {
            Function0 action = this.endCallback;
            if (action != null) {
                action.invoke();
            }
        }
    }
}
