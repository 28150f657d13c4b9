// Stand-in for Fresco DiskCacheConfig: where the main disk cache lives.
package com.facebook.cache.disk;

import android.content.Context;
import java.io.File;

/**
 * Keeps only the cache directory, unlike Fresco's config, which also holds cache size limits.
 */
public final class DiskCacheConfig {
    public final File directory;

    private DiskCacheConfig(File directory) {
        this.directory = directory;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private String baseDirectoryName = "image_cache";

        Builder(Context context) {
            this.context = context;
        }

        public Builder setBaseDirectoryName(String name) {
            baseDirectoryName = name;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(new File(context.getApplicationContext().getCacheDir(), baseDirectoryName));
        }
    }
}
