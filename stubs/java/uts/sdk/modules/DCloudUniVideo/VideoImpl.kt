// Stand-in for the video player view (decoder and renderer): keeps the source and settings it is given and reports play, pause, stop, seek and end as a player would; decodes and draws nothing.
package uts.sdk.modules.DCloudUniVideo

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import io.dcloud.uts.Map

open class VideoImpl(context: Context) : FrameLayout(context) {
    var eventCallback: EventCallback? = null
    var autoplay: Boolean = false
    var header: Map<String, String>? = null
    var httpCache: Boolean = false
    var loop: Boolean = false
    var muted: Boolean = false
    var objectFit: String = "contain"
    var playbackRate: Float = 1f
    var duration: Float = 0f
    var codec: String = "hardware"
    var volume: Float = 1f

    /** Nothing is decoded, so the picture's size is unknown. */
    val videoWidth: Int = 0
    val videoHeight: Int = 0

    var isPlaying: Boolean = false
        private set
    var currentTime: Float = 0f
        private set

    /** A new source is ready on the next turn of the main thread (onPlayerReady), and plays then when autoplay is on. */
    var src: String = ""
        set(value) {
            field = value
            currentTime = 0f
            isPlaying = false
            Handler(Looper.getMainLooper()).post {
                eventCallback?.onPlayerReady()
                if (autoplay) play()
            }
        }

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun play() {
        if (src.isEmpty() || isPlaying) return
        isPlaying = true
        eventCallback?.onPlay()
    }

    fun pause() {
        if (!isPlaying) return
        isPlaying = false
        eventCallback?.onPause()
    }

    fun stop() {
        isPlaying = false
        currentTime = 0f
        eventCallback?.onStop()
    }

    /** Moves to position (s), kept within the duration when one is known; at the end, loops or ends. */
    fun seek(position: Float) {
        currentTime = if (duration > 0f) position.coerceIn(0f, duration) else position.coerceAtLeast(0f)
        eventCallback?.onTimeUpdate(currentTime)
        if (duration > 0f && currentTime >= duration) {
            if (loop) {
                currentTime = 0f
            } else {
                isPlaying = false
                eventCallback?.onEnded()
            }
        }
    }

    fun updateLayout(width: Int, height: Int) {
        layoutParams = (layoutParams ?: LayoutParams(width, height)).also { it.width = width; it.height = height }
        requestLayout()
    }

    fun destroy() {
        isPlaying = false
        eventCallback = null
    }
}
