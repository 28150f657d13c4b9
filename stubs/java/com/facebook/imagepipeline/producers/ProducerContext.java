// Stand-in for Fresco ProducerContext: the request a producer works for, and its cancellation callbacks.
package com.facebook.imagepipeline.producers;

public interface ProducerContext {
    String getId();

    void addCallbacks(BaseProducerContextCallbacks callbacks);
}
