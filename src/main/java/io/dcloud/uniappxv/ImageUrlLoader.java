/*
 * Loads an image from a url string through Fresco's image pipeline. parseUrl normalizes and
 * optionally rewrites the url. loadImage then builds a request and subscribes a BitmapLoadCallback
 * that reports the result to the given target. An invalid url is reported to the target
 * synchronously, before any request is built.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.net.Uri;

public final class ImageUrlLoader implements EmptyContract {

    public final Context appContext;

    public final kotlin.jvm.functions.Function1 urlTransform;

    public ImageUrlLoader(Context context, kotlin.jvm.functions.Function1 urlTransform) {
        this.urlTransform = urlTransform;
        // Only the application context is stored, not the context passed in, and it is reused for
        // every request.
        this.appContext = context.getApplicationContext();
    }

    public final void loadImage(String url, LoadFailureNotifier target) {
        Uri uriParseUrl = parseUrl(url);
        if (uriParseUrl == null) {
            target.notifyLoadFailed("Invalid image url: " + url);
            return;
        }
        i7.d_2 imageRequestBuilderFromUri = i7.d_2.c(uriParseUrl);
        com.bumptech.glide.manager.q_2 optionsBuilder = y6.c_2.a();
        optionsBuilder.c = true;
        imageRequestBuilderFromUri.f = new y6.c_2(optionsBuilder);
        i7.c_2 imageRequestBuild = imageRequestBuilderFromUri.a();
        z6.j_2 pipelineFactory = z6.j_2.p;
        i5.i_2.d(pipelineFactory, "ImagePipelineFactory was not initialized!");
        pipelineFactory.e().a(imageRequestBuild, this.appContext, null, null, null).j(new BitmapLoadCallback(target, url), g5.a_2.b);
    }

    /**
     * Returns null for blank input, for a parse error, or when the final uri prints as a
     * blank string. When urlTransform returns null, the parsed uri is kept.
     */
    public final Uri parseUrl(String url) {
        Uri uriInvoke;
        if (kotlin.text.StringsKt.isBlank(url)) {
            return null;
        }
        // Protocol-relative urls get an http scheme.
        if (kotlin.text.StringsKt.startsWith(url, "//", false)) {
            // Gives protocol-relative urls an http scheme, so Uri.parse sees a scheme instead of
            // leaving it empty.
            url = "http:".concat(url);
        }
        Uri uri2;
        try {
            uri2 = Uri.parse(url);
        } catch (Throwable th) {
            uri2 = null;
        }
        if (uri2 == null) {
            return null;
        }
        kotlin.jvm.functions.Function1 callback2 = this.urlTransform;
        if (callback2 != null && (uriInvoke = (Uri) callback2.invoke(uri2)) != null) {
            uri2 = uriInvoke;
        }
        // This check runs after the transform, so a transform that returns a uri printing as blank
        // also makes the result null.
        String string = uri2.toString();
        if (kotlin.text.StringsKt.isBlank(string)) {
            return null;
        }
        return uri2;
    }
}
