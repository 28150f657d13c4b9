/*
 * Starts debug tooling found by reflection in io.dcloud.debug. The constructor gives a bare
 * Activity the Application as its base context, then calls LocalServer's showDebugInformation and
 * initializeLeakCanary. startDebugSession, only while APKConfig reports DEBUG, loads app resources
 * when a path is given and starts an IServer. The server's host and port come from intent extras,
 * or else from a JSON file in the external cache directory. Once created, the server is kept in
 * server and reused by later sessions.
 */
package io.dcloud.uniappxv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.common.CommonUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.uniapp.util.DHFile;
import io.dcloud.uniappxv.interfaces.ICallBack;
import io.dcloud.uniappxv.interfaces.IServer;
import io.dcloud.uniappxv.utils.ValueHelper;

import java.io.File;
import java.lang.reflect.Field;

import kotlin.text.Charsets;

public final class DebugLauncher {
    public IServer server;
    public final Application application;
    public final Activity activity;

    public DebugLauncher(Application application) {
        try {
            application.getClass();
            Object[] leakCanaryArgs = new Object[2];
            this.application = application;
            // A plain Activity has no base context. Setting ContextWrapper.mBase to the
            // Application makes its context calls, such as getExternalCacheDir in connectServer,
            // delegate to the Application.
            this.activity = new Activity();
            Field mBase = Class.forName("android.content.ContextWrapper").getDeclaredField("mBase");
            mBase.setAccessible(true);
            mBase.set(this.activity, application);

            Object[] debugInformationArgs = new Object[]{application};
            leakCanaryArgs[0] = application;
            ReflectionUtils.invokeStaticMethod("io.dcloud.debug.LocalServer", "showDebugInformation", new Class[]{Application.class}, debugInformationArgs);
            leakCanaryArgs[1] = new ValueCallbackAdapter(this);
            ReflectionUtils.invokeStaticMethod("io.dcloud.debug.LocalServer", "initializeLeakCanary", new Class[]{Application.class, ICallBack.class}, leakCanaryArgs);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the constructor as the original throwable rather
            // than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void startDebugSession(String appResourcePath, Intent intent) {
        appResourcePath.getClass();
        intent.getClass();

        // Does nothing at all when APKConfig.getDEBUG is false.
        if (APKConfig.INSTANCE.getDEBUG()) {
            if (!ValueHelper.isEmpty(appResourcePath)) {
                Object[] loadArgs = new Object[]{application, appResourcePath};
                ReflectionUtils.invokeStaticMethod("io.dcloud.debug.LoadUtil", "loadAppResource", new Class[]{Application.class, String.class}, loadArgs);
            }

            // A connection is attempted on the first session, and again on later ones for as long
            // as no server has been created.
            if (this.server == null) {
                this.connectServer(intent);
            }

            IServer server = this.server;
            if (server != null) {
                server.start();
            }

        }
    }

    public final void connectServer(Intent intent) {
        String address = intent.getStringExtra("ip");
        if (address == null) {
            address = "";
        }
        String port = intent.getStringExtra("port");
        if (port == null) {
            port = "";
        }

        // The file is consulted when either extra is missing or empty, and if it can be read it
        // replaces both values. For example, an intent giving ip but no port, with a file holding
        // only port, ends with an empty ip and no server.
        if (address.equals("") || port.equals("")) {
            File externalCacheDir = activity.getExternalCacheDir();
            String configurationPath = CommonUtils.concatThreeStrings(externalCacheDir != null ? externalCacheDir.getPath() : null, File.separator, "uni-debug-info");
            byte[] contents = DHFile.Companion.readAll(configurationPath);
            if (contents != null) {
                JSONObject configurationObject = JSON.parseObject(new String(contents, Charsets.UTF_8));
                Object ipValue = configurationObject.get("ip");
                // Values that are not JSON strings, such as a numeric port, count as missing.
                if (!(ipValue instanceof String)) {
                    ipValue = null;
                }

                address = (String)ipValue;
                if (address == null) {
                    address = "";
                }

                Object portValue = configurationObject.get("port");
                if (!(portValue instanceof String)) {
                    portValue = null;
                }

                port = (String)portValue;
                if (port == null) {
                    port = "";
                }
            }
        }
        // No server is created unless both values are non-empty, and a created object that is not
        // an IServer leaves server null.
        if (!address.equals("") && !port.equals("")) {
            Object serverInstance = ReflectionUtils.newInstance("io.dcloud.debug.LocalServer", new Class[]{Activity.class, String.class, String.class, Intent.class}, new Object[]{activity, address, port, intent});
            server = serverInstance instanceof IServer ? (IServer)serverInstance : null;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
