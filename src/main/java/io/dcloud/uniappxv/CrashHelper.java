/*
 * Records crashes as files in the app cache directory. install passes the cache/uni-crash/c path
 * to BreakpadInit.a and then replaces the default uncaught-exception handler. That handler logs
 * the throwable to the console, writes its stack trace to a file named with a timestamp under
 * cache/uni-crash/java, waits three seconds and kills the process. installed guards against
 * installing twice. Errors while writing are logged, not rethrown.
 */
package io.dcloud.uniappxv;

import android.app.Application;
import android.content.Context;

import com.sample.breakpad.BreakpadInit;

import io.dcloud.uniappxv.utils.UniLog;
import io.dcloud.uts.console;
import kotlin.text.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class CrashHelper {

    private final static String TAG = "CrashHelper";

    public static void writeCrashFile(Context context, String log) {
        try {
            // The file name combines epoch milliseconds with the formatted local time, so two
            // crashes in the same second still get distinct names.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE);
            long curTime = System.currentTimeMillis();
            String date = formatter.format(new Date());
            File dir = new File(context.getCacheDir(), "uni-crash/java");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String curror = dir.getAbsolutePath();
            File file = new File(curror, "crash_" + curTime + "_" + date + ".log");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // A null log produces an empty file.
                if (log == null) {
                    log = "";
                }
                fos.write(log.getBytes(Charsets.UTF_8));
                fos.flush();
            }
        } catch (Exception e) {
            UniLog.INSTANCE.e(TAG, "Error during saveCrashException", e);
        }
    }

    public static boolean installed;

    /**
     * 安装崩溃捕获器
     */
    public static void install(Application mApplication) {
        // Second and later calls return immediately.
        if (installed) return;

        try {
            File dir = new File(mApplication.getCacheDir(), "uni-crash/c");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            BreakpadInit.a(dir.getAbsolutePath());
        } catch (Throwable ignored) {}


        // Replaces any existing default handler without chaining to it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(mApplication));

        installed = true;
    }

    public static void handleCrash(Context application, Thread t, Throwable e) {
        try {
            console.INSTANCE.errorV1(e);
            recordException(application, e);
            // The three-second pause comes before the kill; the finally block kills the process
            // even if logging or the sleep throws.
            Thread.sleep(3000);
        } catch (Exception ex) {
            UniLog.INSTANCE.e(TAG, "Error during crash handling", ex);
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Turns the throwable into its stack-trace text and writes that text to a crash file.
     */
    public static void recordException(Context application, Throwable t) throws UnsupportedEncodingException {
        String msg = UniLog.INSTANCE.getStackTraceString(t);
        String data = "&etype=1";
        data = data.concat("&log=" + URLEncoder.encode(msg, "utf-8"));

        writeCrashFile(application, msg);
    }

    /**
     * Forwards every uncaught exception, from any thread, to handleCrash with the stored context.
     */
    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Context application;

        public CrashHandler(Context application) {
            this.application = application;
        }

        @Override
        public void uncaughtException(final Thread t, final Throwable e) {
            CrashHelper.handleCrash(application, t, e);
        }
    }

}
