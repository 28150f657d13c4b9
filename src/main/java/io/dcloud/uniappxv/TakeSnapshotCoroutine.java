/*
 * Suspend lambda run in a CoroutineScope that writes a bitmap to a path and then reports success
 * on the UI thread. create builds a fresh copy carrying the same bitmap, path and options for each
 * new continuation. invoke creates that copy and runs it, and invokeSuspend saves the bitmap
 * before posting the callbacks.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

import io.dcloud.uniappxv.runtime.TakeSnapshotOptions;
import io.dcloud.uniappxv.runtime.TakeSnapshotSuccess;
import io.dcloud.uniappxv.utils.ThreadManager;

import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class TakeSnapshotCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final String savePath;
    public final TakeSnapshotOptions options;

    public TakeSnapshotCoroutine(final Bitmap $image, final String $savePath2, final TakeSnapshotOptions $snapshotOptions, final Continuation $completion) {
        // Arity 2 matches Function2: the scope receiver plus the continuation.
        super(2, $completion);
        bitmap = $image;
        savePath = $savePath2;
        options = $snapshotOptions;
    }

    @Override
    public final Continuation create(final Object value, final Continuation completion) {
        return new TakeSnapshotCoroutine(bitmap, savePath, options, completion);
    }

    @Override
    public final Object invoke(final Object $this$launch, final Object p2) {
        return ((TakeSnapshotCoroutine) create((CoroutineScope) $this$launch, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        // Any failure carried in the resumed result is rethrown before any work starts.
        ResultKt.throwOnFailure($result);
        Map cache = ColorParser2.INSTANCE.getColorNames();
        // Success is posted only after this call returns; if it throws, neither callback fires.
        ColorParser2.INSTANCE.saveBitmap(bitmap, savePath);
        final String path = savePath;
        final TakeSnapshotOptions snapshotOptions = this.options;
        ThreadManager.INSTANCE.runOnUI(() -> notifySuccess(path, snapshotOptions));
        return Unit.INSTANCE;
    }

    public static void notifySuccess(String path, TakeSnapshotOptions options2) {
        var result = new TakeSnapshotSuccess(path);
        // success fires before complete, both receiving the same TakeSnapshotSuccess, and either
        // callback may be absent.
        var onSuccess = options2.getSuccess();
        if (onSuccess != null) {
            onSuccess.invoke(result);
        }
        var onComplete = options2.getComplete();
        if (onComplete != null) {
            onComplete.invoke(result);
        }
    }
}
