/*
 * Packs one of many deferred actions into a Runnable. A kind code set at construction selects the
 * branch that run() executes, and the two Object fields carry that branch's operands, cast to
 * whatever types the branch expects. Callers build an instance and hand it to a thread, handler or
 * executor, and the work happens there when run() is called. The branches fetch the audio service
 * and release a waiter, register for and classify connectivity changes, and forward export errors
 * and completions to listeners. Others advance a serial executor, fold acknowledged playback
 * updates into a player, or relay calls to bridge and page code. A kind with no case of its own
 * falls to the default branch.
 */
package app.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.renderscript.RenderScript;
import android.telephony.TelephonyManager;

import androidx.activity.ComponentActivity;
import androidx.activity.e0_2;

import util.Assertions;
import util.ConditionVariable;
import util.ConnectivityReceiver;
import util.NetworkTypeCallback;
import util.NetworkTypeObserver;
import util.PageBuilder;
import util.ProcessingException;
import util.ResultPair;
import util.StateNotifier;

import calls.BridgeCall;

import kotlin.jvm.functions.Function1;

import executors.SerialExecutor;

import processing.ElementView;
import processing.ExportJob;
import processing.ExportSession;
import processing.FallbackStage;
import processing.FormatEvent;
import processing.FormatStage;
import processing.InputStage;
import processing.OutputStage;
import processing.SafeRunner;
import processing.ThrowingTask;

import player.PickerFactoryLambda;
import player.AppEventHub;
import player.PlayerCore;
import player.PlaylistTimeline;
import player.SourceHolder;

import io.dcloud.uniappxv.bridge.JSCBridge;
import io.dcloud.uniappxv.h0_2;
import io.dcloud.uniappxv.m7;
import io.dcloud.uniappxv.n7_2;
import io.dcloud.uniappxv.runtime.TakeSnapshotOptions;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl;
import io.dcloud.uniappxv.shareddata.UniSharedDataPage;
import io.dcloud.uts.Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import source.IdProvider;

import common.ExportFailure;
import common.MediaTimeline;
import common.NativeCameraFactory;
import common.PeriodInfo;

/**
 * The fields are fixed at construction. Because they are typed Object, a mismatch between kind and
 * operands shows up only as a ClassCastException inside run().
 */
public final class DispatchTask implements Runnable {
   public final Object first;
   public final Object second;
   /**
    * Selects the branch in run(). Values 0 to 28 have explicit cases, and any other value runs the
    * default branch.
    */
   public final int kind;

