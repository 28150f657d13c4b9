/*
 * Coroutine body that saves a bitmap to a file URI and then reports success. invoke makes a fresh
 * instance bound to the given continuation and runs invokeSuspend once with Unit. The body
 * rethrows a failed incoming result, saves the bitmap through ColorParser2.saveBitmap, then calls
 * the options' success and complete callbacks in that order. Both receive the same result object
 * holding the file URI. It has no suspension point, so it finishes within that first call.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;

import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class ViewToTempFilePathCoroutine2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Bitmap $bitmap;
    public final String $fileUri;
    public final ViewToTempFilePathOptions $options;

    public ViewToTempFilePathCoroutine2(Bitmap bitmap, String fileUri, ViewToTempFilePathOptions viewToTempFilePathOptions, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke takes.
        super(2, continuation);
        this.$bitmap = bitmap;
        this.$fileUri = fileUri;
        this.$options = viewToTempFilePathOptions;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ViewToTempFilePathCoroutine2(this.$bitmap, this.$fileUri, this.$options, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ViewToTempFilePathCoroutine2) create((CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Map map = ColorParser2.INSTANCE.getColorNames();
        // If saving throws, neither callback runs.
        ColorParser2.INSTANCE.saveBitmap(this.$bitmap, this.$fileUri);
        ViewToTempFilePathSuccess viewToTempFilePathSuccess = new ViewToTempFilePathSuccess(this.$fileUri);
        kotlin.jvm.functions.Function1 success = this.$options.getSuccess();
        // Either callback may be absent, and complete still runs when success is missing.
        if (success != null) {
            success.invoke(viewToTempFilePathSuccess);
        }
        kotlin.jvm.functions.Function1 complete = this.$options.getComplete();
        if (complete != null) {
            complete.invoke(viewToTempFilePathSuccess);
        }
        return Unit.INSTANCE;
    }
}
