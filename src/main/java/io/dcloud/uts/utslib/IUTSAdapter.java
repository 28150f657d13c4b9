package io.dcloud.uts.utslib;

/** What the base library asks of the app host: theme, debug mode, temp path, the DOM thread. */
public interface IUTSAdapter {
    boolean appDarkMode();

    boolean appDebugMode();

    String appTempPath();

    void doSthOnDomThread(Runnable r);
}
