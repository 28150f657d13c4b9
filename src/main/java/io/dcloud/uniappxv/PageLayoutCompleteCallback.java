/*
 * Finishes a layout pass for the page. On completion it re-applies each rendered view's entries
 * from getRpxValues and the font size, line height and letter spacing entries of every text
 * layout's spans, then, if a resize is pending, marks its layout done and asks the page whether
 * the resize is complete. On cancellation it removes the resize listener and drops the resize
 * state.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.LayoutCallback;
import io.dcloud.uniappxv.runtime.UniCSSUnitValue;

public final class PageLayoutCompleteCallback implements LayoutCallback {
    public final UniPageImpl page;

    public PageLayoutCompleteCallback(UniPageImpl page) {
        this.page = page;
    }

    @Override
    public void onCancel() {
        // After cancellation, the state is null, so a later onComplete would stop right after
        // restyling.
        page.removeResizeListener();
        page.setResizeState(null);
    }

    @Override // io.dcloud.uniappxv.runtime.LayoutCallback
    public void onComplete() {
        // Only views held in the rendered-flag map are restyled.
        for (UniNativeViewBase uniNativeViewBase : page.getRenderedFlagMap().getValue()) {
            n.l_2 rpxValues = uniNativeViewBase.getRpxValues();
            if (rpxValues != null) {
                int count = rpxValues.f();
                for (int i = 0; i < count; i++) {
                    uniNativeViewBase.setStyleAny(rpxValues.d(i), rpxValues.g(i));
                }
            }
        }
        for (TextLayoutImpl textLayoutImpl : page.getTextLayoutManager().getAllLayouts()) {
            n.l_2 spans = textLayoutImpl.spans;
            if (spans != null) {
                int spanCount = spans.f();
                for (int j = 0; j < spanCount; j++) {
                    int property = spans.d(j);
                    // The cast happens before the property check, so a span value of another type
                    // throws ClassCastException even when its property would be ignored.
                    UniCSSUnitValue value = (UniCSSUnitValue) spans.g(j);
                    // Only property codes 69, 72 and 73 are applied, to font size, line height and
                    // letter spacing respectively; any other span entry is skipped.
                    if (property != 69) {
                        if (property != 72) {
                            if (property == 73) {
                                textLayoutImpl.setLetterSpacing(value);
                            }
                        } else {
                            textLayoutImpl.setLineHeight(value);
                        }
                    } else {
                        textLayoutImpl.setFontSize(value);
                    }
                }
            }
        }
        PendingResize pendingResize = page.getResizeState();
        // Without a pending resize, the restyling above is all this callback does.
        if (pendingResize == null) {
            return;
        }
        pendingResize.setLayoutCompleted(true);
        boolean size = page.refreshWindowInsets();
        // Completion is decided by checkResizeComplete, which receives the result of
        // refreshWindowInsets and false.
        page.checkResizeComplete(size, false);
    }
}
