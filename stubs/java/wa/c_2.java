// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (obfuscated name): the callbacks an app receiver overrides. No push service delivers broadcasts in this build, so onReceive has nothing to dispatch.
package wa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {}

    public void onForegroundMessageArrived(na.d_2 message) {}

    public void onNotificationMessageClicked(Context context, na.d_2 message) {}
}
