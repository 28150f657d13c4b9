/*
 * Carries a numeric selector and two untyped operands, and run performs whichever of many small
 * jobs the selector names. The constructors only store kind, first and second. run switches on
 * kind, casts the operands to the types that branch expects, and does that branch's work. The jobs
 * range from delivering billing results and completing futures to querying content providers and
 * building a chain of message-handling nodes. Any kind outside 0 to 28 falls to the default
 * branch. Branches share no state beyond the two operands, so a non-null operand of the wrong type
 * for a kind fails at its cast.
 */
package app.tasks2;

import app.tasks.c0_2;
import app.tasks.l0_2;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import app.util.reflect.b0_2;

import j.f3_2;

import j4.z_2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import l3.g1_2;
import l3.o0_2;
import l3.u0_2;
import l3.v0_2;

import uts.sdk.modules.mindwayIap.PlayBillingNative;
import uts.sdk.modules.mindwayIap.PlayBillingResultHandler;

import z0.i0_2;

import app.tasks2.b_2;
import app.tasks2.f_2;
import app.tasks2.n_2;

/**
 * Runnable that performs one of several small tasks, selected by {@code kind},
 * on the two objects it was created with.
 */
public final class DispatchTask implements Runnable {
    /**
     * Branch selector read by run and toString; the last two constructors fix it, while the first
     * two take it from the caller.
     */
    public final int kind;
    /**
     * Its type depends on kind: for example, the Future in kinds 0 and 3, a Context in 16 and 20,
     * or the View in 28.
     */
    public final Object first;
    /**
     * Usually the receiver of the work, such as the callback in kind 0, the command task in kinds
     * 13 to 19 except 16, or the behavior in 28.
     */
    public final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Same as the three-argument constructor but with the operands in reverse order; the boolean
     * is not stored.
     */
    public DispatchTask(Object second, Object first, int kind, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Builds the kind 28 task, which keeps a swipe-dismiss settle going on the view; the boolean
     * is not stored.
     */
    public DispatchTask(SwipeDismissBehavior swipeDismissBehavior, View view, boolean flag) {
        this.kind = 28;
        this.second = swipeDismissBehavior;
        this.first = view;
    }

    /**
     * Builds the kind 16 task, which opens this app's launch activity with the given attribute
     * map; the la.b_2 argument is not kept.
     */
    public DispatchTask(la.b_2 task, Context context, Map attributes) {
        this.kind = 16;
        this.first = context;
        this.second = attributes;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                kd.o_2 callback = (kd.o_2) this.second;
                Future future = (Future) this.first;
                // Fast path: take the failure straight from a completed internal future.
                if (future instanceof n_2) {
                    n_2 internalFuture = (n_2) future;
                    Throwable failure = null;
                    // Only an f_2 whose stored value b is a b_2 yields a failure here; any other
                    // n_2 falls through to the blocking fetch below.
                    if (internalFuture instanceof f_2) {
                        Object value = internalFuture.b;
                        if (value instanceof b_2) {
                            failure = ((b_2) value).a;
                        }
                    }
                    if (failure != null) {
                        callback.O(failure);
                        return;
                    }
                }
                Object result;
                // b0_2.n produces the value. An ExecutionException is unwrapped so the callback
                // sees its cause, and any other throwable is passed on as it is.
                try {
                    result = b0_2.n(future);
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    callback.O(cause);
                    return;
                } catch (Throwable th) {
                    callback.O(th);
                    return;
                }
                // A successful result must be a Bitmap, and its height and width size the
                // raw-image request.
                Bitmap bitmap = (Bitmap) result;
                v0_2 encoderState = (v0_2) callback.c;
                encoderState.j = 50;
                z0.p_2 encodeRequest = new z0.p_2();
                encodeRequest.u = bitmap.getHeight();
                encodeRequest.t = bitmap.getWidth();
                encodeRequest.m = i0_2.m("image/raw");
                encodeRequest.C = z0.g.i;
                z0.q_2 encodeOptions = new z0.q_2(encodeRequest);
                z0.q_2 options2 = encodeOptions;
                // With flag f set, SDK 34 or newer, and a bitmap carrying a gainmap, the submitted
                // work gets a copy of the request from a() with a different MIME type;
                // encodeOptions itself is unchanged.
                if (((v0_2) callback.c).f && Build.VERSION.SDK_INT >= 34 && bitmap.hasGainmap()) {
                    encodeRequest = encodeOptions.a();
                    encodeRequest.m = i0_2.m("image/jpeg_r");
                    options2 = new z0.q_2(encodeRequest);
                }
                // A RuntimeException from either call is wrapped by o0_2.a and reported through
                // e.c rather than thrown out of run.
                try {
                    ((v0_2) callback.c).e.a(2, encodeOptions);
                    ((v0_2) callback.c).g.submit(new androidx.emoji2.text.k_2(7, callback, bitmap, options2));
                } catch (RuntimeException e3) {
                    ((v0_2) callback.c).e.c(o0_2.a(e3, 1000));
                }
                return;
            }
            case 1: {
                a4.e_2 client = (a4.e_2) this.first;
                PlayBillingResultHandler playBillingResultHandler = (PlayBillingResultHandler) this.second;
                // Kinds 1, 4 and 5 follow one pattern: record l0_2.k through client.A with a
                // per-kind second argument, then hand that same result to the listener in second.
                a4.i_2 result = l0_2.k;
                client.A(24, 3, result);
                playBillingResultHandler.a(result);
                return;
            }
            case 2: {
                a4.e_2 client = (a4.e_2) this.first;
                a4.i_2 result = (a4.i_2) this.second;
                // The result is delivered, with null purchases, only while the client's f.d
                // listener is set; otherwise it is dropped and a warning is logged.
                a4.q_2 listener = (a4.q_2) client.f.d;
                if (listener != null) {
                    PlayBillingNative.onPurchasesUpdated(result, null);
                    return;
                } else {
                    com.google.android.gms.internal.play_billing.w_2.h("BillingClient", "No valid listener is set in BroadcastManager");
                    return;
                }
            }
            case 3: {
                Future future = (Future) this.first;
                // A future that has already completed or was cancelled is left alone, and the
                // fallback is not run.
                if (future.isDone()) {
                    return;
                }
                if (future.isCancelled()) {
                    return;
                }
                Runnable runnable = (Runnable) this.second;
                // cancel(true) may interrupt the running work; the optional Runnable in second
                // then runs as the fallback.
                future.cancel(true);
                com.google.android.gms.internal.play_billing.w_2.h("BillingClient", "Async task is taking too long, cancel it!");
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            }
            case 4: {
                a4.e_2 client = (a4.e_2) this.first;
                a4.o_2 listener = (a4.o_2) this.second;
                a4.i_2 result = l0_2.k;
                client.A(24, 7, result);
                // This listener also receives an a4.t_2 wrapping x_2.f together with the result.
                listener.c(result, new a4.t_2(com.google.android.gms.internal.play_billing.x_2.f));
                return;
            }
            case 5: {
                a4.e_2 client = (a4.e_2) this.first;
                a4.p_2 listener = (a4.p_2) this.second;
                a4.i_2 result = l0_2.k;
                client.A(24, 9, result);
                listener.b(result, com.google.android.gms.internal.play_billing.x_2.f);
                return;
            }
            case 6: {
                m4.v_2 monitor = m4.v_2.a();
                y4.l_2.a();
                // Sets the shared monitor's flag and marks the listener's state c.c. It then
                // detaches first from the view's draw observer and clears c.b.
                monitor.d.set(true);
                com.bumptech.glide.manager.d_2 drawListener = (com.bumptech.glide.manager.d_2) this.second;
                drawListener.c.c = true;
                View view = drawListener.b;
                view.getViewTreeObserver().removeOnDrawListener((com.bumptech.glide.manager.d_2) this.first);
                drawListener.c.b.clear();
                return;
            }
            case 7: {
                ka.a_2 multiTypeHolder = (ka.a_2) this.first;
                Typeface typeface = (Typeface) this.second;
                // The font callback on the holder is optional; when it is null, the Typeface is
                // dropped.
                z.b_2 fontCallback = (z.b_2) multiTypeHolder.c;
                if (fontCallback != null) {
                    fontCallback.h(typeface);
                }
                return;
            }
            // Hands second to the c0_2 consumer held in first.
            case 8:
                ((c0_2) this.first).accept(this.second);
                return;
            case 9: {
                f3_2 pushServiceProxy = oa.a_2.a;
                Context context2 = pushServiceProxy.b();
                // Nothing happens when the proxy has no Context or the string in first is empty.
                if (context2 != null) {
                    long currentTime;
                    // The value bound to sdkVersion in the query depends on the j flag of fa.k_2.
                    if (fa.k_2.b().j) {
                        currentTime = 517;
                    } else {
                        currentTime = 367;
                    }
                    String packageName = (String) this.first;
                    if (!TextUtils.isEmpty(packageName)) {
                        String packageName2 = context2.getPackageName();
                        boolean isApp2Bg = false;
                        Cursor cursor = null;
                        ContentProviderClient provider = null;
                        try {
                            // An unstable provider client is tried first. If it is unavailable or
                            // yields no cursor, the same query is repeated through the
                            // ContentResolver.
                            provider = context2.getContentResolver().acquireUnstableContentProviderClient(fa.p_2.c);
                            if (provider != null) {
                                ya.q_2.c("Utility", "client is null");
                                cursor = provider.query(fa.p_2.c, null, "appPkgName = ? and regId = ? sdkVersion = ? ", new String[]{packageName2, packageName, String.valueOf(currentTime)}, null);
                            }
                            if (cursor == null) {
                                cursor = context2.getContentResolver().query(fa.p_2.c, null, "appPkgName = ? and regId = ? sdkVersion = ? ", new String[]{packageName2, packageName, String.valueOf(currentTime)}, null);
                            }
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    // Only the first row counts. Boolean.parseBoolean turns
                                    // anything but a case-insensitive "true", including null, into
                                    // false.
                                    isApp2Bg = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("clientState")));
                                }
                            } else {
                                ya.q_2.c("Utility", "cursor is null");
                            }
                        } catch (Exception e) {
                            // Any failure during the lookup is logged, and the flag stays false.
                            ya.q_2.d("Utility", "isOverdue", e);
                        } finally {
                            // The cursor, then the provider, are closed whether or not the query
                            // succeeded; a failure while closing is only logged.
                            try {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                if (provider != null) {
                                    provider.close();
                                }
                            } catch (Exception e) {
                                ya.q_2.d("Utility", "close", e);
                            }
                        }
                        // A true clientState wipes the cached state: four collections in the
                        // cache, whatever l() resets, its SharedPreferences if present, ra.b_2.e,
                        // and the push manager's c string.
                        if (isApp2Bg) {
                            ya.e_2 cache = pushServiceProxy.f().c;
                            cache.e.clear();
                            cache.f.clear();
                            cache.g_2.clear();
                            cache.d.clear();
                            cache.l();
                            if (cache.c != null) {
                                SharedPreferences.Editor editor = cache.c.edit();
                                editor.clear();
                                ya.e_2.a(editor);
                            }
                            ra.b_2.e.clear();
                            fa.d_2 pushManager = (fa.d_2) this.second;
                            pushManager.c = "";
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            case 10: {
                // Looks up the handler registered under the string in first and, if one exists,
                // passes it the value 1003.
                fa.j_2 handler = ((fa.k_2) this.second).i((String) this.first);
                if (handler != null) {
                    handler.a(1003);
                    return;
                }
                return;
            }
            case 11: {
                e8.a_2 connectionResult = (e8.a_2) this.first;
                a4.o0_2 callbacks = (a4.o0_2) this.second;
                // A connection result whose c is 0 leads to fetching the service. Any other code
                // is forwarded unchanged to the API handler. Nothing happens when no handler is
                // registered for callbacks.d.
                com.google.android.gms.common.internal.a_2 client = (com.google.android.gms.common.internal.a_2) callbacks.c;
                g8.i_2 apiHandler = (g8.i_2) ((g8.c_2) callbacks.g).k.get((g8.a_2) callbacks.d);
                if (apiHandler != null) {
                    if (connectionResult.c == 0) {
                        callbacks.b = true;
                        // When l() holds, f is called only if an account accessor exists, using
                        // the scope set in callbacks.f.
                        if (client.l()) {
                            if (callbacks.b) {
                                h8.e_2 accountAccessor = (h8.e_2) callbacks.e;
                                if (accountAccessor != null) {
                                    client.f(accountAccessor, (Set) callbacks.f);
                                }
                            }
                        } else {
                            // Otherwise f gets no accessor and a scope set taken from client.w or
                            // an empty set.
                            Set collection;
                            try {
                                if (client.l()) {
                                    collection = client.w;
                                } else {
                                    collection = Collections.EMPTY_SET;
                                }
                                client.f(null, collection);
                            } catch (SecurityException e5) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e5);
                                client.b("Failed to get service from broker.");
                                apiHandler.o(new e8.a_2(10), null);
                            }
                        }
                    } else {
                        apiHandler.o(connectionResult, null);
                    }
                }
                return;
            }
            case 12: {
                i4.c_2 threadFactory = (i4.c_2) this.second;
                boolean strictNetwork = threadFactory.d;
                // When the factory's d flag is set, this thread's policy makes any network access
                // on it end the process.
                if (strictNetwork) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                // Throwables from the wrapped Runnable never escape run. They are logged only when
                // Log.isLoggable permits it for the tag.
                try {
                    ((Runnable) this.first).run();
                } catch (Throwable th3) {
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", th3);
                    }
                }
                return;
            }
            case 13: {
                la.b_2 commandTask = (la.b_2) this.second;
                wa.a_2 callback = commandTask.e;
                // A callback that is not a wa.c_2 receives the click with the converted message, a
                // wa.c_2 callback only triggers a warning, and a missing callback is logged.
                if (callback != null && !(callback instanceof wa.c_2)) {
                    callback.onThirdNotificationMessageClicked(commandTask.b, a1.f_2.b((na.a_2) this.first));
                } else if (callback instanceof wa.c_2) {
                    ya.q_2.k("OnNotificationClickSendThirdAppReceiveTask", "OpenClientPushMessageReceiver does not support third notification click callback");
                } else {
                    ya.q_2.c("OnNotificationClickSendThirdAppReceiveTask", " mPushMessageCallback is empty ");
                }
                return;
            }
            case 14: {
                la.b_2 commandTask = (la.b_2) this.second;
                ha.u_2 notifyResultCommand = (ha.t_2) this.first;
                // Kinds 14, 15, 17, 18 and 19 pass commandTask.b and fields of the command in
                // first to the matching method of commandTask.e, so e must be set.
                commandTask.e.onPublish(commandTask.b, notifyResultCommand.d, notifyResultCommand.c);
                return;
            }
            case 15: {
                la.b_2 commandTask = (la.b_2) this.second;
                ha.h_2 appSubscribeCommand = (ha.h_2) this.first;
                commandTask.e.onUnBind(commandTask.b, appSubscribeCommand.d, appSubscribeCommand.e);
                return;
            }
            case 16: {
                Context context = (Context) this.first;
                // Looks up this app's own launch Intent; when the package has none, the branch
                // only logs.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent != null) {
                    // setFlags replaces any flags already on the Intent with this single value
                    // before la.b_2.e applies the attribute map.
                    launchIntent.setFlags(268435456);
                    la.b_2.e(launchIntent, (Map) this.second);
                    context.startActivity(launchIntent);
                } else {
                    ya.q_2.c("NotifyOpenClientTask", "LaunchIntent is null");
                }
                return;
            }
            case 17: {
                la.b_2 commandTask = (la.b_2) this.second;
                na.d_2 notificationInfo = (na.d_2) this.first;
                commandTask.e.onNotificationMessageClicked(commandTask.b, notificationInfo);
                return;
            }
            case 18: {
                la.b_2 commandTask = (la.b_2) this.second;
                ha.m subscribeCommand = (ha.m) this.first;
                commandTask.e.onListTags(commandTask.b, subscribeCommand.d, subscribeCommand.e, subscribeCommand.c);
                return;
            }
            case 19: {
                la.b_2 commandTask = (la.b_2) this.second;
                ha.n_2 clientEventCommand = (ha.n_2) this.first;
                commandTask.e.onLog(commandTask.b, clientEventCommand.e, clientEventCommand.f, clientEventCommand.g);
                return;
            }
            case 20: {
                Cursor cursor;
                Context context3 = (Context) this.first;
                String packageName3 = context3.getPackageName();
                boolean booleanValue = ((fa.c_2) this.second).a;
                cursor = null;
                try {
                    // Queries through ya.g.b with the package name and "1" or "0", taken from the
                    // a flag of second.
                    cursor = ya.g.b(fa.p_2.d, new String[]{packageName3, booleanValue ? "1" : "0"}, context3);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("agreePrivacyStatement")));
                        }
                    } else {
                        ya.q_2.c("Utility", "cursor is null");
                    }
                } catch (Exception e4) {
                    ya.q_2.d("Utility", "syncAgreePrivacyStatement", e4);
                } finally {
                    // Only the cursor needs closing here, and a failure while closing it is
                    // logged.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            ya.q_2.d("Utility", "close", e);
                        }
                    }
                }
                return;
            }
            // Forwards the progress value in second to the listener in first.
            case 21:
                ((s5.e_2) this.first).onProgressUpdate((s5.b_2) this.second);
                return;
            case 22:
                // Holds lock b while removing the holder's c key from the shared map, so the
                // removal cannot interleave with other code synchronized on b.
                synchronized (((t8.c_2) this.second).b) {
                    g7.g holder = ((t8.c_2) this.second).c;
                    ((Map) ((g7.g) holder.d).d).remove((t8.a_2) holder.c);
                }
                return;
            case 23: {
                // Completes the task with the Callable's result. When g returns false, the
                // IllegalStateException thrown is caught below and passed to taskSource.n, as is
                // any exception from call().
                z_2 taskSource = (z_2) this.first;
                w3.e_2 task = (w3.e_2) taskSource.c;
                try {
                    if (task.g(((Callable) this.second).call())) {
                        return;
                    }
                    throw new IllegalStateException("Cannot set the result of a completed task.");
                } catch (CancellationException e) {
                    if (task.f()) {
                        return;
                    }
                    v2.DiagnosticLog.logError("Cannot cancel a completed task.");
                    return;
                } catch (Exception e) {
                    taskSource.n(e);
                    return;
                }
            }
            case 24: {
                // Builds a four-node chain for the message in first and starts it at the IPC node.
                f3_2 pushServiceProxy = oa.a_2.a;
                wa.d_2 worker = (wa.d_2) this.second;
                pushServiceProxy.a((Context) worker.d);
                x5.a_2 message = (x5.a_2) this.first;
                ya.q_2.k("CommandWorker", " handleMessage type: ".concat(String.valueOf(message.f())));
                fa.k_2.b().e((Context) worker.d);
                u0_2 environment = (u0_2) pushServiceProxy.e;
                g7.u_2 store = (g7.u_2) environment.c;
                fa.g config = (fa.g) environment.d;
                z_2 taskSource = (z_2) pushServiceProxy.d;
                // The chain holds store, config and taskSource for all four nodes and points to
                // its head through c.
                wa.d_2 chain = new wa.d_2(21, false);
                chain.d = store;
                chain.e = config;
                chain.f = taskSource;
                qa.d_2 ipcNode = new qa.d_2("IPCNode", message, chain);
                // g holds the IPC delay. The start time from the Intent is subtracted from now
                // only if it is positive and earlier, so start 1000 and now 1250 give 250;
                // otherwise g stays 0.
                ipcNode.g = 0L;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                long startTime = ((Intent) message.e).getLongExtra("ipc_start_time", 0L);
                if (startTime > 0L && elapsedRealtime > startTime) {
                    ipcNode.g = elapsedRealtime - startTime;
                }
                qa.a_2 checkNode = new qa.b_2("CheckNode", message, chain);
                qa.a_2 initNode = new qa.c_2("InitNode", message, chain, 1);
                qa.c_2 dispatchNode = new qa.c_2("ClientDispatchNode", message, chain, 0);
                // Node order: IPC -> check -> init -> client dispatch.
                ipcNode.f = checkNode;
                checkNode.f = initNode;
                initNode.f = dispatchNode;
                chain.c = ipcNode;
                // All links are set before the head's c() is called, so the whole chain exists
                // when processing begins.
                ipcNode.c();
                return;
            }
            // Stores second into the b field of the x.e_2 in first.
            case 25:
                ((x.e_2) this.first).b = this.second;
                return;
            // Detaches the x.e_2 callbacks in second from the Application in first.
            case 26:
                ((Application) this.first).unregisterActivityLifecycleCallbacks((x.e_2) this.second);
                return;
            case 27: {
                Object owner = this.first;
                Object activity = this.second;
                try {
                    // Prefers the three-argument method d, passing false and a reason string; when
                    // d is absent, it falls back to the two-argument method e.
                    Method method = x.f_2.d;
                    if (method != null) {
                        method.invoke(owner, new Object[]{activity, Boolean.FALSE, "AppCompat recreation"});
                    } else {
                        x.f_2.e.invoke(owner, new Object[]{activity, Boolean.FALSE});
                    }
                } catch (RuntimeException e7) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Other RuntimeExceptions are dropped silently, and other throwables
                    // are logged.
                    if (e7.getClass() == RuntimeException.class && e7.getMessage() != null && e7.getMessage().startsWith("Unable to stop")) {
                        throw e7;
                    }
                } catch (Throwable th8) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th8);
                }
                return;
            }
            case 28: {
                // While the drag helper's f() reports true, the task reposts itself for the view's
                // next animation frame; it stops once f() is false or there is no helper.
                q0.d_2 dragHelper = ((SwipeDismissBehavior) this.second).a;
                if (dragHelper != null && dragHelper.f()) {
                    ((View) this.first).postOnAnimation(this);
                    return;
                }
                return;
            }
            default: {
                ya.o_2 notifyRequest = (ya.o_2) this.second;
                // Runs only when the request has b set: c is saved under a fixed key, then the
                // list in first and the request fields go to ya.b_2.b.
                if (notifyRequest.b != null) {
                    ya.e_2.k().c("com.vivo.push.notify_key", notifyRequest.c);
                    ya.b_2.b(notifyRequest.a, (List) this.first, notifyRequest.b, notifyRequest.c, notifyRequest.e, notifyRequest.f, notifyRequest.g);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Kind 0 describes itself through a g1_2 helper named after this class with the callback
        // attached; every other kind uses Object's default.
        switch (this.kind) {
            case 0: {
                g1_2 helper = new g1_2(DispatchTask.class.getSimpleName());
                kd.o_2 callback = (kd.o_2) this.second;
                // A new entry is linked after the helper's current tail e, becomes the new tail,
                // and holds the callback.
                u0_2 entry = new u0_2(21);
                ((u0_2) helper.e).d = entry;
                helper.e = entry;
                entry.c = callback;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }
}
