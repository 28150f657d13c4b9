package io.dcloud.uniappxv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DeferredRenderer {
   public static final byte[] statusKey = new byte[]{114, 101, 116};
   public static final byte[] payloadKey = new byte[]{100, 97, 116, 97};
   public static final byte[] actionKey = new byte[]{97, 99, 116, 105, 111, 110};
   public static final byte[] dialogAction = new byte[]{112, 114, 111, 109, 112, 116};
   public static final byte[] noticeAction = new byte[]{116, 111, 97, 115, 116};
   public static final byte[] titleKey = new byte[]{116, 105, 116, 108, 101};
   public static final byte[] messageKey = new byte[]{109, 101, 115, 115, 97, 103, 101};
   public static final byte[] closeBehaviorKey = new byte[]{111, 110, 99, 108, 111, 115, 101};
   public static final byte[] closeFlagValue = new byte[]{101, 120, 105, 116};
   public static final byte[] dialogBuilderClassName = new byte[]{97, 110, 100, 114, 111, 105, 100, 46, 97, 112, 112, 46, 65, 108, 101, 114, 116, 68, 105, 97, 108, 111, 103, 36, 66, 117, 105, 108, 100, 101, 114};
   public static final byte[] titleSetterName = new byte[]{115, 101, 116, 84, 105, 116, 108, 101};
   public static final byte[] messageSetterName = new byte[]{115, 101, 116, 77, 101, 115, 115, 97, 103, 101};
   public static final byte[] cancelableSetterName = new byte[]{115, 101, 116, 67, 97, 110, 99, 101, 108, 97, 98, 108, 101};
   public static final byte[] positiveButtonSetterName = new byte[]{115, 101, 116, 80, 111, 115, 105, 116, 105, 118, 101, 66, 117, 116, 116, 111, 110};
   public static final byte[] createMethodName = new byte[]{99, 114, 101, 97, 116, 101};
   public static final byte[] outsideTouchSetterName = new byte[]{115, 101, 116, 67, 97, 110, 99, 101, 108, 101, 100, 79, 110, 84, 111, 117, 99, 104, 79, 117, 116, 115, 105, 100, 101};
   public static final byte[] noticeClassName = new byte[]{97, 110, 100, 114, 111, 105, 100, 46, 119, 105, 100, 103, 101, 116, 46, 84, 111, 97, 115, 116};
   public static final byte[] factoryMethodName = new byte[]{109, 97, 107, 101, 84, 101, 120, 116};
   public static final byte[] showMethodName = new byte[]{115, 104, 111, 119};

   public static void dispatchPayload(Context context, byte[] response, int requestId) {
      if (context != null && response != null && response.length != 0 && UiThreadState.isActiveFor(requestId)) {
         try {
            JSONObject object = new JSONObject(new String(response, StandardCharsets.UTF_8));
            if (object.optInt(new String(statusKey, StandardCharsets.US_ASCII), -1) == 0) {
               JSONArray actions = decodePayload(object);
               if (actions != null && actions.length() != 0) {
                  new Handler(Looper.getMainLooper()).post(new ElementDispatchTask(requestId, context, actions));
               }
            }
         } catch (Exception e) {
         }
      }
   }

   // Decrypts the Base64 AES/CBC payload into a list of actions; null when absent or invalid.
   public static JSONArray decodePayload(JSONObject object) {
      String encoded = object.optString(new String(payloadKey, StandardCharsets.US_ASCII), "");
      if (encoded.length() == 0) {
         return null;
      }

      try {
         String key = XorStringDecoder.decodeXorString(XorStringDecoder.encodedKey);
         String iv = XorStringDecoder.decodeXorString(XorStringDecoder.encodedIv);
         byte[] encrypted = Base64.decode(encoded, 0);
         byte[] decrypted;
         if (encrypted != null) {
            try {
               Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
               Charset charset = StandardCharsets.UTF_8;
               cipher.init(2, new SecretKeySpec(key.getBytes(charset), "AES"), new IvParameterSpec(iv.getBytes(charset)));
               decrypted = cipher.doFinal(encrypted);
            } catch (Exception e) {
               decrypted = null;
            }
         } else {
            decrypted = null;
         }

         if (decrypted != null && decrypted.length != 0) {
            return new JSONArray(new String(decrypted, StandardCharsets.UTF_8));
         }
      } catch (Exception e) {
      }

      return null;
   }

   public static void showMessages(Context context, JSONArray actions) {
      for (int index = 0; index < actions.length(); index++) {
         JSONObject action = actions.optJSONObject(index);
         if (action != null) {
            Charset charset = StandardCharsets.US_ASCII;
            String actionName = action.optString(new String(actionKey, charset));
            if (new String(dialogAction, charset).equals(actionName)) {
               Activity activity;
               if (context instanceof Activity) {
                  activity = (Activity)context;
               } else {
                  activity = null;
               }

               if (activity != null && !activity.isFinishing()) {
                  boolean closeFlag = new String(closeFlagValue, charset).equals(action.optString(new String(closeBehaviorKey, charset)));
                  String title = action.optString(new String(titleKey, charset));
                  String message = action.optString(new String(messageKey, charset));

                  // The dialog is built through reflection by name.
                  try {
                     Class<?> builderClass = Class.forName(new String(dialogBuilderClassName, charset));
                     Object builder = builderClass.getConstructor(Context.class).newInstance(activity);
                     builderClass.getMethod(new String(titleSetterName, charset), CharSequence.class).invoke(builder, title);
                     builderClass.getMethod(new String(messageSetterName, charset), CharSequence.class).invoke(builder, message);
                     builderClass.getMethod(new String(cancelableSetterName, charset), boolean.class).invoke(builder, Boolean.FALSE);
                     DialogCloseListener listener = new DialogCloseListener(closeFlag);
                     builderClass.getMethod(new String(positiveButtonSetterName, charset), int.class, DialogInterface.OnClickListener.class)
                        .invoke(builder, android.R.string.ok, listener);
                     Object dialog = builderClass.getMethod(new String(createMethodName, charset)).invoke(builder);
                     dialog.getClass().getMethod(new String(outsideTouchSetterName, charset), boolean.class).invoke(dialog, Boolean.FALSE);
                     dialog.getClass().getMethod(new String(showMethodName, charset)).invoke(dialog);
                  } catch (Exception | LinkageError e) {
                  }
               }
            } else if (new String(noticeAction, charset).equals(actionName)) {
               String message = action.optString(new String(messageKey, charset));

               try {
                  Context applicationContext = context.getApplicationContext();
                  if (applicationContext == null) {
                     applicationContext = context;
                  }

                  Class<?> noticeClass = Class.forName(new String(noticeClassName, charset));
                  Object notice = noticeClass.getMethod(new String(factoryMethodName, charset), Context.class, CharSequence.class, int.class)
                     .invoke(null, applicationContext, message, 1);
                  noticeClass.getMethod(new String(showMethodName, charset)).invoke(notice);
               } catch (Exception | LinkageError e) {
               }
            }
         }
      }
   }
}
