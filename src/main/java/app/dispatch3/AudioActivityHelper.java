/*
 * Two static wrappers: one sets a UniPageActivity's closing transition animations, and the other
 * gives an AudioTrack.Builder its Context before the track is built.
 */
package app.dispatch3;

import android.content.Context;
import android.media.AudioTrack;

import io.dcloud.uniappxv.activity.UniPageActivity;

public abstract class AudioActivityHelper {
   // Transition type 1 overrides the closing animation.
   public static void overrideActivityTransition(UniPageActivity activity, int enterAnim, int exitAnim) {
      activity.overrideActivityTransition(1, enterAnim, exitAnim);
   }

   public static void setAudioContext(AudioTrack.Builder builder, Context context) {
      builder.setContext(context);
   }
}
