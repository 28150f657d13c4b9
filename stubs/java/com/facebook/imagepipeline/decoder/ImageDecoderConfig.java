// Stand-in for Fresco ImageDecoderConfig: extra image formats, each with its format checker and decoder.
package com.facebook.imagepipeline.decoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageDecoderConfig {
    public static final class Capability {
        public final r6.d_2 format;
        public final r6.c_2 checker;
        /** The decoder: a c7.d_2, or another decoder type this pipeline does not call. */
        public final Object decoder;

        Capability(r6.d_2 format, r6.c_2 checker, Object decoder) {
            this.format = format;
            this.checker = checker;
            this.decoder = decoder;
        }
    }

    public final List<Capability> capabilities;

    private ImageDecoderConfig(List<Capability> capabilities) {
        this.capabilities = Collections.unmodifiableList(capabilities);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Capability> capabilities = new ArrayList<>();

        public Builder addDecodingCapability(r6.d_2 format, r6.c_2 checker, Object decoder) {
            capabilities.add(new Capability(format, checker, decoder));
            return this;
        }

        public ImageDecoderConfig build() {
            return new ImageDecoderConfig(new ArrayList<>(capabilities));
        }
    }
}
