/*
 * Answers device queries for the UTS runtime. Notch detection picks a vendor-specific check from
 * the interface defaults according to the phone maker, and the status bar height comes from
 * DeviceInfo.
 */
package io.dcloud.uniappxv;

import android.app.Activity;
import android.content.Context;

import io.dcloud.uniappxv.utils.DeviceInfo;
import io.dcloud.uts.baselib.IUniDeviceAdapter;

public final class NotchDeviceAdapter implements IUniDeviceAdapter {
    @Override
    public final boolean hasNotchInScreen(Activity activity) {
        // Makers are tested in order and the first match decides, so a device matching several
        // names uses the earliest check.
        if(IUniDeviceAdapter.super.isAppointPhone("Xiaomi")){
            return IUniDeviceAdapter.super.hasNotchInXiaomi();
        }
        else if(IUniDeviceAdapter.super.isAppointPhone("vivo")){
            return IUniDeviceAdapter.super.hasNotchInVivo(activity);
        }
        else if(IUniDeviceAdapter.super.isAppointPhone("OPPO")){
            return IUniDeviceAdapter.super.hasNotchInOppo(activity);
        }
        else if(IUniDeviceAdapter.super.isAppointPhone("Huawei") || IUniDeviceAdapter.super.isAppointPhone("honor")){
            return IUniDeviceAdapter.super.hasNotchInHuawei(activity);
        }
        else{
            // For any other maker, a non-null result from isAndroidP counts as having a notch.
            return IUniDeviceAdapter.super.isAndroidP(activity) != null;
        }
    }

    @Override
    public final int getStatusHeight(Context context) {
        return DeviceInfo.INSTANCE.getStatusHeight(context);
    }
}
