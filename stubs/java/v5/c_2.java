// Stand-in for Fresco PipelineDraweeController (obfuscated name): fetches its request through the pipeline and shows the result in its view.
package v5;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches its request once on attach, delivers results on the main thread and closes the data
 * source on detach; unlike Fresco, it reports no intermediate images, and an animated image with
 * no matching factory shows its first frame.
 */
public class c_2 extends y5.c_2 {
    private static int nextId;
    private final String id = "controller-" + (++nextId);
    private final j.f3_2 pipeline;
    private final z6.f_2 settings;
    private final i7.c_2 request;
    private final Handler main = new Handler(Looper.getMainLooper());
    private s5.d_2 dataSource;
    private m5.b_2<?> shown;

    c_2(j.f3_2 pipeline, z6.f_2 settings, i7.c_2 request, y5.f_2 listener) {
        this.pipeline = pipeline;
        this.settings = settings;
        this.request = request;
        addControllerListener(listener);
    }

    private Drawable drawableFor(e7.c_2 image, e6.c_2 view) {
        for (d7.a_2 factory : settings.a) {
            if (factory.supportsImageType(image)) return factory.createDrawable(image);
        }
        if (image instanceof e7.d_2) return new BitmapDrawable(view.getResources(), ((e7.d_2) image).e);
        if (image instanceof e7.b_2 && ((e7.b_2) image).c() != null) {
            // A drawee view shows an animated image's first frame.
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(image.getWidth(), image.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            ((e7.b_2) image).c().renderFrame(0, frame);
            return new BitmapDrawable(view.getResources(), frame);
        }
        return null;
    }

    @Override
    public void onAttach(e6.c_2 view) {
        if (request == null || dataSource != null) return;
        s5.d_2 source = pipeline.a(request, view.getContext(), null, null, null);
        dataSource = source;
        source.j(new s5.e_2() {
            @Override
            public void onNewResult(s5.d_2 ds) {
                m5.b_2<?> ref = (m5.b_2<?>) ds.a();
                if (ref == null) return;
                e7.c_2 image = (e7.c_2) ref.i();
                Drawable drawable = drawableFor(image, view);
                if (drawable == null) {
                    ref.close();
                    onFailure(ds);
                    return;
                }
                m5.b_2.h(shown);
                shown = ref;
                view.setImageDrawable(drawable);
                // Fresco passes the drawable's Animatable here when there is one; this stub always
                // passes null.
                for (y5.f_2 listener : listeners) listener.onFinalImageSet(id, image, null);
            }

            @Override
            public void onFailure(s5.d_2 ds) {
                Throwable cause = ((s5.b_2) ds).d();
                if (cause == null) cause = new IllegalStateException("image could not be shown: " + request.uri);
                for (y5.f_2 listener : listeners) listener.onFailure(id, cause);
            }
        }, main::post);
    }

    @Override
    public void onDetach() {
        if (dataSource != null) dataSource.close();
        dataSource = null;
    }
}
