/*
 * Fresco FetchState that also carries three mutable timestamps, queue, start and end, for whoever
 * measures a fetch.
 */
package io.dcloud.uniappxv;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

public final class ProducerTimingContext extends FetchState {
    public long endTime;

    public long queueTime;

    public long startTime;

    public ProducerTimingContext(Consumer consumer, ProducerContext producerContext) {
        super(consumer, producerContext);
    }
}
