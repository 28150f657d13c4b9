/*
 * Collects device facts as plain values: storage, ABIs, a persisted random device ID, SIM
 * operator, network class, split-screen and multi-window state, and root and HarmonyOS checks.
 * Carrier and network lookups run only when isPrivacyAgree returns true. The device ID needs
 * SPUtil to have been initialized with a Context. updateStatusBarHeight caches the status bar
 * height in the mutable sStatusBarHeight field, using isInMultiWindowMode and falling back to
 * getStatusHeight.
 */
package io.dcloud.uniappxv.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import android.view.WindowMetrics
import compat.InsetsController
import io.dcloud.uniappxv.NoopHolder
import io.dcloud.uts.UTSAndroid
import java.io.File
import java.util.UUID

object DeviceInfo {


    /**
     * Network codes are returned as strings. getNetWorkType starts from CONNECTION_UNKNOW, and
     * NETTYPE_NONE means there is no usable network or no permission to check.
     */
    private const val CONNECTION_UNKNOW: String = "0"
    private const val CONNECTION_ETHERNET: String = "2" // 以太网
    private const val NETTYPE_WIFI: String = "3"
    private const val CONNECTION_CELL2G: String = "4"
    private const val CONNECTION_CELL3G: String = "5"
    private const val CONNECTION_CELL4G: String = "6"
    private const val CONNECTION_CELL5G: String = "7"
    private const val NETTYPE_NONE: String = "1"

    /**
     * SharedPreferences key under which getDeviceId stores the generated ID, in SPUtil's default
     * file.
     */
    private val DCLOUD_DEVICE_ID: String = "DCLOUD_DEVICE_ID"


