/*
 * Coroutine body that writes a bitmap to a file path and then reports that path to the success and
 * complete callbacks of the options. It never suspends, so one invokeSuspend call finishes the
 * work.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;

import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class ViewToTempFilePathCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Bitmap bitmap;
	public final String filePath;
	public final ViewToTempFilePathOptions options;

	public ViewToTempFilePathCoroutine(Bitmap bitmap, String filePath, ViewToTempFilePathOptions viewToTempFilePathOptions, Continuation continuation) {
		super(2, continuation);
		this.bitmap = bitmap;
		this.filePath = filePath;
		this.options = viewToTempFilePathOptions;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		// Each start gets a new instance bound to the new continuation, with the same bitmap, path
		// and options.
		return new ViewToTempFilePathCoroutine(this.bitmap, this.filePath, this.options, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// The coroutine is created and run at once, so invoke returns Unit after the save and the
		// callbacks.
		return ((ViewToTempFilePathCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		// Rethrows if the coroutine was resumed with a failure.
		ResultKt.throwOnFailure(obj);
		Map map = ColorParser2.INSTANCE.getColorNames();
		// If saving throws, the exception leaves invokeSuspend and neither callback runs.
		ColorParser2.INSTANCE.saveBitmap(this.bitmap, this.filePath);
		ViewToTempFilePathSuccess viewToTempFilePathSuccess = new ViewToTempFilePathSuccess(this.filePath);
		Function1 success = this.options.getSuccess();
		if (success != null) {
			success.invoke(viewToTempFilePathSuccess);
		}
		// complete runs after success and receives the same success object.
		Function1 complete = this.options.getComplete();
		if (complete != null) {
			complete.invoke(viewToTempFilePathSuccess);
		}
		return Unit.INSTANCE;
	}
}
