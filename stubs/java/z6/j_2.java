// Stand-in for Fresco ImagePipelineFactory (obfuscated name): the one pipeline and its caches.
package z6;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import java.util.function.Supplier;

public class j_2 {
    /** The instance Fresco.initialize made, or null. */
    public static volatile j_2 p;

    public final ImagePipelineConfig config;
    /** Supplies the disk-cache holder. */
    public final Supplier<c_2> d;
    private final j.f3_2 pipeline;

    public j_2(ImagePipelineConfig config) {
        this.config = config;
        e5.f_2 diskCache = new e5.f_2(config.mainDiskCacheConfig.directory);
        c_2 holder = new c_2(kotlin.LazyKt.lazy(() -> diskCache));
        this.d = () -> holder;
        this.pipeline = new j.f3_2(config, diskCache);
    }

    /** getImagePipeline */
    public j.f3_2 e() {
        return pipeline;
    }
}
