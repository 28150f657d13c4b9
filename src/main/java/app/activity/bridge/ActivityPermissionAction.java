/*
 * Stores a full permission-result set (activity, request code, permission names and grant results)
 * so it can be passed to a UniActivityCallback later. Kind 0 calls
 * dispatchRequestPermissionsResultBefore and any other kind the After form, returning its result.
 */
package app.activity.bridge;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityPermissionAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    /**
     * The arrays are kept by reference as given, so changes the caller makes to them before invoke
     * runs are seen by the dispatcher.
     */
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public ActivityPermissionAction(UniBasicActivity uniBasicActivity, int requestCode, String[] permissions, int[] grantResults, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        int i = this.kind;
        UniBasicActivity host = this.activity;
        int[] results = this.grantResults;
        // Only grantResults is copied to a local. requestCode and permissions are read from the
        // fields in the same call, and both arrays reach the dispatcher as the same references.
        Object result = i != 0 ? UniBasicActivity.dispatchRequestPermissionsResultAfter(host, this.requestCode, this.permissions, results, (UniActivityCallback) callback) : UniBasicActivity.dispatchRequestPermissionsResultBefore(host, this.requestCode, this.permissions, results, (UniActivityCallback) callback);
        return result;
    }
}
