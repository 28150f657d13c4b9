/*
 * Connects the script-side module "_uni-video" to Kotlin Video, AudioManager, Brightness,
 * UniVideoElement and VideoContext objects through one numbered dispatch table. registerUTSMethod
 * gives UTSBridge a lambda that forwards each (methodId, args) pair to dispatchMethod.
 * dispatchMethod picks the branch for the id, casts the entries of args to the types that member
 * expects, and calls it. Instance members take their receiver in args[0]; constructors and
 * createVideoContext do not, and the objects they create are registered with UTSBridge before
 * being returned. The createUTS* helpers turn JSON objects from the script side into typed option
 * objects, and volume callbacks come back through dispatchCallback.
 */
package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds no instance state: the dispatcher and converters live in the companion object, so they are
 * reached without creating an instance.
 */
open class UniUTSMethodRegister {
  companion object {
    // Routes a bridge call to the member registered under the given method id
    private fun dispatchMethod(methodId: Number, args: Array<Any?>): Any? {
      // Ids 0 to 70 are tested in order, and each branch either returns or throws, so no later
      // branch runs after a match. The ids go through numberEquals because plain == would not
      // match a Double 2.0 against the Int literal 2: Kotlin equals on boxed numbers also compares
      // their type.
      if (numberEquals(methodId, 0)) {
        // Property getters take only the receiver in args[0] and do no length check, so an empty
        // args array fails with an array index exception before any cast runs.
        return (args[0] as Video).videoImpl
      } else if (numberEquals(methodId, 1)) {
        (args[0] as Video).videoImpl = (args[1] as VideoImpl?)
        // Setters read the new value from args[1], cast to the property's type (nullable where the
        // property accepts null), and return true rather than Unit.
        return true
      } else if (numberEquals(methodId, 2)) {
        // Constructor calls carry no receiver: args[0] is the native view element and args[1] the
        // raw JSON params. Exactly two entries are required, and the message reports the full
        // size.
        if (args.size != 2) {
          throw UTSError("Video.constructor parameters length error, got ${args.size} parameters")
        }
        // The JSON params are converted by createUTSBuilderVideoParams before construction, and
        // the caller receives the result of registering the new Video with UTSBridge.
        return UTSBridge.registerJavaScriptClassInstance(Video(args[0] as UniNativeViewElement, createUTSBuilderVideoParams((args[1] as UTSJSONObject))))
      } else if (numberEquals(methodId, 3)) {
        return (args[0] as Video).src
      } else if (numberEquals(methodId, 4)) {
        (args[0] as Video).src = (args[1] as String)
        return true
      } else if (numberEquals(methodId, 5)) {
        return (args[0] as Video).poster
      } else if (numberEquals(methodId, 6)) {
        (args[0] as Video).poster = (args[1] as String?)
        return true
      } else if (numberEquals(methodId, 7)) {
        return (args[0] as Video).objectFit
      } else if (numberEquals(methodId, 8)) {
        (args[0] as Video).objectFit = (args[1] as String)
        return true
      } else if (numberEquals(methodId, 9)) {
        return (args[0] as Video).autoplay
      } else if (numberEquals(methodId, 10)) {
        (args[0] as Video).autoplay = (args[1] as Boolean)
        return true
      } else if (numberEquals(methodId, 11)) {
        return (args[0] as Video).loop
      } else if (numberEquals(methodId, 12)) {
        (args[0] as Video).loop = (args[1] as Boolean)
        return true
      } else if (numberEquals(methodId, 13)) {
        return (args[0] as Video).muted
      } else if (numberEquals(methodId, 14)) {
        (args[0] as Video).muted = (args[1] as Boolean)
        return true
      } else if (numberEquals(methodId, 15)) {
        return (args[0] as Video).playbackRate
      } else if (numberEquals(methodId, 16)) {
        (args[0] as Video).playbackRate = (args[1] as Number)
        return true
      } else if (numberEquals(methodId, 17)) {
        return (args[0] as Video).httpCache
      } else if (numberEquals(methodId, 18)) {
        (args[0] as Video).httpCache = (args[1] as Boolean)
        return true
      } else if (numberEquals(methodId, 19)) {
        return (args[0] as Video).header
      } else if (numberEquals(methodId, 20)) {
        (args[0] as Video).header = (args[1] as UTSJSONObject?)
        return true
      } else if (numberEquals(methodId, 21)) {
        return (args[0] as Video).duration
      } else if (numberEquals(methodId, 22)) {
        (args[0] as Video).duration = (args[1] as Number)
        return true
      } else if (numberEquals(methodId, 23)) {
        return (args[0] as Video).codec
      } else if (numberEquals(methodId, 24)) {
        (args[0] as Video).codec = (args[1] as String)
        return true
      } else if (numberEquals(methodId, 25)) {
        if (args.size != 1) {
          // Instance methods count the receiver in args.size, so the message subtracts one. A play
          // call with one extra argument has size 2 and reports 1 parameter.
          throw UTSError("Video.play parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).play()
        return Unit
      } else if (numberEquals(methodId, 26)) {
        if (args.size != 1) {
          throw UTSError("Video.pause parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).pause()
        return Unit
      } else if (numberEquals(methodId, 27)) {
        if (args.size != 2) {
          throw UTSError("Video.seek parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).seek((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 28)) {
        if (args.size != 1) {
          throw UTSError("Video.stop parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).stop()
        return Unit
      } else if (numberEquals(methodId, 29)) {
        if (args.size != 2) {
          throw UTSError("Video.sendDanmu parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).sendDanmu(createUTSDanmu((args[1] as UTSJSONObject)))
        return Unit
      } else if (numberEquals(methodId, 30)) {
        if (args.size != 2) {
          throw UTSError("Video.playbackRateInternal parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).playbackRateInternal((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 31)) {
        // The receiver may come alone or with options. A missing argument and an explicit null
        // both reach the method as null options: size 2 with args[1] == null skips
        // createUTSRequestFullScreenOptions.
        when(args.size) {
          1 -> {
            (args[0] as Video).requestFullscreen(null)
          }
          2 -> {
            (args[0] as Video).requestFullscreen((if (args[1] != null) createUTSRequestFullScreenOptions((args[1] as UTSJSONObject)) else null))
          }
          else -> {
            throw UTSError("Video.requestFullscreen parameters length error, got ${args.size-1} parameters")
          }
        }
        return Unit
      } else if (numberEquals(methodId, 32)) {
        if (args.size != 1) {
          throw UTSError("Video.exitFullscreen parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).exitFullscreen()
        return Unit
      } else if (numberEquals(methodId, 33)) {
        if (args.size != 3) {
          throw UTSError("Video.updateLayout parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).updateLayout((args[1] as Number), (args[2] as Number))
        return Unit
      } else if (numberEquals(methodId, 34)) {
        if (args.size != 1) {
          throw UTSError("Video.displayTheFirstFrame parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).displayTheFirstFrame()
        return Unit
      } else if (numberEquals(methodId, 35)) {
        if (args.size != 2) {
          throw UTSError("Video.changeVolume parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).changeVolume((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 36)) {
        if (args.size != 1) {
          throw UTSError("Video.destroy parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Video).destroy()
        return Unit
      } else if (numberEquals(methodId, 37)) {
        // AudioManager volumes are exposed as getter/setter id pairs (37/38, 39/40, 41/42) that
        // call get and set methods rather than properties. Like the other setters, these setters
        // return true and skip the length check.
        return (args[0] as AudioManager).getCurrentVolume()
      } else if (numberEquals(methodId, 38)) {
        (args[0] as AudioManager).setCurrentVolume((args[1] as Number))
        return true
      } else if (numberEquals(methodId, 39)) {
        return (args[0] as AudioManager).getMaxVolume()
      } else if (numberEquals(methodId, 40)) {
        (args[0] as AudioManager).setMaxVolume((args[1] as Number))
        return true
      } else if (numberEquals(methodId, 41)) {
        return (args[0] as AudioManager).getMinVolume()
      } else if (numberEquals(methodId, 42)) {
        (args[0] as AudioManager).setMinVolume((args[1] as Number))
        return true
      } else if (numberEquals(methodId, 43)) {
        // The AudioManager and Brightness constructors take no arguments, so any entry in args is
        // an error, and the size is reported as is.
        if (args.size != 0) {
          throw UTSError("AudioManager.constructor parameters length error, got ${args.size} parameters")
        }
        return UTSBridge.registerJavaScriptClassInstance(AudioManager())
      } else if (numberEquals(methodId, 44)) {
        if (args.size != 2) {
          throw UTSError("AudioManager.onVolumeChange parameters length error, got ${args.size-1} parameters")
        }
        val manager = args[0] as AudioManager
        // Wrap the JS callback once and keep the wrapper on it for later calls
        var fnJS = (args[1] as UTSCallback).fnJS
        // The wrapper is stored on the UTSCallback, so passing the same callback again reuses the
        // existing Kotlin function rather than creating a new one. The lambda captures this call's
        // args array, and dispatchCallback later reads the script callback from args[1] of that
        // array.
        if (fnJS == null) {
          fnJS = { volume: Number -> dispatchCallback(args, volume) }
          (args[1] as UTSCallback).fnJS = fnJS
        }
        // At runtime this cast checks only that fnJS is a one-argument function; the Number
        // parameter type is erased.
        manager.onVolumeChange(fnJS as (Number) -> Unit)
        return Unit
      } else if (numberEquals(methodId, 45)) {
        if (args.size != 1) {
          throw UTSError("AudioManager.offVolumeChange parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as AudioManager).offVolumeChange()
        return Unit
      } else if (numberEquals(methodId, 46)) {
        if (args.size != 0) {
          throw UTSError("Brightness.constructor parameters length error, got ${args.size} parameters")
        }
        return UTSBridge.registerJavaScriptClassInstance(Brightness())
      } else if (numberEquals(methodId, 47)) {
        if (args.size != 1) {
          throw UTSError("Brightness.getBrightness parameters length error, got ${args.size-1} parameters")
        }
        // Unlike the property getters, this method-style getter checks that only the receiver was
        // passed, then returns the brightness value directly.
        return (args[0] as Brightness).getBrightness()
      } else if (numberEquals(methodId, 48)) {
        if (args.size != 2) {
          throw UTSError("Brightness.setBrightness parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as Brightness).setBrightness((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 49)) {
        return (args[0] as UniVideoElement).tagName
      } else if (numberEquals(methodId, 50)) {
        (args[0] as UniVideoElement).tagName = (args[1] as String)
        return true
      } else if (numberEquals(methodId, 51)) {
        return (args[0] as UniVideoElement).nodeName
      } else if (numberEquals(methodId, 52)) {
        (args[0] as UniVideoElement).nodeName = (args[1] as String)
        return true
      } else if (numberEquals(methodId, 53)) {
        // Optional-argument pattern: one entry passes null, and two entries pass args[1], which
        // may itself be null.
        when(args.size) {
          1 -> {
            (args[0] as UniVideoElement).setNativeVideo(null)
          }
          2 -> {
            (args[0] as UniVideoElement).setNativeVideo((args[1] as Video?))
          }
          else -> {
            throw UTSError("UniVideoElement.setNativeVideo parameters length error, got ${args.size-1} parameters")
          }
        }
        return Unit
      } else if (numberEquals(methodId, 54)) {
        if (args.size != 1) {
          throw UTSError("UniVideoElement.play parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).play()
        return Unit
      } else if (numberEquals(methodId, 55)) {
        if (args.size != 1) {
          throw UTSError("UniVideoElement.pause parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).pause()
        return Unit
      } else if (numberEquals(methodId, 56)) {
        if (args.size != 2) {
          throw UTSError("UniVideoElement.seek parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).seek((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 57)) {
        if (args.size != 1) {
          throw UTSError("UniVideoElement.stop parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).stop()
        return Unit
      } else if (numberEquals(methodId, 58)) {
        if (args.size != 2) {
          throw UTSError("UniVideoElement.sendDanmu parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).sendDanmu(createUTSDanmu((args[1] as UTSJSONObject)))
        return Unit
      } else if (numberEquals(methodId, 59)) {
        if (args.size != 2) {
          // Here playbackRate is a method taking a Number, while on Video it is a property read
          // and written through ids 15 and 16.
          throw UTSError("UniVideoElement.playbackRate parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).playbackRate((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 60)) {
        when(args.size) {
          1 -> {
            (args[0] as UniVideoElement).requestFullScreen(null)
          }
          2 -> {
            (args[0] as UniVideoElement).requestFullScreen((if (args[1] != null) createUTSRequestFullScreenOptions((args[1] as UTSJSONObject)) else null))
          }
          else -> {
            throw UTSError("UniVideoElement.requestFullScreen parameters length error, got ${args.size-1} parameters")
          }
        }
        return Unit
      } else if (numberEquals(methodId, 61)) {
        if (args.size != 1) {
          throw UTSError("UniVideoElement.exitFullScreen parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as UniVideoElement).exitFullScreen()
        return Unit
      } else if (numberEquals(methodId, 62)) {
        when(args.size) {
          1 -> {
            // createVideoContext is a top-level function, not an instance member, so args[0] is a
            // String and the full size is counted. A null context is returned as null without
            // touching the bridge, because ?.let skips the registration.
            return createVideoContext((args[0] as String), null)?.let { UTSBridge.registerJavaScriptClassInstance(it) }
          }
          2 -> {
            // The optional second entry is a component instance, passed through as is and possibly
            // null.
            return createVideoContext((args[0] as String), (args[1] as ComponentPublicInstance?))?.let { UTSBridge.registerJavaScriptClassInstance(it) }
          }
          else -> {
            // No receiver is subtracted here, so a call with three entries reports 3 parameters.
            throw UTSError("createVideoContext parameters length error, got ${args.size} parameters")
          }
        }
      } else if (numberEquals(methodId, 63)) {
        if (args.size != 1) {
          throw UTSError("VideoContext.play parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).play()
        return Unit
      } else if (numberEquals(methodId, 64)) {
        if (args.size != 1) {
          throw UTSError("VideoContext.pause parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).pause()
        return Unit
      } else if (numberEquals(methodId, 65)) {
        if (args.size != 2) {
          throw UTSError("VideoContext.seek parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).seek((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 66)) {
        if (args.size != 1) {
          throw UTSError("VideoContext.stop parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).stop()
        return Unit
      } else if (numberEquals(methodId, 67)) {
        if (args.size != 2) {
          throw UTSError("VideoContext.sendDanmu parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).sendDanmu(createUTSDanmu((args[1] as UTSJSONObject)))
        return Unit
      } else if (numberEquals(methodId, 68)) {
        if (args.size != 2) {
          throw UTSError("VideoContext.playbackRate parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).playbackRate((args[1] as Number))
        return Unit
      } else if (numberEquals(methodId, 69)) {
        when(args.size) {
          1 -> {
            (args[0] as VideoContext).requestFullScreen(null)
          }
          2 -> {
            (args[0] as VideoContext).requestFullScreen((if (args[1] != null) createUTSRequestFullScreenOptions((args[1] as UTSJSONObject)) else null))
          }
          else -> {
            throw UTSError("VideoContext.requestFullScreen parameters length error, got ${args.size-1} parameters")
          }
        }
        return Unit
      } else if (numberEquals(methodId, 70)) {
        if (args.size != 1) {
          throw UTSError("VideoContext.exitFullScreen parameters length error, got ${args.size-1} parameters")
        }
        (args[0] as VideoContext).exitFullScreen()
        return Unit
      } else {
        // Any id outside 0 to 70 ends the chain with an error that gives the id in base 10 and the
        // module string used in registerUTSMethod.
        throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-video");
      }
    }
    
    /**
     * Called by the wrapper built in the onVolumeChange branch. args is that call's array, whose
     * second entry is the script callback, and the volume is forwarded unchanged.
     */
    private fun dispatchCallback(args: Array<Any?>, volume: Number) {
      (args[1] as UTSCallback).invoke(volume)
    }
    
    /**
     * src is required: a missing or non-string value makes the cast throw. previewUri may be
     * absent and then becomes null.
     */
    fun createUTSBuilderVideoOptions(options: UTSJSONObject): BuilderVideoOptions {
      return BuilderVideoOptions(options["src"] as String,
        options["previewUri"] as String?
      )
    }
    fun createUTSBuilderVideoParams(options: UTSJSONObject): BuilderVideoParams {
      // The nested options object and eventSeed are required casts and throw when absent. event,
      // objectFit and the four boolean flags are nullable and pass null when missing. event is
      // cast directly, so it must already be a VideoEvent, not JSON.
      return BuilderVideoParams(createUTSBuilderVideoOptions(options["options"] as UTSJSONObject),
        options["event"] as VideoEvent?,
        options["objectFit"] as String?,
        options["muted"] as Boolean?,
        options["autoplay"] as Boolean?,
        options["loop"] as Boolean?,
        options["controls"] as Boolean?,
        options["eventSeed"] as Number
      )
    }
    /**
     * Every field is nullable, so an empty JSON object yields a Danmu whose fields are all null. A
     * value of the wrong type still throws on its cast.
     */
    fun createUTSDanmu(options: UTSJSONObject): Danmu {
      return Danmu(options["text"] as String?,
        options["color"] as String?,
        options["time"] as Number?
      )
    }
    /**
     * direction is the only field read and may be absent, giving null.
     */
    fun createUTSRequestFullScreenOptions(options: UTSJSONObject): RequestFullScreenOptions {
      return RequestFullScreenOptions(options["direction"] as Number?
      )
    }
    /**
     * Registers dispatchMethod under "_uni-video"; each bridge call for that module name arrives
     * as a method id and an argument array and is forwarded unchanged.
     */
    @UTSAutoRegister
    fun registerUTSMethod() {
      UTSBridge.registerUTSMethod("_uni-video", { methodId: Number, args: Array<Any?> -> dispatchMethod(methodId, args) })
    }
  }
}
