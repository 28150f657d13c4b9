/*
 * Holds encoded byte constants and the routines that use them to query a class loaded by
 * reflection about a view branch. loadAndReport records the raw value for each branch, builds a
 * two-entry request map and invokes a static method of that class. It then reduces three response
 * flags to one boolean and stores a ResultHolder for each branch. The first time a result is
 * enabled for a given noticeState, it runs a ToastRunnable with a decoded message on the main
 * thread. decodeString turns byte constants into ASCII keys, and putStatus writes a ResultHolder's
 * fields into a JSON status object.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EncodedStrings {
   /**
    * Most constants are read through decodeString. The exceptions are the short kind codes chosen
    * in loadAndReport, which are read as plain ASCII, and ENCODED_D, which has its own mask.
    */
   public static final byte[] ENCODED_A = {121, 80, 22, -58, 107, 11, -86, 102, -89, 15, 110, -37, 25, 62, 8, 68, 103, 111, 81, 48};
   public static final byte[] ENCODED_B = {117, 95, 25, -47, 80, 7, -74, 60};
   public static final byte[] ENCODED_C = {107, 86, 29, -61};
   public static final byte[] ENCODED_D = {19, -110, -32, 61, -50, 92, 79, -20, -38, 21, 18, -37, 47, 45, -76, 106, -2, -126, -31, -128, -117, -125, 50, -112, 72, -48, -115, 7, 110, 94, -27, -122, 46, -25, 40, -78, -41, -19, -8, -26, -49, -81, 32, -101, 77, -16, -100, 6, 73, 79, -61, -13, 113, -95, 101, 19, 38, 68, 88, 50, 1, -122, 15, -79, 67, -122, -35, -5, -2, -102, -116, 85, -14, 79, -55, 22, 108, 66, 85, 58, -88, -69, 42, 47, -50, -96, 31, 118, 104};
   public static final byte[] ENCODED_E = {113, 81, 92, -48, 103, 14, -95, 61, -76, 72, 107, -40, 15, 100, 69, 127, 122, 107, 12, 0, 55, -34, -111, 45, -92, 119, -34, 1, -115, -12, 55, 71, -99, -84};
   public static final byte[] ENCODED_F = {110, 91, 0, -35, 98, 27};
   public static final byte[] ENCODED_G = {104};
   public static final byte[] ENCODED_H = {121};
   public static final byte[] ENCODED_I = {113};
   public static final byte[] ENCODED_J = {106};
   public static final byte[] ENCODED_K = {117};
   public static final byte[] ENCODED_L = {107};
   public static final byte[] ENCODED_M = {107, 86};
   public static final byte[] ENCODED_N = {103, 100, 116};
   public static final byte[] ENCODED_O = {107, 115};
   public static final byte[] ENCODED_P = {103, 103};
   public static final byte[] ENCODED_Q = {112, 103};
   public static final byte[] ENCODED_R = {99, 115, 106};
   public static final byte[] ENCODED_S = {106};
   public static final byte[] ENCODED_T = {123, 97, 19, -60, 116, 11, -86};
   public static final byte[] ENCODED_U = {107, 97, 19, -60, 116, 11, -86};
   public static final byte[] ENCODED_V = {107, 97, 19, -60, 116, 11, -86, 23, -72};
   public static final byte[] ENCODED_W = {110};
   public static final byte[] ENCODED_X = {104};
   public static final byte[] ENCODED_Y = {123, 81, 31, -102, 99, 13, -95, 47, -68, 3, 36, -35, 18, 46, 84, 127, 97, 106, 12, 35, 25, -63, -48, 57, -92, 69, -108, 13, -68, -54, 26, 105, -69, -97, -122, -99, -85, 76, 113, 33, -12};
   public static final byte[] ENCODED_Z = {127, 91, 6, -11, 116, 18, -121, 44};

   // Asks a reflectively loaded checker about the branch, records the outcome and shows a one-time notice when flagged.
   public static boolean loadAndReport(NativeViewBranch branch, Object value, Context context, NativeCameraFactory noticeState, HashMap valueMap, HashMap resultMap) {
      String text;
      if (value == null) {
         text = null;
      } else {
         text = String.valueOf(value);
      }

      // A null value is stored as an empty string in valueMap, while the request below receives
      // the null itself.
      valueMap.put(branch, text == null ? "" : text);
      // Each named branch selects its own kind code; any other branch falls through to ENCODED_O.
      byte[] kindCode = branch == NativeViewBranch.PRIMARY ? ENCODED_N
            : branch == NativeViewBranch.SECONDARY ? ENCODED_R
            : branch == NativeViewBranch.TERTIARY ? ENCODED_P
            : branch == NativeViewBranch.QUATERNARY ? ENCODED_Q
            : ENCODED_O;
      String kind = new String(kindCode, StandardCharsets.US_ASCII);
      int i = 0;
      ResultHolder result;
      try {
         String className = decodeString(ENCODED_E);
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         // With initialize set to false, the forName call itself does not run static initializers.
         // The context class loader is preferred, with this class's loader as the fallback.
         Method method = Class.forName(className, false,
               contextClassLoader == null ? EncodedStrings.class.getClassLoader() : contextClassLoader)
               .getMethod(decodeString(ENCODED_F), Map.class);
         Object[] args = new Object[1];
         HashMap request = new HashMap<>();
         args[0] = request;
         request.put(decodeString(ENCODED_G), kind);
         request.put(decodeString(ENCODED_H), text);
         // The receiver is null, so the looked-up method must be static. A missing class or
         // method, or an exception thrown inside the method, lands in the catch below.
         Object response = method.invoke(null, args);
         // A response that is not a Map gets the default ResultHolder, the same as a failure.
         if (!(response instanceof Map)) {
            result = new ResultHolder();
         } else {
            Map responseMap = (Map) response;
            Object firstFlag = responseMap.get(decodeString(ENCODED_I));
            Object secondFlag = responseMap.get(decodeString(ENCODED_J));
            Object thirdFlag = responseMap.get(decodeString(ENCODED_K));
            Object detail = responseMap.get(decodeString(ENCODED_L));
            Object extraDetail = responseMap.get(decodeString(ENCODED_M));
            Boolean no = Boolean.FALSE;
            boolean flagged;
            // flagged is false only when no flag equals Boolean.FALSE and at least one flag equals
            // Boolean.TRUE. For example, (TRUE, null, null) gives false, (TRUE, FALSE, TRUE) gives
            // true, and three nulls give true.
            if (!no.equals(firstFlag) && !no.equals(secondFlag) && !no.equals(thirdFlag)) {
               Boolean yes = Boolean.TRUE;
               if (yes.equals(firstFlag) || yes.equals(secondFlag) || yes.equals(thirdFlag)) {
                  flagged = false;
               } else {
                  flagged = true;
               }
            } else {
               flagged = true;
            }

            result = new ResultHolder(flagged, detail, extraDetail);
         }
      } catch (Exception | LinkageError e) {
         result = new ResultHolder();
      }

      resultMap.put(branch, result);
      // noticeShown is set before the message is built, so each noticeState shows the notice at
      // most once.
      if (result.enabled && !noticeState.noticeShown) {
         noticeState.noticeShown = true;
         byte[] decoded = new byte[89];
         while (true) {
            byte[] encoded = ENCODED_D;
            if (i >= 89) {
               break;
            }

            // The mask here is ((i*i*13 + i*37 + 246) & 0xff), which differs from the decodeString
            // mask, and it is applied to the first 89 bytes.
            decoded[i] = (byte) (encoded[i] ^ i * i * 13 + (i * 37 + 246) & 0xff);
            i++;
         }

         String message = new String(decoded, StandardCharsets.UTF_8);
         if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // The application context is preferred; the given context is used when the application
            // context is null.
            Context targetContext = applicationContext != null ? applicationContext : context;
            ToastRunnable toast = new ToastRunnable(targetContext, message);
            // The runnable runs inline when already on the main thread, and is otherwise posted to
            // a Handler on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
               toast.run();
            } else {
               new Handler(Looper.getMainLooper()).post(toast);
            }
         }
      }

      // The return value does not depend on whether the notice was shown.
      return result.enabled;
   }

   /**
    * Returns false for null and for values whose string form is empty or only whitespace, such as
    * "  ".
    */
   public static boolean isNonBlank(Object value) {
      return value != null && String.valueOf(value).trim().length() > 0;
   }

   // XOR-decodes the bytes with a position-dependent mask.
   public static String decodeString(byte[] encoded) {
      byte[] decoded = new byte[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         // Java's & binds tighter than ^, so each byte is XORed with ((i*i*7 + i*31 + 280) &
         // 0xff).
         decoded[i] = (byte) (i * i * 7 + (i * 31 + 280) & 0xff ^ encoded[i]);
      }

      return new String(decoded, StandardCharsets.US_ASCII);
   }

   /**
    * Puts the integer 1 under one decoded key, then adds the message and each non-null
    * ResultHolder field under their own keys; a null message or result leaves those keys out. A
    * JSONException is swallowed, and target is then left without the key.
    */
   public static void putStatus(JSONObject target, String key, String message, ResultHolder result) {
      try {
         JSONObject status = new JSONObject();
         status.put(decodeString(ENCODED_S), 1);
         if (message != null) {
            status.put(decodeString(ENCODED_T), message);
         }

         if (result != null) {
            if (result.value != null) {
               status.put(decodeString(ENCODED_U), result.value);
            }

            if (result.errMsg != null) {
               status.put(decodeString(ENCODED_V), result.errMsg);
            }

            if (result.tag != null) {
               status.put(decodeString(ENCODED_W), result.tag);
            }

            if (result.detail != null) {
               status.put(decodeString(ENCODED_X), result.detail);
            }
         }

         target.put(key, status);
      } catch (JSONException e) {
      }

   }
}
