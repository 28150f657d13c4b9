// Stand-in for Fresco BaseProducerContextCallbacks: told when the request is cancelled or changes.
package com.facebook.imagepipeline.producers;

public class BaseProducerContextCallbacks {
    public void onCancellationRequested() {}

    public void onIsPrefetchChanged() {}

    public void onIsIntermediateResultExpectedChanged() {}

    public void onPriorityChanged() {}
}
