/*
 * Runs SNS encryption and decryption through native methods on a lazily created singleton, and
 * also offers static helpers for the app id, device id, signing-certificate SHA-1, package name,
 * simulator state and root state. Each instance method reports through an ICallBack and returns
 * after the first callback: onCallBack(0, code) carries a numeric error code on failure, and
 * onCallBack(1, value) carries the result on success. A client key has to be stored first.
 * setClientKey checks a JSON payload with nativeVerifyClientKeyPayload and writes it to the
 * "dcloud_sp" store. encrypt, decrypt and hasClientKey then read it back under the same appId,
 * provider and spaceId key. The AppKey is fetched from ColorParser2.getSecureNetAppKey on each
 * call.
 */
package io.dcloud.uniapp.common.sns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import io.dcloud.uniapp.interfaces.ICallBack;
import io.dcloud.uniappxv.APKConfig;
import io.dcloud.uniappxv.ColorParser2;
import io.dcloud.uniappxv.SimulatorDetector;
import io.dcloud.uniappxv.utils.DeviceInfo;
import io.dcloud.uniappxv.utils.SPUtil;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSJSONObject;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

// 供外部调用的SNS实例，用于处理加解密和加密
public class SNS {
    /**
     * Prefix of the preferences key that holds client key data. The full key is this prefix plus
     * appId, provider and spaceId, joined with no separator: appId "A", provider "p" and spaceId
     * "s" give "HELP_LOG_HASH_Aps".
     */
    private static final String HELP_LOG_HASH = "HELP_LOG_HASH_";
    /**
     * Callers treat a null or empty String result from these native methods as failure.
     * nativeVerifyClientKeyPayload takes AppKey before the request string, while the other three
     * take the request first.
     */
    private native String nativeEncrypt(String appid,String jsRequest,String AppKey,String ClientKey);
    private native String nativeDecrypt(String appid,String jsRequest,String AppKey,String ClientKey);
    private native String nativePreGetClientKey(String appid,String jsRequest,String AppKey);
    private native boolean nativeVerifyClientKeyPayload(String appid,String AppKey,String jsRequest);

    private static SNS instance = null;
    /**
     * The instance is created on the first call and reused afterwards. It has no instance fields,
     * so the only state its methods share is the preferences entry written by setClientKey.
     */
    public static SNS getInstance() {
        if (instance == null) {
            instance = new SNS();
        }
        return instance;
    }

    // 加解密
    public void decrypt(Context context, String ciphertext, String key, String spaceId, String provider, ICallBack iCallBack) {
        // The base-package check runs before any argument is examined, so a base build returns
        // 10001 even when every input is empty.
        if (APKConfig.INSTANCE.isBase(context)) {
            iCallBack.onCallBack(0, 10001); // base 包不支持
            return;
        }
        HashMap<String, String> jsRequest;
        // TextUtils.isEmpty treats null and "" alike, so each of the four strings must be non-null
        // and non-empty.
        if (TextUtils.isEmpty(ciphertext) ||
                TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(spaceId) ||
                TextUtils.isEmpty(provider)) {
            iCallBack.onCallBack(0, 10002); // 入参参数不合法
            return;
        }
        // 拿到AppKey
        String AppKey = ColorParser2.getSecureNetAppKey();
        if (TextUtils.isEmpty(AppKey)) {
            iCallBack.onCallBack(0,10003); // AppKey 为空
            return;
        }
        // The four inputs become a flat JSON object of strings with the keys data, key, spaceId
        // and provider, and this object is the request handed to nativeDecrypt.
        jsRequest = new HashMap<>();
        jsRequest.put("data", ciphertext);
        jsRequest.put("key", key);
        jsRequest.put("spaceId", spaceId);
        jsRequest.put("provider", provider);
        Gson gson = new Gson();
        String parameterToJS = gson.toJson(jsRequest);
        // The stored client key is looked up only after the AppKey check, so a missing AppKey
        // reports 10003 even when no client key was ever stored.
        String ClientKeyData = getClientKeyDataJsonString(spaceId, provider);
        if (TextUtils.isEmpty(ClientKeyData)) {
            iCallBack.onCallBack(0,10008); // 请预先设置clientKey
            return;
        }
        // The JSON string stored by setClientKey is passed unchanged as the ClientKey argument.
        // Any null or empty native result maps to the same single error code, whatever its cause.
        String result = nativeDecrypt(getAppId(), parameterToJS, AppKey, ClientKeyData);
        if (TextUtils.isEmpty(result)) {
            iCallBack.onCallBack(0,100010); // sns解密失败
            return;
        }
        iCallBack.onCallBack(1, result);
    }

