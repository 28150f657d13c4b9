/*
 * Carries an owner, a URL and a target, so one Runnable class can deliver a view's link or image
 * click or run a queued image load. The loader constructor fixes kind at 2, which selects the
 * default branch.
 */
package io.dcloud.uniapp.richtext;

public final class EngineTargetRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final String url;
    public final Object target;

    public EngineTargetRunnable(DefaultRichTextImageLoader owner, String url, RichTextImageTarget target) {
        this.kind = 2;
        this.owner = owner;
        this.url = url;
        this.target = target;
    }

    /**
     * Kind must be 0 or 1 here, because any other value takes the loader branch, where the cast of
     * a RichTextView owner fails.
     */
    public EngineTargetRunnable(RichTextView owner, String url, int kind, RichTextEngine engine) {
        this.kind = kind;
        this.owner = owner;
        this.target = engine;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                RichTextView.deliverLinkClick((RichTextView) this.owner, (RichTextEngine) this.target, this.url);
                break;
            case 1:
                RichTextView.deliverImageClick((RichTextView) this.owner, (RichTextEngine) this.target, this.url);
                break;
            default:
                DefaultRichTextImageLoader.performEnqueuedLoad((DefaultRichTextImageLoader) this.owner, this.url, (RichTextImageTarget) this.target);
                break;
        }
    }
}
