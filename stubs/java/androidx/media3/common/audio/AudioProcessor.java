// Stand-in for media3 AudioProcessor: an audio effect.
package androidx.media3.common.audio;

public interface AudioProcessor {
}
