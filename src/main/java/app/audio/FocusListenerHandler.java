/*
 * Wraps an audio focus listener so that each focus change reaches it through a new Handler on the
 * given handler's looper, dispatched by PageEffect.postOrRun.
 */
package app.audio;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import util.PageEffect;

public final class FocusListenerHandler implements AudioManager.OnAudioFocusChangeListener {
   public final AudioManager.OnAudioFocusChangeListener listener;
   public final Handler handler;

   public FocusListenerHandler(AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
      this.listener = listener;
      Looper looper = handler.getLooper();
      String tag = PageEffect.TAG;
      this.handler = new Handler(looper, null);
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      TaskRunnable audioFocusTask = new TaskRunnable(focusChange, 0, this);
      PageEffect.postOrRun(this.handler, audioFocusTask);
   }
}
