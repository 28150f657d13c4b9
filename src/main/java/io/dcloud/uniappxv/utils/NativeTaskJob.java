package io.dcloud.uniappxv.utils;

// Runnable shared by several call sites; kind selects which native task queue is drained.
public final class NativeTaskJob implements Runnable {
  public final int kind;
  public final long handle;

  public NativeTaskJob(long handle, int kind) {
    this.kind = kind;
    this.handle = handle;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        NativeTaskRunner.nativeDrainMainTasks(handle);
        return;
      default:
        NativeTaskRunner.nativeDrainDomTasks(handle);
    }
  }
}
