package io.dcloud.uts.baselib;

/** Receives the errors a module throws, to report them. */
public interface IErrorAdapter {
    void onUTSError(Throwable error);
}
