// Stand-in for the runtime-permission library's notification settings intents (XXPermissions-like, not on Maven Central).
package permission;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public final class NotificationSettingsIntents {
    private NotificationSettingsIntents() {
    }

    /** The app's notification settings screen. */
    public static Intent getNotificationSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }
}
