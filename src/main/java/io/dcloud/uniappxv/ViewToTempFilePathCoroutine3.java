/*
 * Acts as a coroutine body that writes the captured bitmap to filePath and then reports success.
 * create copies the three captured values into a fresh instance bound to the given continuation.
 * invoke builds that instance and runs invokeSuspend with Unit. invokeSuspend finishes in a single
 * step because it never suspends.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;

import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ViewToTempFilePathCoroutine3 extends SuspendLambda implements Function2<Object, Object, Object> {

	public final Bitmap bitmap;
	public final String filePath;
	public final ViewToTempFilePathOptions options;

	public ViewToTempFilePathCoroutine3(Bitmap bitmap, String filePath, ViewToTempFilePathOptions options, Continuation continuation) {

		super(2, continuation);
		this.bitmap = bitmap;
		this.filePath = filePath;
		this.options = options;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {

		return new ViewToTempFilePathCoroutine3(bitmap, filePath, options, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {

		ViewToTempFilePathCoroutine3 viewToTempFilePathCoroutine3 = (ViewToTempFilePathCoroutine3) create((CoroutineScope) scope, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		return viewToTempFilePathCoroutine3.invokeSuspend(unit);
	}

	@Override
	public final Object invokeSuspend(Object result) {

		// Rethrows a failure delivered as the resume value before any work starts.
		ResultKt.throwOnFailure(result);
		ColorParser2.INSTANCE.saveBitmap(bitmap, filePath);
		ViewToTempFilePathSuccess res = new ViewToTempFilePathSuccess(filePath);
		// If saveBitmap throws, neither callback runs; on success, success and then complete both
		// receive the same result object.
		Function1 success = options.getSuccess();
		if (success != null) {
			success.invoke(res);
		}
		Function1 complete = options.getComplete();
		if (complete != null) {
			complete.invoke(res);
		}
		return Unit.INSTANCE;
	}
}
