// Stand-in for Media3's obfuscated Player.Listener: told of a playback error and of the first rendered frame.
package z0;

public interface p0_2 {
    void onPlayerError(Exception error);

    void onRenderedFirstFrame();
}
