/*
 * Declares callbacks that each take a u0_2 for a new result, a failure with its throwable, or
 * cancellation, plus a notice when a y0_2 finishes.
 */
package pipeline;

import com.facebook.imagepipeline.producers.u0_2;
import com.facebook.imagepipeline.producers.v0_2;
import com.facebook.imagepipeline.producers.y0_2;

public interface ResultListener extends v0_2 {
    void onNewResult(u0_2 consumer);

    void onFailure(u0_2 consumer, Throwable throwable);

    void onCancellation(u0_2 consumer);

    void onProducerFinished(y0_2 producer);
}
