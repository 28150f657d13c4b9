package uts.sdk.modules.DCloudUniVideo

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import io.dcloud.uts.UTSAndroid

/**
 * The media volume as the page sees it: a fraction of the stream's maximum (0 to 1), kept within
 * the page's own minimum and maximum. onVolumeChange reports each change of the media stream.
 */
class AudioManager {
    private var minVolume: Number = 0
    private var maxVolume: Number = 1
    private var receiver: VolumeChangeReceiver? = null

    private fun context(): Context = UTSAndroid.getAppContext()!!

    private fun system(): android.media.AudioManager =
        context().getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager

    fun getCurrentVolume(): Number {
        val am = system()
        val max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        return if (max <= 0) 0 else am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC).toFloat() / max
    }

    fun setCurrentVolume(volume: Number) {
        val am = system()
        val max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
        val fraction = volume.toFloat().coerceIn(minVolume.toFloat(), maxVolume.toFloat())
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, Math.round(fraction * max), 0)
    }

    fun getMaxVolume(): Number = maxVolume

    fun setMaxVolume(volume: Number) {
        maxVolume = volume.toFloat().coerceIn(minVolume.toFloat(), 1f)
    }

    fun getMinVolume(): Number = minVolume

    fun setMinVolume(volume: Number) {
        minVolume = volume.toFloat().coerceIn(0f, maxVolume.toFloat())
    }

    fun onVolumeChange(callback: (Number) -> Unit) {
        offVolumeChange()
        val r = VolumeChangeReceiver(system()) { callback(it) }
        val filter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
        if (Build.VERSION.SDK_INT >= 33) context().registerReceiver(r, filter, Context.RECEIVER_EXPORTED)
        else context().registerReceiver(r, filter)
        receiver = r
    }

    fun offVolumeChange() {
        receiver?.let { context().unregisterReceiver(it) }
        receiver = null
    }
}
