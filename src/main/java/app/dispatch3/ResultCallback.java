/*
 * Function1 that turns a view-to-temp-file result into a TakeSnapshotOptions callback: kind 0
 * expects a ViewToTempFilePathSuccess and forwards its temp path to the success callback, and any
 * other kind expects a ViewToTempFilePathFail and forwards its error message to the fail callback.
 */
package app.dispatch3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.runtime.TakeSnapshotFail;
import io.dcloud.uniappxv.runtime.TakeSnapshotOptions;
import io.dcloud.uniappxv.runtime.TakeSnapshotSuccess;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail;
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess;

public final class ResultCallback implements Function1 {
  public final int kind;
  public final TakeSnapshotOptions options;

  public ResultCallback(TakeSnapshotOptions options, int kind) {
    this.kind = kind;
    this.options = options;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (kind) {
      case 0: {
        TakeSnapshotOptions opts = options;
        ViewToTempFilePathSuccess success = (ViewToTempFilePathSuccess) p1;
        // UniPageImpl.takeSnapshot's success: the temp file becomes the snapshot's result.
        if (opts.getSuccess() != null) opts.getSuccess().invoke(new TakeSnapshotSuccess(success.getTempFilePath()));
        // Unit.INSTANCE is the Kotlin no-value result that a Function1 must return.
        return Unit.INSTANCE;
      }
      default: {
        // kind 1
        TakeSnapshotOptions opts = options;
        ViewToTempFilePathFail fail = (ViewToTempFilePathFail) p1;
        // When no fail callback is set, the failure is dropped; a p1 of the wrong type throws
        // ClassCastException.
        if (opts.getFail() != null) opts.getFail().invoke(new TakeSnapshotFail(fail.getErrMsg()));
        return Unit.INSTANCE;
      }
    }
  }
}
