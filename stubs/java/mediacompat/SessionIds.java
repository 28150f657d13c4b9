// Stand-in for an R8 API outline (renamed in the tree): whether a media LogSessionId is the "none" id.
package mediacompat;

import android.media.metrics.LogSessionId;

public final class SessionIds {
    private SessionIds() {}

    public static boolean isNone(LogSessionId id) {
        return LogSessionId.LOG_SESSION_ID_NONE.equals(id);
    }
}
