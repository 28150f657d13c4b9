/*
 * Runs one of several deferred tasks chosen by kind, reading up to three loosely typed operands
 * from first, second and third and casting them in run(). The tasks include billing result
 * handling, an HTTP fetch for an image pipeline, posting a call's result back through a Handler,
 * push command processing with a delayed follow-up, starting an animator, delivering push
 * registration results and completing a task continuation. Each constructor decides which slot an
 * argument lands in, so a kind must read its operands from the slots its constructor fills.
 */
package app.tasks;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.adapter.TaggedDelegate;
import command.AppSubscribeCommand;
import command.PushCommand;
import completion.TaskCompletion;
import completion.TaskContinuation;
import continuation.ContinuationRunner;
import diagnostics.DiagnosticLog;
import app.tasks2.DispatchTask;
import push.PushManager;
import push.TaskExecutor;
import app.push.task.CommandTask;
import request.RequestCall;
import sdk.PushListener;

import com.facebook.imagepipeline.producers.r0_2;

import i0.k1_2;
import i0.o1_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

public final class DispatchRunnable implements Runnable {
    public Object first;
    public Object third;
    public Object second;

    // Selects which task run() performs.
    public final int kind;

    /**
     * Arguments arrive in the order third, first, second, which differs from the other general
     * constructor; perEmit is not stored.
     */
    public DispatchRunnable(Object third, Object first, Object second, int kind, boolean perEmit) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Leaves first, second and third null, so they are assigned through the public fields before
     * run(), which for kind 5 reads all three.
     */
    public DispatchRunnable() {
        this.kind = 5;
    }

    /**
     * The billing handler goes into second and the charsets into third, matching the slots case 2
     * reads.
     */
    public DispatchRunnable(ItemGetter itemGetter, Charsets charsets, uts.sdk.modules.mindwayIap.PlayBillingResultHandler playBillingResultHandler) {
        this.kind = 2;
        this.first = itemGetter;
        this.third = charsets;
        this.second = playBillingResultHandler;
    }

    /**
     * view, callback and animator fill first, second and third for case 7; insetsAnimation is not
     * stored.
     */
    public DispatchRunnable(View view, o1_2 insetsAnimation, g7.g callback, ValueAnimator valueAnimator) {
        this.kind = 7;
        this.first = view;
        this.second = callback;
        this.third = valueAnimator;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Logs the failure with codes 24 and 4 before acknowledging with the
            // service-disconnected result and the token taken from the Charsets in third.
            case 0:
                ((LengthTrigger) this.first).logFailure(24, 4, ResultConstants.serviceDisconnected);
                ((uts.sdk.modules.mindwayIap.PlayBillingResultHandler) this.second).acknowledgePurchase(ResultConstants.serviceDisconnected, ((Charsets) this.third).token);
                break;
            case 1:
                ItemGetter.handleDelegate((ItemGetter) this.first, (TaggedDelegate) this.second, (ReactiveConditionSupplier) this.third);
                break;
            case 2:
                ItemGetter.handleCharsets((ItemGetter) this.first, (Charsets) this.third, (uts.sdk.modules.mindwayIap.PlayBillingResultHandler) this.second);
                break;
            case 3:
                ItemGetter.handleInitializer((ItemGetter) this.first, (LazyInitializer) this.second, (uts.sdk.modules.mindwayIap.PlayBillingResultHandler) this.third);
                break;
            case 4:
                // Kept outside the try so that both the normal path and the throwing path below
                // can close the stream and disconnect the connection; an IOException on close is
                // ignored so it cannot replace the fetch outcome.
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    com.facebook.imagepipeline.producers.b0_2 fetchState = (com.facebook.imagepipeline.producers.b0_2) this.first;
                    com.facebook.imagepipeline.producers.c0_2 fetcher = (com.facebook.imagepipeline.producers.c0_2) this.third;
                    r0_2 fetchCallback = (r0_2) this.second;
                    try {
                        httpURLConnection = fetcher.a(fetchState.getUri(), 5);
                        fetchState.e = fetcher.f.now();
                        if (httpURLConnection != null) {
                            inputStream = httpURLConnection.getInputStream();
                            fetchCallback.c(inputStream, -1);
                        }
                    } catch (IOException ioException) {
                        fetchCallback.b(ioException);
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        break;
                    }
                } catch (Throwable throwable) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    throw throwable;
                }
                break;
            case 5:
                // An exception from call() is swallowed and leaves the result null, so the Handler
                // still receives a kind-8 DispatchTask carrying the second operand and whatever
                // result was obtained.
                Object result = null;
                try {
                    result = ((RequestCall) this.first).call();
                } catch (Exception ignored) {
                }
                ((Handler) this.third).post(new DispatchTask(8, (RootFactory) this.second, result));
                break;
            case 6:
                ((PushManager) this.third).process((PushCommand) this.first);
                // After the command is processed, a kind-10 DispatchTask for the string in second
                // is posted to run 15000 ms later.
                DispatchTask dispatchTask = new DispatchTask(((PushManager) this.third), (String) this.second, 10, false);
                Handler handler = TaskExecutor.handler;
                handler.removeCallbacks(dispatchTask);
                handler.postDelayed(dispatchTask, 15000L);
                break;
            case 7:
                k1_2.h((View) this.first, (g7.g) this.second);
                ((ValueAnimator) this.third).start();
                break;
            case 8:
                String str = (String) this.first;
                CommandTask commandTask = (CommandTask) this.third;
                Context context = commandTask.context;
                // A registration id is delivered only for a non-empty string, but onBind runs in
                // either case with the subscribe command's result code and data.
                if (!TextUtils.isEmpty(str)) {
                    commandTask.listener.onReceiveRegId(context, str);
                }
                PushListener pushListener = commandTask.listener;
                AppSubscribeCommand appSubscribeCommand = (AppSubscribeCommand) this.second;
                pushListener.onBind(context, appSubscribeCommand.resultCode, appSubscribeCommand.resultData);
                break;
            default:
                // Applies the continuation to the task in third and then completes the runner's
                // own task with null; a cancellation marks it cancelled, and any other exception
                // goes to runner.fail.
                ContinuationRunner runner = (ContinuationRunner) this.first;
                TaskCompletion taskCompletion = (TaskCompletion) runner.completion;
                try {
                    ((TaskContinuation) this.second).apply((TaskCompletion) this.third);
                    // false means the task was already completed; the IllegalStateException thrown
                    // here is caught by the general catch below and passed to runner.fail.
                    if (!taskCompletion.trySetResult(null)) {
                        throw new IllegalStateException("Cannot set the result of a completed task.");
                    }
                    return;
                } catch (CancellationException cancellation) {
                    // An already-completed task cannot be cancelled; that case is only logged as a
                    // warning and not rethrown.
                    if (!taskCompletion.trySetCanceled()) {
                        DiagnosticLog.warn("Cannot cancel a completed task.");
                        return;
                    } else {
                        return;
                    }
                } catch (Exception exception) {
                    runner.fail(exception);
                    return;
                }
        }
    }
}
