// Stand-in for media3 Effect: a video effect.
package androidx.media3.common;

public interface Effect {
}
