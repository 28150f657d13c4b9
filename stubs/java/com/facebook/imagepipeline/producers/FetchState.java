// Stand-in for Fresco FetchState: one network fetch's consumer and context.
package com.facebook.imagepipeline.producers;

public class FetchState {
    private final Consumer consumer;
    private final ProducerContext context;

    public FetchState(Consumer consumer, ProducerContext context) {
        this.consumer = consumer;
        this.context = context;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public ProducerContext getContext() {
        return context;
    }
}
