// Stand-in for Fresco Consumer: receives a producer's results.
package com.facebook.imagepipeline.producers;

public interface Consumer<T> {
    void onNewResult(T result, int status);

    void onFailure(Throwable t);

    void onCancellation();

    void onProgressUpdate(float progress);
}
