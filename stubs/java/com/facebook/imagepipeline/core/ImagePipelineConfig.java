// Stand-in for Fresco ImagePipelineConfig: the context, disk cache, decoders and network fetcher of the pipeline.
package com.facebook.imagepipeline.core;

import android.content.Context;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;

/**
 * Carries only four settings; Fresco's real config holds many more, such as memory cache and
 * executor settings.
 */
public final class ImagePipelineConfig {
    public final Context context;
    public final DiskCacheConfig mainDiskCacheConfig;
    public final ImageDecoderConfig imageDecoderConfig;
    /** The network fetcher handed in; this pipeline fetches http(s) itself. */
    public final Object networkFetcher;

    private ImagePipelineConfig(Builder b) {
        context = b.context;
        mainDiskCacheConfig = b.diskCacheConfig != null ? b.diskCacheConfig : DiskCacheConfig.newBuilder(b.context).build();
        imageDecoderConfig = b.imageDecoderConfig != null ? b.imageDecoderConfig : ImageDecoderConfig.newBuilder().build();
        networkFetcher = b.networkFetcher;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static final class Builder {
        private final Context context;
        private DiskCacheConfig diskCacheConfig;
        private ImageDecoderConfig imageDecoderConfig;
        private Object networkFetcher;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNetworkFetcher(Object fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            diskCacheConfig = config;
            return this;
        }

        public Builder setImageDecoderConfig(ImageDecoderConfig config) {
            imageDecoderConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
