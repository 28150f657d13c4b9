package io.dcloud.uniappxv;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Maps a transition code to an anim resource for the view and plays it. Completion is reported
 * through ViewCallbacks on every path, including the early returns.
 */
public abstract class AnimationHelper {

    /**
     * type 1 takes the enter set and any other type takes the exit set. Whatever the inputs,
     * onShow is reached.
     */
    public static void playAnimation(int type, View view, int transition, long duration, ViewCallbacks callbacks) {
        // Transition 17 skips animation entirely. Only onShow runs; onHide is not called.
        if (transition == 17) {
            callbacks.onShow();
            return;
        }
        // A zero or negative duration plays nothing. Both callbacks run at once, onHide before
        // onShow.
        if (duration <= 0) {
            callbacks.onHide();
            callbacks.onShow();
            return;
        }
        int animRes;
        // Resources are picked from the 300ms set; the real duration is applied to the loaded animation
        if (type == 1) {
            animRes = getEnterAnimationRes(type, transition, 300);
        } else {
            animRes = getExitAnimationRes(type, transition, 300);
        }
        // No resource exists for this type/transition pair, so it finishes immediately with onShow
        // only.
        if (animRes == 0) {
            callbacks.onShow();
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setDuration(duration);
        // Callbacks fire through the listener adapter as the animation progresses, not from this
        // method.
        animation.setAnimationListener(new AnimationListenerAdapter(callbacks));
        view.startAnimation(animation);
    }

    /**
     * Returns 0 for a type other than 1 or 2 and for an unlisted transition. Type 1 handles only
     * odd codes; type 2 treats each odd code and the even code after it alike. For type 2, codes 3
     * to 10 all share the static slide resources.
     */
    public static int getEnterAnimationRes(int type, int transition, int duration) {
        if (type != 1) {
            if (type != 2) {
                return 0;
            }
            switch (transition) {
                case 1:
                case 2:
                    return selectDurationRes(duration, R.anim.uni_app_x_pop_out_reenter_d50, R.anim.uni_app_x_pop_out_reenter_d150, R.anim.uni_app_x_pop_out_reenter_d300);
                case 3:
                case 4:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 5:
                case 6:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 7:
                case 8:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 9:
                case 10:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 11:
                case 12:
                    return selectDurationRes(duration, R.anim.uni_app_x_fade_static_d50, R.anim.uni_app_x_fade_static_d150, R.anim.uni_app_x_fade_static_d300);
                case 13:
                case 14:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_static_d50, R.anim.uni_app_x_zoom_static_d150, R.anim.uni_app_x_zoom_static_d300);
                case 15:
                case 16:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_static_d50, R.anim.uni_app_x_zoom_static_d150, R.anim.uni_app_x_zoom_static_d300);
                default:
                    return 0;
            }
        } else {
            switch (transition) {
                case 1:
                    return selectDurationRes(duration, R.anim.uni_app_x_pop_in_enter_d50, R.anim.uni_app_x_pop_in_enter_d150, R.anim.uni_app_x_pop_in_enter_d300);
                case 3:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_in_top_d50, R.anim.uni_app_x_slide_in_top_d150, R.anim.uni_app_x_slide_in_top_d300);
                case 5:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_in_bottom_d50, R.anim.uni_app_x_slide_in_bottom_d150, R.anim.uni_app_x_slide_in_bottom_d300);
                case 7:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_in_left_d50, R.anim.uni_app_x_slide_in_left_d150, R.anim.uni_app_x_slide_in_left_d300);
                case 9:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_in_right_d50, R.anim.uni_app_x_slide_in_right_d150, R.anim.uni_app_x_slide_in_right_d300);
                case 11:
                    return selectDurationRes(duration, R.anim.uni_app_x_fade_in_d50, R.anim.uni_app_x_fade_in_d150, R.anim.uni_app_x_fade_in_d300);
                case 13:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_out_d50, R.anim.uni_app_x_zoom_out_d150, R.anim.uni_app_x_zoom_out_d300);
                case 15:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_fade_out_d50, R.anim.uni_app_x_zoom_fade_out_d150, R.anim.uni_app_x_zoom_fade_out_d300);
                default:
                    return 0;
            }
        }
    }

    /**
     * Counterpart of getEnterAnimationRes with the same codes. Here type 2 gets the moving exit
     * animations, and type 1 gets the static ones except for code 1.
     */
    public static int getExitAnimationRes(int type, int transition, int duration) {
        if (type != 1) {
            if (type != 2) {
                return 0;
            }
            switch (transition) {
                case 1:
                case 2:
                    return selectDurationRes(duration, R.anim.uni_app_x_pop_out_return_d50, R.anim.uni_app_x_pop_out_return_d150, R.anim.uni_app_x_pop_out_return_d300);
                case 3:
                case 4:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_out_top_d50, R.anim.uni_app_x_slide_out_top_d150, R.anim.uni_app_x_slide_out_top_d300);
                case 5:
                case 6:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_out_bottom_d50, R.anim.uni_app_x_slide_out_bottom_d150, R.anim.uni_app_x_slide_out_bottom_d300);
                case 7:
                case 8:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_out_left_d50, R.anim.uni_app_x_slide_out_left_d150, R.anim.uni_app_x_slide_out_left_d300);
                case 9:
                case 10:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_out_right_d50, R.anim.uni_app_x_slide_out_right_d150, R.anim.uni_app_x_slide_out_right_d300);
                case 11:
                case 12:
                    return selectDurationRes(duration, R.anim.uni_app_x_fade_out_d50, R.anim.uni_app_x_fade_out_d150, R.anim.uni_app_x_fade_out_d300);
                case 13:
                case 14:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_in_d50, R.anim.uni_app_x_zoom_in_d150, R.anim.uni_app_x_zoom_in_d300);
                case 15:
                case 16:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_fade_in_d50, R.anim.uni_app_x_zoom_fade_in_d150, R.anim.uni_app_x_zoom_fade_in_d300);
                default:
                    return 0;
            }
        } else {
            switch (transition) {
                case 1:
                    return selectDurationRes(duration, R.anim.uni_app_x_pop_in_exit_d50, R.anim.uni_app_x_pop_in_exit_d150, R.anim.uni_app_x_pop_in_exit_d300);
                case 3:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 5:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 7:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 9:
                    return selectDurationRes(duration, R.anim.uni_app_x_slide_static_d50, R.anim.uni_app_x_slide_static_d150, R.anim.uni_app_x_slide_static_d300);
                case 11:
                    return selectDurationRes(duration, R.anim.uni_app_x_fade_static_d50, R.anim.uni_app_x_fade_static_d150, R.anim.uni_app_x_fade_static_d300);
                case 13:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_static_d50, R.anim.uni_app_x_zoom_static_d150, R.anim.uni_app_x_zoom_static_d300);
                case 15:
                    return selectDurationRes(duration, R.anim.uni_app_x_zoom_static_d50, R.anim.uni_app_x_zoom_static_d150, R.anim.uni_app_x_zoom_static_d300);
                default:
                    return 0;
            }
        }
    }

    /**
     * Returns 0 when the duration lands in the 0 bucket, so callers treat that as no animation.
     * Example: 120 maps to 150 and gives res150, 90 gives res50, 226 gives res300, and -5 gives 0.
     */
    public static int selectDurationRes(int duration, int res50, int res150, int res300) {
        int bucket = duration;
        // Snap other durations to the nearest of the 0/50/150/300 buckets
        if (!(duration == 0 || duration == 50 || duration == 150 || duration == 300)) {
            long longDuration = duration;
            // Bounds are inclusive, so 100 falls in 50 and 225 falls in 150.
            bucket = longDuration <= 0 ? 0 : longDuration <= 100 ? 50 : longDuration <= 225 ? 150 : 300;
        }
        if (bucket == 0) {
            return 0;
        }
        // Only the 300 bucket reaches the res300 branch.
        return bucket != 50 ? bucket != 150 ? res300 : res150 : res50;
    }
}
