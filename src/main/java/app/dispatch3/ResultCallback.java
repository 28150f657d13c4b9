package app.dispatch3;

import kotlin.jvm.functions.Function1;

import io.dcloud.uniappxv.ca_2;
import io.dcloud.uniappxv.runtime.TakeSnapshotOptions;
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
    // Kind 0 needs p1 to be a ViewToTempFilePathSuccess, and any other kind a
    // ViewToTempFilePathFail. Passing the other type throws ClassCastException.
    switch (kind) {
      case 0: {
        TakeSnapshotOptions opts = options;
        ViewToTempFilePathSuccess success = (ViewToTempFilePathSuccess) p1;
        return ca_2.a(opts, success);
      }
      default: {
        // kind 1
        TakeSnapshotOptions opts = options;
        ViewToTempFilePathFail fail = (ViewToTempFilePathFail) p1;
        return ca_2.a(opts, fail);
      }
    }
  }
}