    /**
     * Both storage helpers query the data partition and widen block size and count to Long before
     * multiplying. For example, 30,000,000 blocks of 4096 bytes is 122,880,000,000 bytes, far
     * beyond Int's range.
     */
    private fun getAvailableInternalMemorySize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat: StatFs = StatFs(path.path)
        val blockSize: Long = stat.blockSize.toLong()
        val availableBlocks: Long = stat.availableBlocks.toLong()
        return availableBlocks * blockSize
    }


    private fun getTotalInternalMemorySize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat: StatFs = StatFs(path.path)
        val blockSize: Long = stat.blockSize.toLong()
        val totalBlocks: Long = stat.blockCount.toLong()
        return totalBlocks * blockSize
    }

    /**
     * Joins the supported ABIs in platform order with commas and no spaces. For example, arm64-v8a
     * and armeabi-v7a give "arm64-v8a,armeabi-v7a", and an empty array gives an empty string.
     */
    fun getAbis(): String {
        val abis: Array<String> = Build.SUPPORTED_ABIS
        val builder = StringBuilder()
        for (i in abis.indices) {
            builder.append(abis[i])
            if (i < abis.size - 1) {
                builder.append(',')
            }
        }
        return builder.toString()
    }

    // 设备标识首次生成后保存在 SharedPreferences 中
    fun getDeviceId(context: Context): String {
        // The first call with an initialized SPUtil saves a random UUID, and later calls return
        // it. Before SPUtil.initialize, get returns null and put stores nothing, so each call
        // yields a fresh UUID.
        val savedId: String? = SPUtil.get(DCLOUD_DEVICE_ID)
        if (savedId == null) {
            val newId: String = UUID.randomUUID().toString()
            SPUtil.put(DCLOUD_DEVICE_ID, newId)
            return newId
        }
        return savedId
    }

    fun getMemoryInfo(context: Context): NoopHolder {
        val noop = NoopHolder()
        try {
            val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val mInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mInfo)

            val driveSize: Long = getAvailableInternalMemorySize()
            val driveTotalSize: Long = getTotalInternalMemorySize()

        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return noop
    }

    /**
     * Returns the SIM's operator code (MCC plus MNC) only when privacy consent is given and the
     * SIM state is READY. No consent, an absent SIM or a locked SIM all give an empty string.
     */
    fun getSimOperator(context: Context): String {
        if (isPrivacyAgree()) {
            val telephonyManager: TelephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simState = telephonyManager.simState;
            if (simState == TelephonyManager.SIM_STATE_READY) {
                val operatorCode: String = telephonyManager.simOperator;
                return operatorCode
            }
        }
        return "";
    }

    /**
     * Wi-Fi gives "3" and mobile gives a code chosen by radio subtype; any other transport gives
     * "0". No active or available network, or no ACCESS_NETWORK_STATE permission, gives "1".
     * Without privacy consent nothing is checked and "0" is returned.
     */
    fun getNetWorkType(context: Context): String {
        var networkType: String = DeviceInfo.CONNECTION_UNKNOW
        if (isPrivacyAgree()) {
            // 判断有无网络访问权限
            val permissionState: Int = InsetsController.checkPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            )
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                val cm: ConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val ni: NetworkInfo? = cm.activeNetworkInfo
                if (ni != null && ni.isAvailable) {
                    if (ni.type == android.net.ConnectivityManager.TYPE_WIFI) {
                        networkType = DeviceInfo.NETTYPE_WIFI
                    } else if (ni.type == android.net.ConnectivityManager.TYPE_MOBILE) {
                        // Subtypes are mapped by this table. For example, NETWORK_TYPE_LTE gives
                        // "6", NETWORK_TYPE_NR gives "7", and TD_SCDMA and IWLAN fall into the 3G
                        // code "5".
                        val subtype = ni.getSubtype()
                        when (subtype) {
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_1xRTT -> {
                                networkType = DeviceInfo.CONNECTION_CELL2G
                            }

                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_EHRPD -> {
                                networkType = DeviceInfo.CONNECTION_CELL3G
                            }

                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_IDEN,
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> {
                                networkType = DeviceInfo.CONNECTION_CELL4G
                            }

                            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                            TelephonyManager.NETWORK_TYPE_IWLAN -> {
                                networkType = DeviceInfo.CONNECTION_CELL3G
                            }

                            TelephonyManager.NETWORK_TYPE_NR -> {
                                networkType = DeviceInfo.CONNECTION_CELL5G
                            }

                            else -> {
                                // Any subtype not listed is returned as its own decimal number, so
                                // the result can be an integer string outside the named codes.
                                networkType = "" + subtype
                            }
                        }
                    } else {
                        networkType = DeviceInfo.CONNECTION_UNKNOW
                    }
                } else {
                    networkType = DeviceInfo.NETTYPE_NONE // No network
                }
            } else {
                networkType = DeviceInfo.NETTYPE_NONE // No permission to ACCESS_NETWORK_STATE
            }
        }
        return networkType
    }

    // 根据当前窗口边界与屏幕尺寸判断分屏位置
    fun getSplitScreenPosition(activity: Activity): String {
        var position = "unknown"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val mWindowManager: WindowManager =
                activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val metrics: WindowMetrics = mWindowManager.currentWindowMetrics

            val display: Display = mWindowManager.defaultDisplay;
            val displayMetrics = DisplayMetrics()
            display.getRealMetrics(displayMetrics);

            val bounds: Rect = metrics.bounds

            // Window bounds are compared with the real display size, and the result stays
            // "unknown" below API 30 or when the window fills the display. On a 1080x2400 display,
            // right edge 540 gives "side", top 0 to bottom 1200 gives "top", and 1200 to 2400
            // gives "bottom". The horizontal check runs first.
            if (bounds.left != 0 || bounds.right != displayMetrics.widthPixels) {
                // side
                position = "side"
            } else if (bounds.top == 0 && bounds.bottom != displayMetrics.heightPixels) {
                // top
                position = "top"
            } else if (bounds.top != 0 && bounds.bottom == displayMetrics.heightPixels) {
                // bottom
                position = "bottom"
            }
        }
        return position
    }

    /**
     * Counts the window as split unless its bounds match the mode's physical size in either
     * orientation. For example, 1080x2400 or 2400x1080 on a 1080x2400 mode gives false, while
     * 1080x1200 gives true. With no display it gives false, and below API 30 it uses the platform
     * flag.
     */
    private fun isInMultiWindowModeCheckOppo(context: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowManager: WindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val metrics: WindowMetrics = windowManager.currentWindowMetrics
            var h = metrics.bounds.height()
            var w = metrics.bounds.width()
            val display = context.getDisplay();
            if (display != null) {
                val dh = display.mode.physicalHeight
                val dw = display.mode.physicalWidth

                // 分屏状态下 h 和 w 都应该小于 屏幕的 h w
                // 所以下面的判断本质应该是 判断是否是半屏
                if (w == dw && h == dh || (w == dh && h == dw)) {
                    return false
                }
                return true;
            }
            return false;
        } else {
            return context.isInMultiWindowMode
        }
    }

    /**
     * The brand comparison ignores case, so any spelling of OPPO takes the bounds-based check;
     * every other brand uses the Activity's own multi-window flag.
     */
    fun isInMultiWindowMode(activity: Activity): Boolean {
        if (Build.BRAND.equals("OPPO", true)) {
            return isInMultiWindowModeCheckOppo(activity)
        } else {
            return activity.isInMultiWindowMode()
        }
    }

    fun isPrivacyAgree(): Boolean {
        return UTSAndroid.isPrivacyAgree();
    }

    // 是否Root
    fun hasRootPrivilege(): Boolean {
        // Reports root when any listed path exists or the build tags contain "test-keys". A null
        // Build.TAGS counts as not containing it.
        val isRoot = rootRelatedDirs.any {
            File(it).exists()
        }
        return isRoot || Build.TAGS?.contains("test-keys") == true
    }

    private val rootRelatedDirs = arrayOf(
        "/su",
        "/su/bin/su",
        "/sbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/data/local/su",
        "/system/xbin/su",
        "/system/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/system/bin/cufsdosck",
        "/system/xbin/cufsdosck", "/system/bin/cufsmgr",
        "/system/xbin/cufsmgr",
        "/system/bin/cufaevdd",
        "/system/xbin/cufaevdd",
        "/system/bin/conbb",
        "/system/xbin/conbb",
    )

    // 是否是HarmonyOs(鸿蒙)
    fun isHarmonyOs(): Boolean {
        return try {
            // Loads BuildEx by reflection and calls getOsBrand with the Class as receiver,
            // comparing the result to "Harmony" without regard to case. A missing class or method,
            // or any other Throwable, gives false.
            Class.forName("com.huawei.system.BuildEx")
                .let {
                    "Harmony".equals(it.getMethod("getOsBrand").invoke(it).toString(), true)
                }
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * In multi-window mode on non-OPPO brands, the cached height is reset to 0 and the method
     * returns. Otherwise the height is computed only while the cache is 0, so once set it stays
     * until such a reset.
     */
    fun updateStatusBarHeight(activity: Activity) {
        if (isInMultiWindowMode(activity)) {
            if (!Build.BRAND.equals("OPPO", true)) {
                sStatusBarHeight = 0;
                return;
            }
        }
        if (sStatusBarHeight == 0) {
            val outRect1 = Rect()
            activity.getWindow()
                .getDecorView().getWindowVisibleDisplayFrame(outRect1)
            // The top of the decor view's visible frame is taken as the height. If that is 0 or
            // less, getStatusHeight is used, and it may return -1.
            sStatusBarHeight = outRect1.top
            if (DeviceInfo.sStatusBarHeight <= 0) {
                sStatusBarHeight = DeviceInfo.getStatusHeight(activity)
            }
        }
    }

    /**
     * Cached status bar height in pixels, written by updateStatusBarHeight; 0 means it has not
     * been computed.
     */
    var sStatusBarHeight = 0


    var sInputMethodHeight = 0

    @Volatile
    var isIMEShow = false

    /**
     * Get the height of status bar
     */
    fun getStatusHeight(context: Context): Int {
        // Returns -1 when the height cannot be found. On API 29 and up that happens when the
        // status_bar_height resource id is missing; on older APIs it happens when the reflective
        // read of the internal dimen field throws. Every Exception is swallowed.
        var statusHeight = -1
        try {
            if (Build.VERSION.SDK_INT < 29) {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val `object` = clazz.newInstance()
                val height = clazz.getField("status_bar_height")[`object`].toString().toInt()
                statusHeight = context.getResources()
                    .getDimensionPixelSize(height)
            } else {
                val resources = context.getResources()
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    statusHeight = resources.getDimensionPixelSize(resourceId)
                }
            }
        } catch (e: Exception) {
        }
        return statusHeight
    }
}
