/*
 * Adjusts BasePermissionPolicy for API 33 permissions. POST_NOTIFICATIONS requests open the
 * notification settings screen. BODY_SENSORS_BACKGROUND depends on BODY_SENSORS first, and five
 * newer permissions are checked directly. When the app targets TIRAMISU or higher, the old storage
 * permissions map onto the three media permissions. Any case not handled here falls through to the
 * superclass, and Api34PermissionPolicy runs its own cases before these.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class Api33PermissionPolicy extends BasePermissionPolicy {

  @NonNull
  @Override
  public final Intent createRequestIntent(@NonNull Context context, @NonNull String permission) {
    // Only the notification permission gets a settings intent; every other permission uses the
    // base intent.
    if (PermissionUtils.equalsPermission(permission, Manifest.permission.POST_NOTIFICATIONS)) {
      return NotificationSettingsIntents.getNotificationSettingsIntent(context);
    }
    return super.createRequestIntent(context, permission);
  }

  @Override
  public boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {
    if (PermissionUtils.equalsPermission(permission, Manifest.permission.BODY_SENSORS_BACKGROUND)) {
      // Both must hold: BODY_SENSORS through PermissionUtils.isGranted, and the background
      // permission through a direct runtime check.
      return PermissionUtils.isGranted(context, Manifest.permission.BODY_SENSORS)
          && context.checkSelfPermission(Manifest.permission.BODY_SENSORS_BACKGROUND)
          == PackageManager.PERMISSION_GRANTED;
    } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.POST_NOTIFICATIONS)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.NEARBY_WIFI_DEVICES)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_IMAGES)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_VIDEO)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_AUDIO)) {
      // These five are tested before the target SDK branch, so their answer does not depend on the
      // app's target.
      return PermissionUtils.isGranted(context, permission);
    } else if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
      if (PermissionUtils.equalsPermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // WRITE_EXTERNAL_STORAGE counts as granted when targeting API 33 or higher.
        return true;
      } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // All three media permissions are needed. For example, if images and video are granted but
        // audio is not, this returns false.
        return context.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
            == PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO)
            == PackageManager.PERMISSION_GRANTED
            && context.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
            == PackageManager.PERMISSION_GRANTED;
      }
    }
    // Reached by every permission not answered above, including the storage permissions when the
    // target is lower.
    return super.isPermissionGranted(context, permission);
  }

  @Override
  public boolean canRequestPermission(
          @NonNull Activity activity, @NonNull String permission) {
    // BODY_SENSORS is checked first, so the background permission is only considered once the
    // foreground one is granted.
    if (PermissionUtils.equalsPermission(permission, Manifest.permission.BODY_SENSORS_BACKGROUND)) {
      if (activity.checkSelfPermission(Manifest.permission.BODY_SENSORS)
          != PackageManager.PERMISSION_GRANTED) {
        // True only while BODY_SENSORS is missing and PermissionUtils.shouldShowRationale reports
        // false for it.
        return !PermissionUtils.shouldShowRationale(activity, Manifest.permission.BODY_SENSORS);
      } else if (activity.checkSelfPermission(permission)
          != PackageManager.PERMISSION_GRANTED) {
        return !PermissionUtils.shouldShowRationale(activity, permission);
      }
      // Both sensor permissions are already granted, so there is nothing to request.
      return false;
    } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.POST_NOTIFICATIONS)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.NEARBY_WIFI_DEVICES)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_IMAGES)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_VIDEO)
        || PermissionUtils.equalsPermission(permission, Manifest.permission.READ_MEDIA_AUDIO)) {
      // Granted, or flagged for a rationale, both give false; only a missing permission with no
      // rationale is requestable.
      if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
        return false;
      } else if (PermissionUtils.shouldShowRationale(activity, permission)) {
        return false;
      }
      return true;
    } else if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
      if (PermissionUtils.equalsPermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Matches isPermissionGranted, which reports WRITE_EXTERNAL_STORAGE as granted for this
        // target.
        return false;
      } else if (PermissionUtils.equalsPermission(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // True only when each of the three media permissions is neither granted nor flagged for a
        // rationale; any single one granted makes it false.
        return activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
            != PackageManager.PERMISSION_GRANTED
            && !PermissionUtils.shouldShowRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)
            && activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO)
            != PackageManager.PERMISSION_GRANTED
            && !PermissionUtils.shouldShowRationale(activity, Manifest.permission.READ_MEDIA_VIDEO)
            && activity.checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)
            != PackageManager.PERMISSION_GRANTED
            && !PermissionUtils.shouldShowRationale(activity, Manifest.permission.READ_MEDIA_AUDIO);
      }
    }
    return super.canRequestPermission(activity, permission);
  }
}
