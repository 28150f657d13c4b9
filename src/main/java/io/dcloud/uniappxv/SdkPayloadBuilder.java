package io.dcloud.uniappxv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


import org.json.JSONObject;

public abstract class SdkPayloadBuilder {
    public static volatile boolean debugMode;
    public static volatile boolean allowed;
    public static final byte[] xorKey = new byte[]{126};
    public static final byte[] xorPad = new byte[]{};
    public static final byte[] loaderClassKey = new byte[]{};
    public static final byte[] loaderMethodKey = new byte[]{};
    public static final byte[] fieldLookupKey = new byte[]{};
    public static final byte[] appKey = new byte[]{};
    public static final byte[] channelKey = new byte[]{};
    public static final byte[] versionKey = new byte[]{};
    public static final byte[] channelMetaKey = new byte[]{};
    public static final byte[] classKey = new byte[]{};
    public static final byte[] fieldKey = new byte[]{};
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static volatile boolean fallbackMode = false;

    public static String buildEdataQuery(Context context, String paidCandidate, JSONObject extraPayload) throws IOException {
        String paid = "";
        String appid = readStaticString(appKey);
        String appchannel = readStaticString(channelKey);
        boolean shuttleEnabled = ReflectionHelper.FLAG_ENABLED;
        String reflectedId = "";
        String reflectedAppId = shuttleEnabled ? ReflectionHelper.readString(ReflectionHelper.APP_ID_FIELD_NAME) : "";
        String reflectedChannel = shuttleEnabled ? ReflectionHelper.readString(ReflectionHelper.CHANNEL_FIELD_NAME) : "";
        if (shuttleEnabled) {
            try {
                ClassLoader classloader = context.getClassLoader();
                Field idField = Class.forName(context.getPackageName() + "." + new String(classKey, StandardCharsets.US_ASCII), false, classloader).getField(new String(fieldKey, StandardCharsets.US_ASCII));

                Object value = idField.get(null);
                if (value instanceof String) {
                    reflectedId = (String) value;
                }
            } catch (Exception | LinkageError ignored) {
            }
        }
        String paid2 = shuttleEnabled ? reflectedId : paidCandidate;
        String appid2 = shuttleEnabled ? reflectedAppId : appid;
        Map liveMap = new HashMap();
        liveMap.put("", "");
        String uniadVersion = paid;
        if (shuttleEnabled) {
            try {
                uniadVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (uniadVersion == null) {
                uniadVersion = "";
            }
        } else {
            uniadVersion = readStaticString(versionKey);
        }
        liveMap.put("", uniadVersion);
        liveMap.put("appid", appid2);
        String loadLabel = paid;
        try {
            PackageManager packageManager = context.getPackageManager();
            CharSequence appLabel = packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager);
            if (appLabel != null) {
                loadLabel = appLabel.toString();
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        liveMap.put("name", loadLabel);
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        liveMap.put("", versionName);
        int flagType = shuttleEnabled ? debugMode ? 3 : 2 : 1;
        liveMap.put("", flagType);
        liveMap.put("", Build.VERSION.SDK_INT);
        String channelValue = shuttleEnabled ? reflectedChannel : TextUtils.isEmpty(appchannel) ? "" : appchannel;
        liveMap.put("", channelValue);

        String imei = "";
        if (shuttleEnabled) {
            StringBuilder imeiBuilder = new StringBuilder("||||");
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ReflectionHelper.class.getClassLoader();
                }
                Field instanceField = Class.forName(new String(ReflectionHelper.HOST_CLASS_NAME, StandardCharsets.US_ASCII), true, classLoader).getField(new String(ReflectionHelper.INSTANCE_FIELD_NAME, StandardCharsets.US_ASCII));
                Object instance = instanceField.get(null);
                if (instance != null) {
                    Method methodName = Class.forName(new String(ReflectionHelper.HOST_CLASS_NAME, StandardCharsets.US_ASCII), true, classLoader).getMethod(new String(ReflectionHelper.FOURTH_METHOD_NAME, StandardCharsets.US_ASCII), new Class[]{Context.class});
                    Object result = methodName.invoke(instance, context);
                    if (result != null) {
                        imei = String.valueOf(result);
                    }
                }
            } catch (Exception | LinkageError ignored) {
            }
            imei = imeiBuilder.append(imei).append("|").toString();
        } else {
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = SdkPayloadBuilder.class.getClassLoader();
                }
                Method method = Class.forName(new String(loaderClassKey, StandardCharsets.US_ASCII), false, classLoader).getMethod(new String(loaderMethodKey, StandardCharsets.US_ASCII), new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE});
                Object result = method.invoke(null, new Object[]{context, Boolean.TRUE, Boolean.TRUE});
                if (result != null) {
                    imei = String.valueOf(result);
                }
            } catch (Exception | LinkageError ignored) {
            }
        }
        liveMap.put("imei", imei);

        String str = context.getPackageName();
        liveMap.put("", str);
        if (shuttleEnabled) {
            str = context.getPackageName() + "|" + appid2 + "|" + paid2;
        } else {
            String channel = readStaticString(channelMetaKey);
            if (TextUtils.isEmpty(channel) || TextUtils.equals("default", channel)) {
                try {
                    BaseBundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    if (meta != null) {
                        channel = meta.getString("DCLOUD_STREAMAPP_CHANNEL", channel);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (!TextUtils.isEmpty(channel) && !TextUtils.equals("default", channel)) {
                str = channel;
            } else {
                str = context.getPackageName() + "|" + appid2 + "|" + paid2;
            }
        }
        liveMap.put("", str);
        liveMap.put("paid", paid2);
        liveMap.put("", fallbackMode ? (allowed ? 0 : 1) : 3);
        byte[] flagKey = new byte[]{(byte) (xorKey[0] ^ 0xa)};
        liveMap.put(new String(flagKey, StandardCharsets.US_ASCII), 1);

        byte[] payloadKey = new byte[3];
        for (int index = 0; index < 3; index++) {
            byte mask = (byte) ((index * index * 11 + (index * 29 + 239 + 27)) & 255);
            byte padByte = xorPad[index];
            byte decoded = (byte) (padByte ^ mask);
            payloadKey[index] = decoded;
        }
        liveMap.put(new String(payloadKey, StandardCharsets.US_ASCII), extraPayload.toString());

        String pack = new JSONObject(liveMap).toString();
        ByteArrayOutputStream eo = new ByteArrayOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(eo);
        byte[] compressed = null;
        try {
            gZIPOutputStream.write(pack.getBytes(StandardCharsets.UTF_8));
            gZIPOutputStream.finish();
            compressed = eo.toByteArray();
        } finally {
            gZIPOutputStream.close();
            eo.close();
        }

        String key = XorStringDecoder.decodeXorString(XorStringDecoder.encodedBytesA);
        String iv = XorStringDecoder.decodeXorString(XorStringDecoder.encodedBytesB);

        byte[] encrypted = null;
        if (compressed != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
                cipher.init(1, aesKey, ivSpec);
                encrypted = cipher.doFinal(compressed);
            } catch (Exception e) {
                encrypted = null;
            }
        }

        String encoded = Base64.encodeToString(encrypted, 2);
        return "edata=" + URLEncoder.encode(encoded, "utf-8");
    }

    public static void reportEvent(Context context, String str, int level) {
        if (UiThreadState.isActiveFor(level)) {
            String encoded;
            try {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = StringDecoder2.class.getClassLoader();
                }
                Class.forName(StringDecoder2.decodeString(StringDecoder2.encodedBytes), false, classLoader);
                encoded = "";
            } catch (ClassNotFoundException | LinkageError | SecurityException e) {
                String country = SystemLocaleUtils.getSystemLocaleCountry();
                encoded = !TextUtils.isEmpty(country) && !"".equalsIgnoreCase(country)
                        ? ""
                        : "";
            }
            byte[] post = HttpUtil.postRequest(XorStringDecoder.decodeXorString(Base64.decode(encoded, 2)), str);
            if (UiThreadState.isActiveFor(level)) {
                DeferredRenderer.dispatchPayload(context, post, level);
            }
        }
    }

    public static String readStaticString(byte[] keyBytes) {
        Object obj = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader == null) {
                classLoader = SdkPayloadBuilder.class.getClassLoader();
            }
            Class cls = Class.forName(new String(fieldLookupKey, StandardCharsets.US_ASCII), false, classLoader);
            Field field = cls.getField(new String(keyBytes, StandardCharsets.US_ASCII));
            obj = field.get(null);
        } catch (Exception | LinkageError ignored) {
        }
        return obj == null ? "" : String.valueOf(obj);
    }
}
