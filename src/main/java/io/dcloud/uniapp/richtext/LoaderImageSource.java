/*
 * A deferred local image source that stores a loader, uri, path and mode and opens nothing until
 * openStream is called. At that point it hands them to one of two static loader helpers.
 */
package io.dcloud.uniapp.richtext;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class LoaderImageSource implements RichTextImageSource.Local {
    public final int mode;
    public final DefaultRichTextImageLoader loader;
    public final String path;
    public final Uri uri;

    /**
     * The argument order is loader, uri, path, then mode, which differs from the field order;
     * nothing is checked or opened here.
     */
    public LoaderImageSource(DefaultRichTextImageLoader loader, Uri uri, String path, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Mode 0 opens through the content stream, every other mode through the image uri stream
        switch (this.mode) {
            case 0:
                return DefaultRichTextImageLoader.openContentStream(this.loader, this.uri, this.path);
            default:
                return DefaultRichTextImageLoader.openImageUriStream(this.loader, this.uri, this.path);
        }
    }
}
