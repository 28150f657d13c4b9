// Stand-in for media3 Transformer: no video encoder or frame renderer is in this build, so an export reports ENCODING_FORMAT_UNSUPPORTED to its listeners on the calling looper and writes nothing.
package androidx.media3.transformer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class Transformer {
    public interface Listener {
        default void onCompleted(Composition composition, ExportResult exportResult) {}

        default void onFallbackApplied(Composition composition, TransformationRequest originalTransformationRequest,
                TransformationRequest fallbackTransformationRequest) {}

        default void onError(Composition composition, ExportResult exportResult, ExportException exportException) {}
    }

    private final List<Listener> listeners;

    private Transformer(List<Listener> listeners) {
        this.listeners = listeners;
    }

    public void start(EditedMediaItem item, String path) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Composition composition = new Composition(item);
        ExportException error = new ExportException("Video export is not available in this build",
                ExportException.ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED);
        ExportResult result = new ExportResult(error);
        new Handler(looper).post(() -> {
            for (Listener listener : listeners) listener.onError(composition, result, error);
        });
    }

    public static final class Builder {
        private final List<Listener> listeners = new ArrayList<>();

        /**
         * This stub ignores the context, which media3 keeps for the export.
         */
        public Builder(Context context) {
        }

        public Builder addListener(Listener listener) {
            listeners.add(listener);
            return this;
        }

        public Transformer build() {
            return new Transformer(new ArrayList<>(listeners));
        }
    }
}
