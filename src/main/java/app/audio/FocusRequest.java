/*
 * Holds the parameters of one audio focus request. On API 26 or later it also holds the built
 * platform AudioFocusRequest. Below API 26 the listener is wrapped in FocusListenerHandler so
 * callbacks reach the handler's looper, and the request field is null. Equality and hashing use
 * only the gain, listener, handler and attributes.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.Objects;

import common.AudioAttrs;

public final class FocusRequest {
  public final int focusGain;
  public final AudioManager.OnAudioFocusChangeListener listener;
  public final Handler handler;
  public final AudioAttrs attributes;
  public final Object request;

  public FocusRequest(int focusGain, AudioManager.OnAudioFocusChangeListener listener, Handler handler, AudioAttrs attributes) {
      this.focusGain = focusGain;
      this.handler = handler;
      this.attributes = attributes;
      if (Build.VERSION.SDK_INT < 26) {
          this.listener = new FocusListenerHandler(listener, handler);
      } else {
          this.listener = listener;
      }

      // The platform request is built not to pause when ducked, and it delivers focus changes on
      // the given handler.
      if (Build.VERSION.SDK_INT >= 26) {
          this.request = SystemUtils.withoutPauseWhenDucked(SystemUtils.createFocusRequestBuilder(focusGain))
              .setAudioAttributes((AudioAttributes)((AudioAttrs)attributes).getPlatformAttributes().audioAttributes)
              .setOnAudioFocusChangeListener(listener, handler)
              .build();
      } else {
          this.request = null;
      }
  }

  public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof FocusRequest) {
            FocusRequest that = (FocusRequest)other;
            if (this.focusGain != that.focusGain
                  || !Objects.equals(this.listener, that.listener)
                  || !Objects.equals(this.handler, that.handler)
                  || !Objects.equals(this.attributes, that.attributes)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      // The constant false adds a fixed element to the hash. The request object is left out,
      // matching equals.
      Object[] values = new Object[]{this.focusGain, this.listener, this.handler, this.attributes, false};
      return Objects.hash(values);
   }
}
