/*
 * Adds READ_MEDIA_VISUAL_USER_SELECTED on top of Api33PermissionPolicy. That permission is checked
 * on its own. Images and video also count as granted when only it is held. Both overrides are
 * final and send every other case to the API 33 rules.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public final class Api34PermissionPolicy extends Api33PermissionPolicy {

  @Override
  public final boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
    // The user-selected permission is tested before the image and video cases, so it never reaches
    // the superclass.
    if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
      return PermissionUtils.isGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_IMAGES)
        && !PermissionUtils.isGranted(context, Manifest.permission.READ_MEDIA_IMAGES)) {
      // Used only when READ_MEDIA_IMAGES itself is not granted. For example, images denied but
      // user-selected granted gives true. If images is granted, the call falls through to the
      // superclass, which reports it granted.
      return context.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
          == PackageManager.PERMISSION_GRANTED;
    } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_VIDEO)
        && !PermissionUtils.isGranted(context, Manifest.permission.READ_MEDIA_VIDEO)) {
      return context.checkSelfPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
          == PackageManager.PERMISSION_GRANTED;
    }

    return super.isPermissionGranted(context, permission);
  }

  @Override
  public final boolean canRequestPermission(
          @NonNull Activity activity, @NonNull String permission) {
    // Requestable only while it is not granted and no rationale is flagged.
    if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
      return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
          && !PermissionUtils.shouldShowRationale(activity, permission);
    }
    // Images and video requests use the API 33 rules unchanged.
    return super.canRequestPermission(activity, permission);
  }
}
