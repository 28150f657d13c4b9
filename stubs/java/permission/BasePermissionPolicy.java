// Stand-in for the runtime-permission library's base permission rules (XXPermissions-like, not on Maven Central): plain platform checks.
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class BasePermissionPolicy {

    /** The app's details screen in the system settings, where any permission can be granted. */
    public Intent createRequestIntent(Context context, String permission) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Requestable while not granted and no rationale is due. */
    public boolean canRequestPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