    /**
     * Unlike decrypt, encrypt hands the plaintext to nativeEncrypt as it is, without wrapping it
     * in a JSON request; spaceId and provider only select the stored client key.
     */
    public void encrypt(Context context, String plaintext, String spaceId, String provider, ICallBack iCallBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            iCallBack.onCallBack(0, 10001); // base 包不支持
            return;
        }
        if (TextUtils.isEmpty(plaintext) ||
            TextUtils.isEmpty(spaceId) ||
            TextUtils.isEmpty(provider)) {
            iCallBack.onCallBack(0,10002); // 入参参数不合法
            return;
        }
        // 拿到AppKey
        String AppKey = ColorParser2.getSecureNetAppKey();
        if (TextUtils.isEmpty(AppKey)) {
            iCallBack.onCallBack(0,10003); // AppKey 为空
            return;
        }
        // 从SP获取clientKey数据
        String ClientKeyData = getClientKeyDataJsonString(spaceId, provider);
        if (TextUtils.isEmpty(ClientKeyData)) {
            iCallBack.onCallBack(0,10008); // 请预先设置clientKey
            return;
        }
        String text = nativeEncrypt(getAppId(), plaintext, AppKey, ClientKeyData);
        if (TextUtils.isEmpty(text)) {
            iCallBack.onCallBack(0,10009); // sns加密失败
            return;
        }
        iCallBack.onCallBack(1, text);
    }

    // 预设置获取clientKey所需的SNS密文和签名
    public void encryptGetClientKeyPayload(Context context, UTSJSONObject encryptedData, ICallBack iCallBack){
        if (APKConfig.INSTANCE.isBase(context)) {
            iCallBack.onCallBack(0, 10001); // base 包不支持
            return;
        }
        if (encryptedData == null) {
            iCallBack.onCallBack(0, 10002); // 入参参数不合法
            return;
        }
        String AppKey = ColorParser2.getSecureNetAppKey();
        // The object is serialized before the AppKey check, but a missing AppKey is still reported
        // first. An empty serialization gives 10006.
        String encryptedContent = encryptedData.toJSONString();
        if (TextUtils.isEmpty(AppKey)) {
            iCallBack.onCallBack(0,10003); // AppKey 为空
            return;
        }
        if (TextUtils.isEmpty(encryptedContent)) {
            iCallBack.onCallBack(0, 10006); // 入参内容为空
            return;
        }
        String javascriptEncryptedInData = encryptedContent;
        // No stored client key is needed here. The serialized object and the AppKey go straight to
        // nativePreGetClientKey, and a non-empty response is returned to the caller without being
        // parsed.
        String jsResponse = nativePreGetClientKey(getAppId(), javascriptEncryptedInData, AppKey);
        if (TextUtils.isEmpty(jsResponse)) {
            iCallBack.onCallBack(0,10004); // 获取clientKey密文和签名失败
            return;
        }
        iCallBack.onCallBack(1, jsResponse);

    }

    // 判断 SP 中是否已经有可以使用的 client key，返回布尔值
    public void hasClientKey(Context context, String spaceId, String provider, ICallBack iCallBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            iCallBack.onCallBack(0, 10001); // base 包不支持
            return;
        }
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(provider)) {
            iCallBack.onCallBack(0, 10002); // 入参参数不合法
            return;
        }
        // The answer is false only when the store returns null for the key. Status 1 is used for
        // both answers, so the boolean itself carries the result.
        if (getClientKeyDataJsonString(spaceId, provider) == null) {
            iCallBack.onCallBack(1, false);
            return;
        }
        iCallBack.onCallBack(1, true);
    }

    // 存储 client key 到 SP
    public void setClientKey(Context context, String spaceId, String provider, String key, String data, ICallBack iCallBack) {
        if (APKConfig.INSTANCE.isBase(context)) {
            iCallBack.onCallBack(0, 10001); // base 包不支持
            return;
        }
        if (TextUtils.isEmpty(spaceId) ||
                TextUtils.isEmpty(provider) ||
                TextUtils.isEmpty(key) ||
                TextUtils.isEmpty(data)) {
            iCallBack.onCallBack(0, 10002); // 入参参数不合法
            return;
        }
        String AppKey = ColorParser2.getSecureNetAppKey(); // 获取AppKey
        if (TextUtils.isEmpty(AppKey)) {
            iCallBack.onCallBack(0,10003); // AppKey 为空
            return;
        }
        String AppId = getAppId(); // 获取AppId
        // The JSON holds provider, spaceId, clientKey (taken from the key argument) and key (taken
        // from the data argument). This exact string is verified, stored, and later passed as the
        // ClientKey argument of nativeEncrypt and nativeDecrypt.
        HashMap<String, String> jsRequest = new HashMap();
        jsRequest.put("provider", provider);
        jsRequest.put("spaceId", spaceId);
        jsRequest.put("clientKey", key);
        jsRequest.put("key", data);
        Gson gson = new Gson();
        String jsRequestString = gson.toJson(jsRequest);
        // Nothing is written unless native verification passes, so a failed check leaves any
        // earlier entry for the same spaceId and provider in place.
        boolean errorDescription = nativeVerifyClientKeyPayload(getAppId(), AppKey, jsRequestString);
        if (!errorDescription) {
            iCallBack.onCallBack(0,10007); // clientKey 校验失败
            return;
        }

        // Writing under an existing appId, provider and spaceId key replaces the previous client
        // key data.
        SPUtil.put(HELP_LOG_HASH + AppId + provider + spaceId, jsRequestString, "dcloud_sp"); // clientkey存储
        iCallBack.onCallBack(1, true);
    }

    private String getClientKeyDataJsonString(String spaceId, String provider) {
        // The app id is read on every lookup, so this key matches the one setClientKey wrote only
        // while the app id stays the same.
        String SP_KEY = HELP_LOG_HASH + getAppId() + provider + spaceId;
        String ClientKeyData = SPUtil.get(SP_KEY, "dcloud_sp");
        return ClientKeyData;
    }



    public static String getAppId() {
        return UTSAndroid.INSTANCE.getAppId();
    }


    public static String getDeviceId(Context context) {
        return UTSAndroid.INSTANCE.getDeviceID(context);
    }

    // 获取deviceId
    public static String getDeviceId() {
        // Without an app context the result is an empty string, so getDeviceId(Context) is never
        // called with null.
        Context context = UTSAndroid.INSTANCE.getAppContext();
        if (context == null) {
            return "";
        }
        return getDeviceId(context);
    }

    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex bytes joined by colons.
     * It returns "" when there is no context, no signature, or any exception.
     */
    public static String getFingerprintSHA1() {

        Context applicationContext = UTSAndroid.INSTANCE.getAppContext();
        if (applicationContext == null) {
            return "";
        }
        try {
            PackageManager pm = applicationContext.getPackageManager();
            Signature[] signatures;
            // On API 28 and above, signingInfo is used: multiple signers give the APK contents
            // signers, and otherwise the signing certificate history is used. Below 28, or when
            // signingInfo is null, the array starts out null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    if (info.signingInfo.hasMultipleSigners()) { // 多个签名
                        signatures = info.signingInfo.getApkContentsSigners();
                    } else { // 单个签名
                        signatures = info.signingInfo.getSigningCertificateHistory();
                    }
                } else {
                    signatures =  null;
                }
            } else {
                signatures = null;
            }

            // 如果 signatures 为空，使用 deprecated 方案
            if (signatures == null || signatures.length == 0) {
                PackageInfo info = pm.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures; // `signatures` 可能为 null
            }

            // 确保 signatures 不为空后再获取
            if (signatures != null && signatures.length > 0) {
                // Only signatures[0] is hashed; when the certificate history was used, that is its
                // first entry.
                byte[] cert = signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] sha1 = md.digest(cert);

                // 将字节数组转换为十六进制字符串
                StringBuilder sb = new StringBuilder(sha1.length * 3 - 1);
                for (int i = 0; i < sha1.length; i++) {
                    if (i > 0) sb.append(':');
                    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                    // "FF" rather than sign-extended. Locale.US keeps the hex digits in ASCII.
                    sb.append(String.format(Locale.US, "%02X", sha1[i] & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getPackageName() {
        Context applicationContext = UTSAndroid.INSTANCE.getAppContext();
        if (applicationContext == null) {
            return "";
        }
        return applicationContext.getPackageName();
    }

    public static boolean isSimulator() {
        Context applicationContext = UTSAndroid.INSTANCE.getAppContext();
        // Without an app context the result is false and no detection runs.
        if (applicationContext == null) {
            return false;
        }
        return isSimulator(applicationContext);
    }

    public static boolean isSimulator(Context context) {
        return SimulatorDetector.isSimulator(context);
    }

    // 设备 Root 检测
    public static boolean isRoot() {
        return DeviceInfo.INSTANCE.hasRootPrivilege();
    }
}
