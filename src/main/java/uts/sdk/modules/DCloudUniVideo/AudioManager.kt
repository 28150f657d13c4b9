package uts.sdk.modules.DCloudUniVideo

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import io.dcloud.uts.UTSAndroid
import kotlin.math.roundToInt

/**
 * The media volume for the video's volume gesture, as a fraction from minVolume (0) to maxVolume
 * (1) of the music stream's range. onVolumeChange reports each change of that stream.
 */
class AudioManager {
    private val context: Context? = UTSAndroid.getAppContext()
    private val system = context?.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager?
    private var receiver: VolumeChangeReceiver? = null

    var maxVolume: Number = 1
    var minVolume: Number = 0

    var currentVolume: Number
        get() {
            val audio = system ?: return 0
            val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
            return if (max <= 0) 0 else audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC).toFloat() / max
        }
        set(value) {
            val audio = system ?: return
            val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
            val fraction = value.toFloat().coerceIn(minVolume.toFloat(), maxVolume.toFloat())
            audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, (fraction * max).roundToInt(), 0)
        }

    fun onVolumeChange(callback: (Number) -> Unit) {
        val audio = system ?: return
        offVolumeChange()
        val volumeReceiver = VolumeChangeReceiver(audio) { volume -> callback(volume) }
        val filter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context!!.registerReceiver(volumeReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context!!.registerReceiver(volumeReceiver, filter)
        }
        receiver = volumeReceiver
    }

    fun offVolumeChange() {
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
    }
}
