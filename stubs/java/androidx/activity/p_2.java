// Stand-in for androidx.activity's obfuscated ActivityResultRegistry: the result bookkeeping the result-delivery task reads.
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p_2 {
    public final Map<Integer, String> keysByRequestCode = new HashMap<>();
    public final Map<String, Object> callbacksByKey = new HashMap<>();
    public final Bundle pendingResults = new Bundle();
    public final Map<String, Object> parsedResults = new HashMap<>();
    public final List<String> launchedKeys = new ArrayList<>();

    /** Keeps a result whose request code is known until its callback picks it up. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = keysByRequestCode.get(requestCode);
        if (key == null) return false;
        launchedKeys.remove(key);
        pendingResults.putParcelable(key, data);
        pendingResults.putInt(key + ":resultCode", resultCode);
        return true;
    }
}
