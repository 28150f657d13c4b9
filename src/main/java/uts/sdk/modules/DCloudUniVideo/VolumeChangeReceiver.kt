/*
 * Listens for system volume-change broadcasts and reports the music stream's level to a callback
 * as a fraction of its maximum.
 */
package uts.sdk.modules.DCloudUniVideo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class VolumeChangeReceiver(private val audioManager: AudioManager, private val volumeChange: (Float) -> Unit) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val action = intent.action
    if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
      // With the -1 default, a broadcast without this extra never matches STREAM_MUSIC.
      val streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
      if (AudioManager.STREAM_MUSIC == streamType) {
        val currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Float division gives a 0 to 1 share; for example, level 5 of maximum 15 gives about
        // 0.333.
        this.volumeChange(currentVolume.toFloat() / maxVolume);
      }
    }
  }
}
