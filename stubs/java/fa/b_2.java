// Stand-in for the vivo push SDK's PushClient (obfuscated name): this build has no vivo push service to reach, so turning push on answers 101 (push not supported on this system) and no RegId ever arrives.
package fa;

import android.content.Context;

public class b_2 {
    public static final int NOT_SUPPORTED = 101;

    public interface StateListener {
        void onStateChanged(int state);
    }

    private static b_2 instance;
    private c_2 config;

    private b_2() {}

    /** getInstance */
    public static synchronized b_2 i(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (instance == null) instance = new b_2();
        return instance;
    }

    /** initialize */
    public void k(c_2 config) {
        if (config == null) throw new IllegalArgumentException("config is null");
        this.config = config;
    }

    /** turnOnPush */
    public void p(StateListener listener) {
        if (config == null) throw new IllegalStateException("PushClient is not initialized");
        if (listener != null) listener.onStateChanged(NOT_SUPPORTED);
    }
}