   public DispatchTask(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Stores the view as first and the error as second, with the given kind.
    */
   public DispatchTask(ElementView view, Exception error, long extra, int kind) {
      this.kind = kind;
      this.first = view;
      this.second = error;
   }

   /**
    * The order is reversed from the argument order: the context becomes first and the value
    * becomes second. Branches such as 0, 3 and 4 read their Context from first.
    */
   public DispatchTask(Object value, Context context, int kind) {
      this.kind = kind;
      this.second = value;
      this.first = context;
   }

   @Override
   public final void run() {
      // Each branch casts first and second to its own types and returns. No state is shared
      // between branches beyond the two fields.
      switch (this.kind) {
         case 0:
            {
               Context context = (Context) this.first;
               ConditionVariable condition = (ConditionVariable) this.second;
               // Stores the audio service in the static holder before opening the condition. Any
               // thread waiting on the condition is therefore released only after the field is
               // set.
               AudioManagerHolder.audioManager = (AudioManager) context.getSystemService("audio");
               condition.open();
               return;
            }
         case 1:
            ComponentActivity._access$addObserverForBackInvoker((ComponentActivity) this.first, (e0_2) this.second);
            return;
         case 2:
            {
               androidx.recyclerview.widget.b_2 listeners = (androidx.recyclerview.widget.b_2) this.first;
               // Applies the hub's transformation to the stored state and writes the result back
               // to f before notifying. Later updates then build on this one.
               Object state = listeners.f = ((AppEventHub) this.second).apply(listeners.f);
               StateNotifier notifier = new StateNotifier(listeners, state, 1);
               PageBuilder handlerWrapper = (PageBuilder) listeners.c;
               // Posts the notification only while the handler's looper thread is alive. Once that
               // thread has ended, the notification is dropped rather than posted.
               if (handlerWrapper.handler.getLooper().getThread().isAlive()) {
                  handlerWrapper.post(notifier);
               }
               return;
            }
         case 3:
            {
               NetworkTypeObserver observer = (NetworkTypeObserver) this.second;
               Context context = (Context) this.first;
               IntentFilter filter = new IntentFilter();
               filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
               // Registers a new receiver, bound to the observer, for connectivity-change
               // broadcasts. The receiver then classifies the network through the kind 4 path.
               context.registerReceiver(new ConnectivityReceiver(observer, 0), filter);
               return;
            }
         case 4:
            {
               ConnectivityReceiver receiver = (ConnectivityReceiver) this.second;
               Context context = (Context) this.first;
               NetworkTypeObserver observer = (NetworkTypeObserver) receiver.observer;
               ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
               // Maps the active network and its subtype to a network type code.
               int networkType = 0;
               // Any break leaves networkType at its current value. It stays 0 when the manager is
               // null or the query throws SecurityException, and becomes 1 when no network is
               // connected.
               detect: {
                  if (connectivityManager != null) {
                     NetworkInfo activeNetworkInfo;
                     try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                     } catch (SecurityException e) {
                        break detect;
                     }
                     if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        int type = activeNetworkInfo.getType();
                        // Types 0, 4 and 5 fall through to the subtype switch. Type 1 gives 2,
                        // type 6 gives 5, type 9 gives 7, and any other type gives 8. For example,
                        // type 9 passes the first three inequality tests and stops at the fourth,
                        // yielding 7.
                        if (type != 0) {
                           if (type == 1) {
                              networkType = 2;
                              break detect;
                           }
                           if (type != 4 && type != 5) {
                              if (type != 6) {
                                 if (type != 9) {
                                    networkType = 8;
                                    break detect;
                                 }
                                 networkType = 7;
                                 break detect;
                              }
                              networkType = 5;
                              break detect;
                           }
                        }
                        // Subtypes 1 and 2 give 3; subtypes 3 to 12, 14, 15 and 17 give 4; 13
                        // gives 5; and 18 gives 2. Subtype 20 gives 9 only on API 29 or later and
                        // otherwise leaves 0. Anything else, including 16 and 19, gives 6.
                        switch (activeNetworkInfo.getSubtype()) {
                           case 1:
                           case 2:
                              networkType = 3;
                              break;
                           case 3:
                           case 4:
                           case 5:
                           case 6:
                           case 7:
                           case 8:
                           case 9:
                           case 10:
                           case 11:
                           case 12:
                           case 14:
                           case 15:
                           case 17:
                              networkType = 4;
                              break;
                           case 13:
                              networkType = 5;
                              break;
                           case 18:
                              networkType = 2;
                              break;
                           case 20:
                              if (Build.VERSION.SDK_INT >= 29) {
                                 networkType = 9;
                              }
                              break;
                           default:
                              networkType = 6;
                              break;
                        }
                     } else {
                        // A missing or disconnected active network reports 1.
                        networkType = 1;
                     }
                  }
               }
               // On API 31 and later, a result of 5 goes through the telephony service. The
               // callback is registered on the observer's executor and then unregistered at once.
               // This branch reports 5 itself only if either call throws a RuntimeException.
               if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                  try {
                     TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                     NetworkTypeCallback callback = new NetworkTypeCallback(observer);
                     telephonyManager.registerTelephonyCallback(observer.executor, callback);
                     telephonyManager.unregisterTelephonyCallback(callback);
                  } catch (RuntimeException e) {
                     observer.updateNetworkType(5);
                  }
               } else {
                  observer.updateNetworkType(networkType);
               }
               return;
            }
         case 5:
            ((io.dcloud.uniappxv.UniPageImpl) this.first).runWaitCallbacks((ArrayList) this.second);
            return;
         case 6:
            ((io.dcloud.uniappxv.UniPageImpl) this.first).applyPageStyle((Map) this.second, true);
            return;
         case 7:
            h0_2.a((h0_2) this.first, (RenderScript) this.second);
            return;
         case 8:
            m7.a((String) this.first, (TakeSnapshotOptions) this.second);
            return;
         case 9:
            n7_2.b((n7_2) this.first, (UniNativeBaseView) this.second);
            return;
         case 10:
            {
               // Runs the queued task, then asks the executor for its next task in a finally
               // block. The queue keeps moving even when this task throws, and the exception still
               // propagates.
               SerialExecutor executor = (SerialExecutor) this.first;
               Runnable task = (Runnable) this.second;
               try {
                  task.run();
               } finally {
                  executor.scheduleNext();
               }
               return;
            }
         case 11:
            {
               InputStage stage = (InputStage) this.first;
               Exception error = (Exception) this.second;
               // Export failures from the input, output and session stages are all wrapped by
               // ExportFailure.fromException before reaching the listener.
               stage.listener.onError(ExportFailure.fromException(error));
               return;
            }
         case 12:
            {
               OutputStage stage = (OutputStage) this.first;
               Exception error = (Exception) this.second;
               stage.listener.onError(ExportFailure.fromException(error));
               return;
            }
         case 13:
            {
               FormatStage stage = (FormatStage) this.first;
               FormatEvent event = (FormatEvent) this.second;
               // Passes the event format's parameter, read through a cast to NativeCameraFactory,
               // to the stage's output.
               stage.output.update(((NativeCameraFactory) event.format).parameter);
               return;
            }
         case 14:
            {
               ExportSession session = (ExportSession) this.first;
               InterruptedException error = (InterruptedException) this.second;
               session.listener.onError(ExportFailure.fromException(error));
               return;
            }
         case 15:
            {
               ExportSession session = (ExportSession) this.first;
               Exception error = (Exception) this.second;
               session.listener.onError(ExportFailure.fromException(error));
               return;
            }
         case 16:
            {
               ExportSession session = (ExportSession) this.first;
               ProcessingException error = (ProcessingException) this.second;
               session.listener.onError(ExportFailure.fromException(error));
               return;
            }
         case 17:
            {
               ExportSession session = (ExportSession) this.first;
               ResultPair result = (ResultPair) this.second;
               // Delivers both halves of the result pair to the session listener's completion
               // callback.
               session.listener.onCompleted(result.first, result.second);
               return;
            }
         case 18:
            {
               ExportJob job = (ExportJob) this.first;
               ExportFailure failure = (ExportFailure) this.second;
               // The failure is already an ExportFailure here, so it goes to the listener without
               // wrapping.
               job.listener.onError(failure);
               return;
            }
         case 19:
            {
               androidx.recyclerview.widget.c_2 holder = (androidx.recyclerview.widget.c_2) this.first;
               ExportFailure failure = (ExportFailure) this.second;
               ((FallbackStage) holder.d).listener.onError(failure);
               return;
            }
         case 20:
            {
               SafeRunner runner = (SafeRunner) this.first;
               ThrowingTask task = (ThrowingTask) this.second;
               try {
                  // Exceptions from the task go to the runner's handleError instead of
                  // propagating. Errors are not caught.
                  task.run();
               } catch (Exception e) {
                  runner.handleError(e);
               }
               return;
            }
         case 21:
            {
               PlayerCore player = (PlayerCore) this.first;
               androidx.recyclerview.widget.v_2 update = (androidx.recyclerview.widget.v_2) this.second;
               // Subtracts this update's acknowledged count from the player's pending total and
               // keeps the remainder. For example, 3 pending minus 2 acknowledged leaves 1, so
               // nothing below is applied yet.
               int pending = player.pendingAcks -= update.b;
               boolean hasReason = update.d;
               boolean changed = true;
               // A reason carried by any update is stored on the player. It survives until the
               // batch completes, even if the final update carries no reason.
               if (hasReason) {
                  player.pendingReason = update.e;
                  player.hasPendingReason = true;
               }
               // Only apply the new state once every pending operation has been acknowledged.
               if (pending == 0) {
                  MediaTimeline timeline = ((PickerFactoryLambda) update.f).timeline;
                  // When the player goes from a non-empty timeline to an empty one, the masked
                  // index and position are reset to -1 and 0.
                  if (!player.currentInfo.timeline.isEmpty() && timeline.isEmpty()) {
                     player.maskedIndex = -1;
                     player.maskedPosition = 0L;
                  }
                  // Each holder receives the child timeline at the same index. The check requires
                  // the playlist and the holder list to have equal length.
                  if (!timeline.isEmpty()) {
                     List list = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                     Assertions.checkState(list.size() == player.holders.size());
                     for (int i = 0; i < list.size(); i++) {
                        ((SourceHolder) player.holders.get(i)).timeline = (MediaTimeline) list.get(i);
                     }
                  }
                  boolean pendingReason = player.hasPendingReason;
                  // This is Long.MIN_VALUE + 1. It stays at that value unless a position change is
                  // computed below.
                  long position = -9223372036854775807L;
                  if (pendingReason) {
                     // A pending reason counts as a change only if the period id or the requested
                     // position differs from the current info.
                     if (((PickerFactoryLambda) update.f).periodId.equals(player.currentInfo.periodId)
                           && ((PickerFactoryLambda) update.f).requestedPositionUs == player.currentInfo.positionUs) {
                        changed = false;
                     }
                     if (changed) {
                        // For a non-nested period in a non-empty timeline, the requested position
                        // is shifted by the period's offset: requested 1000 plus offset 500 gives
                        // 1500. Otherwise the requested position is used unchanged.
                        if (!timeline.isEmpty() && !((PickerFactoryLambda) update.f).periodId.isNested()) {
                           PickerFactoryLambda info = (PickerFactoryLambda) update.f;
                           IdProvider periodId = info.periodId;
                           long requested = info.requestedPositionUs;
                           Object uid = periodId.uid;
                           PeriodInfo period = player.scratchPeriod;
                           // Fills the player's reusable scratch period instead of allocating a
                           // new one.
                           timeline.getPeriod(uid, period);
                           position = requested + period.offsetUs;
                        } else {
                           position = ((PickerFactoryLambda) update.f).requestedPositionUs;
                        }
                     }
                  } else {
                     changed = false;
                  }
                  // Clears the flag before applying, so the next batch starts without a reason.
                  // The stored reason value itself is still passed on.
                  player.hasPendingReason = false;
                  player.applyInfo((PickerFactoryLambda) update.f, 1, changed, player.pendingReason, position, -1);
               }
               return;
            }
         case 22:
            JSCBridge.d((androidx.emoji2.text.k_2) this.first, (CountDownLatch) this.second);
            return;
         case 23:
            JSCBridge.e((io.dcloud.uniappxv.bridge.j_2) this.first, (CountDownLatch) this.second);
            return;
         case 24:
            JSCBridge.a((BridgeCall) this.first, (CountDownLatch) this.second);
            return;
         case 25:
            JSCBridge.f((io.dcloud.uniappxv.bridge.j_2) this.first, (CountDownLatch) this.second);
            return;
         case 26:
            JSCBridge.c((io.dcloud.uniappxv.bridge.j_2) this.first, (CountDownLatch) this.second);
            return;
         case 27:
            JSCBridge.b((androidx.emoji2.text.k_2) this.first, (CountDownLatch) this.second);
            return;
         case 28:
            UniNativeViewElementImpl.a((UniNativeViewElementImpl) this.first, (Function1) this.second);
            return;
         default:
            UniSharedDataPage.i((UniSharedDataPage) this.first, (io.dcloud.uniappxv.shareddata.d_2) this.second);
            return;
      }
   }
}
