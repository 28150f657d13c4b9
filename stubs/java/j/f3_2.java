// Stand-in for Fresco ImagePipeline (obfuscated name): loads an image uri (file, asset:///, content, res, http(s) through the disk cache), decodes it (registered formats through their decoders, the rest through BitmapFactory) and answers from a memory cache.
package j;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bitmap cache d is fixed at 32 MiB; Fresco sizes its bitmap cache from the config's memory
 * cache params.
 */
public class f3_2 {
    private final ImagePipelineConfig config;
    private final e5.f_2 diskCache;
    /** The bitmap memory cache. */
    public final z6.MemoryCache d = new z6.MemoryCache(32 * 1024 * 1024);
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "image-pipeline");
        t.setDaemon(true);
        return t;
    });

    public f3_2(ImagePipelineConfig config, e5.f_2 diskCache) {
        this.config = config;
        this.diskCache = diskCache;
    }

    /** fetchDecodedImage: a data source whose result is an m5.b_2 of an e7.c_2 (null when the lowest level holds nothing). */
    public s5.d_2 a(i7.c_2 request, Object callerContext, i7.b_2 lowestLevel, Object requestListener, String uiComponentId) {
        // requestListener and uiComponentId are ignored here; Fresco reports request events to its
        // listeners.
        s5.b_2 source = new s5.b_2();
        d5.d_2 key = x6.f_2.c(request, callerContext);
        m5.b_2<e7.c_2> cached = d.get(key);
        if (cached != null) {
            source.setResult(cached);
            return source;
        }
        i7.b_2 level = lowestLevel != null ? lowestLevel : request.lowestLevel;
        // There is no encoded memory cache here, so after a bitmap-cache miss ENCODED_MEMORY_CACHE
        // answers null just like BITMAP_MEMORY_CACHE; Fresco would still look in its encoded cache
        // first.
        if (level == i7.b_2.BITMAP_MEMORY_CACHE || level == i7.b_2.ENCODED_MEMORY_CACHE) {
            source.setResult(null);
            return source;
        }
        executor.execute(() -> {
            try {
                e7.c_2 image = decode(request, load(request.uri, level == i7.b_2.DISK_CACHE));
                m5.b_2<e7.c_2> ref = m5.b_2.of(image);
                d.put(key, ref);
                source.setResult(ref);
            } catch (Throwable t) {
                source.setFailure(t);
            }
        });
        return source;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private byte[] load(Uri uri, boolean diskOnly) throws IOException {
        Context context = config.context;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return readAll(new FileInputStream(uri.getPath()));
        }
        if ("asset".equals(scheme)) {
            return readAll(context.getAssets().open(uri.getPath().substring(1)));
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("cannot open " + uri);
            return readAll(in);
        }
        if ("res".equals(scheme)) {
            return readAll(context.getResources().openRawResource(Integer.parseInt(uri.getPath().substring(1))));
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            d5.d_2 key = new d5.d_2(uri.toString());
            c5.a_2 resource = diskCache.b(key);
            if (resource != null) return readAll(resource.openStream());
            // A miss when only the disk cache is allowed fails the source here; Fresco answers
            // with a null result instead.
            if (diskOnly) throw new IOException("not in the disk cache: " + uri);
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(30_000);
            connection.setReadTimeout(30_000);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + uri);
                byte[] bytes = readAll(connection.getInputStream());
                diskCache.insert(key, bytes);
                return bytes;
            } finally {
                connection.disconnect();
            }
        }
        throw new IOException("unsupported uri: " + uri);
    }

    /** The registered format of the bytes, or r6.d_2.c. */
    public r6.d_2 formatOf(byte[] bytes) {
        for (ImageDecoderConfig.Capability capability : config.imageDecoderConfig.capabilities) {
            int size = capability.checker.getHeaderSize();
            byte[] header = java.util.Arrays.copyOf(bytes, Math.min(size, bytes.length));
            r6.d_2 format = capability.checker.determineFormat(header, header.length);
            if (format != null && format != r6.d_2.c) return format;
        }
        return r6.d_2.c;
    }

    private e7.c_2 decode(i7.c_2 request, byte[] bytes) throws IOException {
        r6.d_2 format = formatOf(bytes);
        for (ImageDecoderConfig.Capability capability : config.imageDecoderConfig.capabilities) {
            if (capability.format != format) continue;
            image.EncodedImage encoded = new image.EncodedImage(bytes, format);
            y6.c_2 options = request.decodeOptions != null ? request.decodeOptions : new y6.c_2(y6.c_2.a());
            Object decoded = null;
            if (capability.decoder instanceof c7.d_2) {
                decoded = ((c7.d_2) capability.decoder).decode(encoded, bytes.length, e7.i_2.FULL_QUALITY, options);
            } else if (capability.decoder instanceof decoder.ImageDecoder2) {
                decoded = ((decoder.ImageDecoder2) capability.decoder).decode(encoded, bytes.length, e7.i_2.FULL_QUALITY, options);
            }
            if (!(decoded instanceof e7.c_2)) throw new IOException("could not decode " + format + " image " + request.uri);
            return (e7.c_2) decoded;
        }
        boolean still = request.decodeOptions != null && request.decodeOptions.forceStaticImage;
        if (!still) {
            s6.AnimatedImage animated = s6.AnimatedImage.parseGif(bytes);
            if (animated != null && animated.a() > 1) return new e7.b_2(animated);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        y6.e_2 resize = request.resizeOptions;
        if (resize != null && bounds.outWidth > 0 && bounds.outHeight > 0) {
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= resize.width && bounds.outHeight / (sample * 2) >= resize.height) sample *= 2;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > resize.maxBitmapSize) sample *= 2;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) throw new IOException("unknown image format: " + request.uri);
        e7.d_2 image = new e7.d_2(bitmap);
        image.getExtras().put("encoded_width", bounds.outWidth);
        image.getExtras().put("encoded_height", bounds.outHeight);
        return image;
    }
}
