/*
 * Wraps a native VideoImpl player view bound to a UniNativeViewElement: it mirrors configuration
 * properties into the player and turns player callbacks into global events whose names end in
 * params.eventSeed. Construction creates the player from the element's activity, binds it as the
 * element's Android view, registers itself with the grandparent UniVideoElement and applies the
 * source from the options. Muted, objectFit, autoplay and loop from params are applied only when
 * the player reports ready. Fullscreen and danmu requests are not handled here; they go out as
 * events.
 */
package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniapp.extapi.`$emit`
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class Video(el: UniNativeViewElement, private val params: BuilderVideoParams) {

  /**
   * Set to null only by destroy. Setters and methods that use !! then throw, while those that use
   * ?. do nothing.
   */
  var videoImpl: VideoImpl? = null
  /**
   * Null when either parent is missing. A non-null grandparent of another type makes the cast
   * throw.
   */
  private var rootElement: UniVideoElement? = null;

  var autoplay: Boolean = false
    set(value) {
      // Every forwarding setter returns early on an equal value, so assigning the same value again
      // never calls the player a second time.
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.autoplay = value
    }

  var header: UTSJSONObject? = null
    set(value) {
      // Compared with equals. A null value is stored but leaves the player's header as it was.
      if (field != value) {
        field = value
        if (value !== null) {
          val headers: Map<String, String> = Map()
          // Copies each key into a string map; a value read as a string falls back to the default
          // given here.
          for (i in value) {
            val value1 = value.getString(i, "")
            headers.set(i, value1)
          }
          this@Video.videoImpl!!.header = headers
        }
      }
    }

  var httpCache: Boolean = false
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.httpCache = value
    }
  var loop: Boolean = false
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.loop = value
    }
  var muted: Boolean = false
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.muted = value
    }
  /**
   * Only stored; never passed to the player.
   */
  var poster: String? = null
    set(value) {
      if (field == value) {
        return;
      }
      field = value
    }
  var src: String = ""
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      // remote streams are passed through, local paths are resolved first
      if (!value.startsWith("https://") &&
        !value.startsWith("http://") &&
        !value.startsWith("rtmp://") &&
        !value.startsWith("rtsp://")) {
        val url = UTSAndroid.convert2AbsFullPath(value);
        this@Video.videoImpl!!.src = url
      } else {
        this@Video.videoImpl!!.src = value
      }
    }
  var objectFit: String = "contain"
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.objectFit = value
    }
  var playbackRate: Number = 1.0
    set(value) {
      // numberEquals is used because == on Number treats Int 1 and Double 1.0 as unequal.
      if (numberEquals(field, value)) {
        return;
      }
      field = value
      this@Video.videoImpl!!.playbackRate = value.toFloat()
    }
  var duration: Number = 0
    set(value) {
      if (numberEquals(field, value)) {
        return;
      }
      field = value
      this@Video.videoImpl!!.duration = value.toFloat()
    }
  var codec: String = "hardware"
    set(value) {
      if (field == value) {
        return;
      }
      field = value
      this@Video.videoImpl!!.codec = value
    }

  init {
    // The player must exist before the src assignment below, because that setter dereferences it
    // with !!. A missing activity throws here.
    this.videoImpl = VideoImpl(el.androidActivity!!)
    el.bindAndroidView(this.videoImpl!!)
    this.rootElement = el.parentElement?.parentElement as UniVideoElement?
    rootElement?.setNativeVideo(this);
    // If the option equals the current field value, the setter returns early and the player gets
    // no source.
    this.src = this.params.options.src;
    this.videoImpl?.eventCallback = object : EventCallback {
      override fun onEnded() {
        // Event names are the prefix plus the seed in base 10; for example, seed 7 gives
        // "__UNIVIDEO_ON_ENDED_7". Listeners must use the same seed.
        `$emit`("__UNIVIDEO_ON_ENDED_" + params.eventSeed.toString(10), null)
      }
      override fun onError(errMsg: String?) {
        `$emit`("__UNIVIDEO_ON_ERROR_" + params.eventSeed.toString(10), errMsg)
      }
      override fun onPause() {
        `$emit`("__UNIVIDEO_ON_PAUSE_" + params.eventSeed.toString(10), null)
      }

      override fun onPlay() {
        `$emit`("__UNIVIDEO_ON_PLAY_" + params.eventSeed.toString(10), null)
      }

      override fun onPlayerReady() {
        // A null param keeps the current value. For example, a null params.loop leaves loop false,
        // and the early return means the player is not called.
        this@Video.muted = this@Video.params.muted ?: this@Video.muted
        this@Video.objectFit = this@Video.params.objectFit ?: this@Video.objectFit
        this@Video.autoplay = this@Video.params.autoplay ?: this@Video.autoplay
        this@Video.loop = this@Video.params.loop ?: this@Video.loop
      }

      override fun onPrepared(duration: Number) {
        `$emit`("__UNIVIDEO_ON_PREPARED_" + params.eventSeed.toString(10), duration)
      }

      override fun onProgress(buffered: Number) {
        `$emit`("__UNIVIDEO_ON_PROGRESS_" + params.eventSeed.toString(10), buffered)
      }

      override fun onStop() {
        `$emit`("__UNIVIDEO_ON_STOP_" + params.eventSeed.toString(10), null)
      }

      override fun onTimeUpdate(currentTime: Number) {
        `$emit`("__UNIVIDEO_ON_TIME_UPDATE_" + params.eventSeed.toString(10), currentTime)
      }

      override fun onWaiting() {
        `$emit`("__UNIVIDEO_ON_WAITING_" + params.eventSeed.toString(10), null)
      }
    }
  }

  fun changeVolume(volume: Number) {
    // Goes straight to the player; no volume field is kept.
    this@Video.videoImpl!!.volume = volume.toFloat()
  }

  fun destroy() {
    // Releases the player before the references are dropped, then hands this instance to
    // UTSAndroid.destroyInstance.
    this.videoImpl?.destroy()
    this.videoImpl = null
    this.rootElement = null
    UTSAndroid.destroyInstance(this)
  }

  fun exitFullscreen() {
    `$emit`("__UNIVIDEO_EXIT_FULLSCREEN_" + params.eventSeed.toString(10), null)
  }
  fun pause() {
    this.videoImpl?.pause()
  }

  fun play() {
    this.videoImpl?.play()
  }

  fun playbackRateInternal(rate: Number) {
    // Skips the playbackRate field. After a call with 2 while the field holds 1.0, assigning
    // playbackRate = 1.0 is skipped as unchanged.
    this@Video.videoImpl!!.playbackRate = rate.toFloat()
  }

  fun requestFullscreen(direction: RequestFullScreenOptions?) {
    var orientation = "portrait"
    // 0 maps to portrait, 90 to landscape-secondary and -90 to landscape-primary. A null or other
    // direction falls to the video's size: 1920x1080 gives landscape, and a square or taller video
    // stays portrait.
    if(numberEquals(direction?.direction, 0)) {
      orientation = "portrait"
    } else if(numberEquals(direction?.direction, 90)) {
      orientation = "landscape-secondary"
    } else if(numberEquals(direction?.direction, -90)) {
      orientation = "landscape-primary"
    } else {
      val videoWidth = videoImpl!!.videoWidth;
      val videoHeight = videoImpl!!.videoHeight;
      if(videoWidth > videoHeight) {
        orientation = "landscape"
      }
    }
    // The payload always asks to hide the navigation UI.
    `$emit`("__UNIVIDEO_REQUEST_FULLSCREEN_" + this.params.eventSeed.toString(10), _uO(
      "navigationUI" to "hide",
      "orientation" to orientation
    ))
  }

  fun seek(position: Number) {
    this.videoImpl?.seek(position.toFloat())
  }

  fun sendDanmu(danmu: Danmu) {
    // Packs text, color and time into a UTSJSONObject; nothing is drawn here.
    `$emit`("__UNIVIDEO_SEND_DANMU_" + this.params.eventSeed.toString(10), UTSJSONObject(_uO(
      "text" to danmu.text,
      "color" to danmu.color,
      "time" to danmu.time
    )))
  }

  fun stop() {
    this.videoImpl?.stop()
  }

  fun updateLayout(width: Number, height: Number) {
    // toInt truncates, so 320.7 becomes 320.
    this.videoImpl?.updateLayout(width.toInt(), height.toInt())
  }

  fun displayTheFirstFrame() {

  }
}
