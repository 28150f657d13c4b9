/*
 * Records 16 kHz mono 16-bit PCM from the voice recognition source on a background thread, in
 * fixed 3200-byte frames. Each full frame is base64-encoded and posted to the main looper. A
 * volatile generation counter ties each capture thread and its posted results to one start call.
 * stop() or a new start() bumps it, which ends the old loop and makes deliverFrame and
 * deliverError drop stale results.
 */
package uts.sdk.modules.mindwayPcmCapture

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Base64

object PcmCaptureNative {

    private const val SAMPLE_RATE = 16000

    /**
     * At 16000 samples/s × 2 bytes, 3200 bytes is 1600 samples, or 100 ms of audio.
     */
    private const val FRAME_BYTES = 3200

    @Volatile
    private var generation: Int = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    fun start(onFrame: (String: String) -> Unit, onError: (String: String) -> Unit) {
        // Ends any running capture first, then takes the new generation as this capture's token.
        stop()
        val gen = generation
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        var minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, audioFormat)
        if (minBuf <= 0) {
            onError("unsupported")
            return
        }
        // Buffer is at least four frames, 12800 bytes (400 ms), even if the platform minimum is
        // smaller.
        minBuf = maxOf(minBuf, FRAME_BYTES * 4)
        val record = try {
            AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE, channelConfig, audioFormat, minBuf)
        } catch (e: SecurityException) {
            onError("permission")
            return
        } catch (e: Exception) {
            onError("device:" + (e.message ?: ""))
            return
        }
        // A constructor that does not throw can still produce an unusable recorder, so the state
        // is checked and the recorder released.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            onError("device:AudioRecord 初始化失败")
            return
        }
        try {
            record.startRecording()
        } catch (e: Exception) {
            record.release()
            onError("device:" + (e.message ?: ""))
            return
        }
        // Reading blocks, so it runs off the main thread. The loop ends when the generation
        // changes or a read returns a negative error code.
        Thread {
            val buf = ByteArray(FRAME_BYTES)
            var errorMsg = ""
            run {
                var loop = true
                while (loop) {
                    if (gen != generation) {
                        loop = false
                    } else {
                        var offset = 0
                        // Fills the frame in pieces, since read may return fewer bytes than
                        // requested. The generation is rechecked between reads so that stop is
                        // noticed mid-frame.
                        while (gen == generation && offset < FRAME_BYTES) {
                            val r = record.read(buf, offset, FRAME_BYTES - offset)
                            if (r < 0) {
                                errorMsg = "device:AudioRecord read " + r
                                break
                            }
                            offset += r
                        }
                        if (errorMsg.isNotEmpty()) {
                            loop = false
                        } else if (offset == FRAME_BYTES && gen == generation) {
                            val b64 = Base64.encodeToString(buf, 0, offset, Base64.NO_WRAP)
                            mainHandler.post(androidx.activity.o_2(gen, onFrame, b64, 6))
                        }
                    }
                }
            }
            // Errors from stop are ignored, so release always runs after the loop ends.
            try {
                record.stop()
            } catch (_: Exception) {
            }
            record.release()
            if (errorMsg.isNotEmpty()) {
                val msg = errorMsg
                mainHandler.post(androidx.activity.o_2(gen, onError, msg, 7))
            }
        }.start()
    }

    /**
     * Drops the frame if a stop or new start happened after it was posted.
     */
    fun deliverFrame(gen: Int, onFrame: (String: String) -> Unit, base64: String) {
        if (gen != generation) return
        onFrame(base64)
    }

    fun deliverError(gen: Int, onError: (String: String) -> Unit, msg: String) {
        if (gen != generation) return
        onError(msg)
    }

    /**
     * Only invalidates the token. The capture thread sees the change after its current read
     * returns and then stops and releases the recorder itself.
     */
    fun stop() {
        generation++
    }
}
