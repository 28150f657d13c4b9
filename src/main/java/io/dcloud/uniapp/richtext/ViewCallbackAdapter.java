/*
 * Binds one view to one engine and forwards the engine's height, link and image callbacks to
 * static RichTextView handlers. Both are passed on, so each handler knows which engine raised the
 * event.
 */
package io.dcloud.uniapp.richtext;

public final class ViewCallbackAdapter implements RichTextHeightChangedCallback, RichTextLinkClickedCallback, RichTextImageClickedCallback {
    public final RichTextEngine engine;
    public final RichTextView view;

    public ViewCallbackAdapter(RichTextView view, RichTextEngine engine) {
        this.view = view;
        this.engine = engine;
    }

    @Override
    public void onHeightChanged(float heightDp) {
        RichTextView.onEngineHeightChanged(this.view, this.engine, heightDp);
    }

    @Override
    public void onImageClicked(String url) {
        RichTextView.onEngineImageClicked(this.view, this.engine, url);
    }

    @Override
    public void onLinkClicked(String href) {
        RichTextView.onEngineLinkClicked(this.view, this.engine, href);
    }
}
