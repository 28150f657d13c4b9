/*
 * Declares replaceable callback slots for video events: the no-argument ones carry no payload, and
 * the rest take an untyped value.
 */
package uts.sdk.modules.DCloudUniVideo

/**
 * VideoEvent
 */
interface VideoEvent {
  var onEnded: () -> Unit
  var onError: () -> Unit
  var onFullscreenChange: (Any?) -> Unit
  var onPause: () -> Unit
  var onPlay: () -> Unit
  var onPrepared: (Any?) -> Unit
  var onSeeked: (Any?) -> Unit
  var onSeeking: (Any?) -> Unit
  var onStop: () -> Unit
  var onTimeUpdate: (Any?) -> Unit
}
