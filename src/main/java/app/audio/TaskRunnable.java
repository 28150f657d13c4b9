/*
 * Runs one deferred action chosen by a kind code, applying an int argument to a target object cast
 * to the type that kind expects. Focus changes queued by FocusListenerHandler use kind 0 and reach
 * the wrapped listener here. Kind 5 records a new value in a player's listener set and queues a
 * kind 2 DispatchTask to fold it into the stored state. Any kind above 6 calls applyState on the
 * target.
 */
package app.audio;

import android.os.Looper;
import android.view.View;

import util.Assertions;
import util.PageBuilder;
import util.PageEffect;

import com.google.android.material.sidesheet.SideSheetBehavior;

import analytics.AnalyticsCollector;
import analytics.EventAction;

import kotlin.jvm.functions.Function0;

import player.IdProvider;
import player.ElementView;
import player.AppEventHub;
import player.RendererBase;

import session.PlayerEventHandler;

import ui.StateTarget;

import io.dcloud.uniappxv.c1_2;
import io.dcloud.uts.UTSTimerKt;

public final class TaskRunnable implements Runnable {
   public final Object target;
   public final int argument;
   public final int kind;

   /**
    * Always sets kind 3. The boolean only distinguishes this constructor's signature.
    */
   public TaskRunnable(ElementView controller, int argument, boolean unused) {
      this.kind = 3;
      this.target = controller;
      this.argument = argument;
   }

   public TaskRunnable(int argument, int kind, Object target) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      int argument = this.argument;
      Object target = this.target;
      switch (this.kind) {
         case 0:
            ((FocusListenerHandler) target).listener.onAudioFocusChange(argument);
            return;
         case 1:
            c1_2.a((c1_2) target, argument);
            return;
         case 2:
            io.dcloud.uniappxv.ui.scrollview.b_2.a((io.dcloud.uniappxv.ui.scrollview.b_2) target, argument);
            return;
         case 3:
            {
               ElementView controller = (ElementView) target;
               AnalyticsCollector analytics = controller.analytics;
               int type = ((RendererBase) controller.slots[argument].renderer).type;
               // Sends analytics event 1033, stamped with the collector's current event time.
               analytics.sendEvent(analytics.currentEventTime(), 1033, new EventAction(3));
               return;
            }
         case 4:
            UTSTimerKt.a((Function0) target, argument);
            return;
         case 5:
            {
               IdProvider provider = ((PlayerEventHandler) target).player;
               String tag = PageEffect.TAG;
               androidx.recyclerview.widget.b_2 listeners = provider.owner.listenerSet;
               AppEventHub update = new AppEventHub(argument, 2);
               // Must run on the thread that owns the listeners.
               Assertions.checkState(Looper.myLooper() == ((PageBuilder) listeners.c).handler.getLooper());
               // Increments the set's counter before queuing the update task.
               listeners.a++;
               // Queues a kind 2 DispatchTask, which applies the update to the set's stored state
               // and posts a notification.
               listeners.t(new DispatchTask(2, listeners, update));
               Integer pendingValue = (Integer) listeners.e_3;
               listeners.z(argument);
               return;
            }
         case 6:
            {
               SideSheetBehavior behavior = (SideSheetBehavior) target;
               View view = (View) behavior.p.get();
               // Acts only when the referenced view is present. A null result skips the update.
               if (view != null) {
                  behavior.t(view, argument, false);
               }
               return;
            }
         default:
            ((StateTarget) target).applyState(argument);
            return;
      }
   }
}
