/*
 * Static helpers. They create DateTimeFormatter instances for several date and time layouts, build
 * platform audio focus requests, and register broadcast receivers with flags. One registration
 * variant accepts only senders holding a permission. Each formatter method builds a new formatter
 * on every call.
 */
package app.audio;

import app.tasks.ReceiverCallback;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;

import java.time.format.DateTimeFormatter;

public abstract class SystemUtils {
   public static DateTimeFormatter getMillisDateTimeFormatter() {
      // Prints three fractional-second digits after a dot.
      return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
   }

   public static DateTimeFormatter getDashDateFormatter() {
      return DateTimeFormatter.ofPattern("dd-MM-yyyy");
   }

   public static DateTimeFormatter getDotDateFormatter() {
      return DateTimeFormatter.ofPattern("dd.MM.yyyy");
   }

   public static DateTimeFormatter getDayFirstSlashDateFormatter() {
      return DateTimeFormatter.ofPattern("dd/MM/yyyy");
   }

   public static DateTimeFormatter getUsDateFormatter() {
      // Puts the month before the day, the reverse of the day-first slash formats.
      return DateTimeFormatter.ofPattern("MM/dd/yyyy");
   }

   public static DateTimeFormatter getKoreanDateFormatter() {
      // Single M and d print the month and day without leading zeros, each followed by its Korean
      // unit.
      return DateTimeFormatter.ofPattern("yyyy년M월d일");
   }

   public static DateTimeFormatter getChineseTimeFormatter() {
      // Hours, minutes and seconds also use single letters, so they print without padding, unlike
      // the HH:mm:ss variants.
      return DateTimeFormatter.ofPattern("yyyy年M月d日 H时m分s秒");
   }

   public static DateTimeFormatter getDashDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
   }

   public static DateTimeFormatter getDotDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
   }

   public static DateTimeFormatter getDayFirstSlashDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
   }

   public static DateTimeFormatter getUsDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
   }

   public static DateTimeFormatter getKoreanDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("yyyy년M월d일 HH:mm:ss");
   }

   public static DateTimeFormatter getChineseDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm:ss");
   }

   public static DateTimeFormatter getSlashDateTimeFormatter() {
      return DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
   }

   public static DateTimeFormatter getIsoDateTimeFormatter() {
      // The quoted T is printed as a literal. No zone or fraction is printed.
      return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
   }

   public static AudioFocusRequest.Builder createFocusRequestBuilder(int focusGain) {
      return new AudioFocusRequest.Builder(focusGain);
   }

   public static AudioFocusRequest.Builder withoutPauseWhenDucked(AudioFocusRequest.Builder builder) {
      // With false, the app does not pause when ducked, so the platform can lower its volume
      // automatically.
      return builder.setWillPauseWhenDucked(false);
   }

   public static void registerReceiver(Context context, ReceiverCallback receiver, IntentFilter filter, int flags) {
      // Uses the registerReceiver overload that takes flags, passing them through unchanged.
      context.registerReceiver(receiver, filter, flags);
   }

   // Only senders holding the billing broadcast permission can reach this receiver.
   public static void registerBillingReceiver(Context context, ReceiverCallback receiver, IntentFilter filter, int flags) {
      // With a null scheduler, broadcasts are delivered on the main thread.
      context.registerReceiver(receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",
            null, flags);
   }
}
