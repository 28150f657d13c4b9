/*
 * Adapts both image-request callback interfaces to one view. Each request, with or without its
 * request id, goes to the matching static RichTextView handler, and that handler's result is
 * returned as is.
 */
package io.dcloud.uniapp.richtext;

public final class ImageRequestAdapter implements RichTextImageRequestCallback, RichTextImageRequestV2Callback {
    public final RichTextView view;

    public ImageRequestAdapter(RichTextView view) {
        this.view = view;
    }

    @Override
    public RichTextImageRequestResult onImageRequested(String src) {
        return RichTextView.onEngineImageRequested(this.view, src);
    }

    @Override
    public RichTextImageRequestResult onImageRequested(String src, int requestId) {
        return RichTextView.onEngineImageRequestedWithId(this.view, src, requestId);
    }
}
