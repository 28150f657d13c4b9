// Stand-in for Fresco DraweeConfig: the custom drawable factories of drawee views.
package com.facebook.drawee.backends.pipeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only custom drawable factories; Fresco's DraweeConfig also carries other drawee options.
 */
public final class DraweeConfig {
    public final List<d7.a_2> customDrawableFactories;

    private DraweeConfig(List<d7.a_2> factories) {
        customDrawableFactories = factories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<d7.a_2> factories = new ArrayList<>();

        public Builder addCustomDrawableFactory(d7.a_2 factory) {
            factories.add(factory);
            return this;
        }

        public DraweeConfig build() {
            return new DraweeConfig(new ArrayList<>(factories));
        }
    }
}
