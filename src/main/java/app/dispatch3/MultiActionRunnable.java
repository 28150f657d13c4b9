/*
 * Runnable that holds up to four untyped arguments and an int, and when run passes them to one
 * call chosen by kind. Kind 0 calls e7_2.a, 1 starts a permission request, 2 reports a
 * load-started analytics event, 3 reports a rich-text image failure, and any other kind delivers a
 * rich-text bitmap. Because the fields are plain Objects, each constructor's arguments must match
 * the casts for its kind; otherwise run throws ClassCastException.
 */
package app.dispatch3;

import analytics.AnalyticsCollector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Pair;

import kotlin.jvm.functions.Function0;

import functional.RequestConfig;

import handlers.PermissionResultHandler;

import io.dcloud.uniapp.richtext.RichTextEngine;
import io.dcloud.uniapp.richtext.RichTextView;
import io.dcloud.uniapp.richtext.RequestImageTarget;
import io.dcloud.uniappxv.e7_2;
import io.dcloud.uts.Map;

import java.util.ArrayList;

import permission.PermissionRequester;
import permission.StreamSession;

import playback.EventDispatcher;

import source.BooleanHolder;
import source.LoadData;
import source.PeriodId;

public final class MultiActionRunnable implements Runnable {
   public final int kind;
   public final Object first;
   public final Object second;
   public final int index;
   public final Object third;
   public final Object fourth;

   /**
    * Fixes kind 0. The Map goes into fourth and the trailing Function0 into third, and run passes
    * them back in this parameter order.
    */
   public MultiActionRunnable(e7_2 first, Function0 second, Map fourth, int index, Function0 third) {
      this.kind = 0;
      this.first = first;
      this.second = second;
      this.fourth = fourth;
      this.index = index;
      this.third = third;
   }

   public MultiActionRunnable(Object first, Object second, Object third, Object fourth, int index, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
      this.index = index;
   }

   /**
    * Used for kinds 3 and 4 and above: payload must be a String for kind 3 and a Bitmap for any
    * other kind.
    */
   public MultiActionRunnable(RichTextView view, String url, int index, RichTextEngine engine, Object payload, int kind) {
      this.kind = kind;
      this.first = view;
      this.second = url;
      this.index = index;
      this.third = engine;
      this.fourth = payload;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            e7_2.a((e7_2)this.first, (Function0)this.second, (Map)this.fourth, this.index, (Function0)this.third);
            break;
         case 1:
            // second is the Activity and third the permission list, which goes both to the request
            // and to the handler; first is the StreamSession and fourth a second list for the
            // handler. A new default RequestConfig is built on every run.
            PermissionRequester.request((Activity)this.second, (ArrayList)this.third, new RequestConfig(), new PermissionResultHandler((StreamSession)this.first, (ArrayList)this.fourth, this.index, (ArrayList)this.third));
            break;
         case 2:
            // second must be a Pair of (Integer, PeriodId). The collector is reached through the
            // dispatcher's owner's listener at run time, not at construction.
            Pair pair = (Pair)this.second;
            ((AnalyticsCollector)((EventDispatcher)this.first).owner.listener).onLoadStarted((Integer)pair.first, (PeriodId)pair.second, (BooleanHolder)this.third, (LoadData)this.fourth, this.index);
            break;
         case 3:
            RequestImageTarget.applyLoadFailed((RichTextView)this.first, (String)this.second, this.index, (RichTextEngine)this.third, (String)this.fourth);
            break;
         default:
            // This default branch also catches any kind above 3, so a String payload sent here
            // fails the Bitmap cast.
            RequestImageTarget.applyBitmapReady((RichTextView)this.first, (String)this.second, this.index, (RichTextEngine)this.third, (Bitmap)this.fourth);
      }

   }
}
